/*
 * Formats a Date as year-month-day hour:minute:second text for timestamp comments in generated
 * output.
 */
package brivivio.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentUtils {

    public static String getFormattedDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }
}
