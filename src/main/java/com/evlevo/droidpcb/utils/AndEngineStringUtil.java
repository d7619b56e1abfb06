/*
 * Word-wraps text: wrap splits it at existing newlines, wraps each piece on its own with wrapLine
 * and rejoins the pieces with newlines. wrapLine greedily packs space-separated words into lines
 * of at most wrapLength characters.
 */
package com.evlevo.droidpcb.utils;

import java.util.regex.Pattern;

public class AndEngineStringUtil {
    private static final String linebreak = "\n";

    public static String wrap(String input, int wrapLength) {
        StringBuilder sb = new StringBuilder();
        String[] lines = input.split(Pattern.quote(linebreak));
        for (int j = 0; j < lines.length; j++) {
            // keep the original line breaks between the wrapped lines
            if (j > 0) {
                sb.append(linebreak);
            }
            sb.append(wrapLine(lines[j], wrapLength));
        }
        return sb.toString();
    }

    private static String wrapLine(String input, int wrapLength) {
        String[] tokens = input.split(" ");
        StringBuilder sb = new StringBuilder();
        int currentCharLength = 0;
        for (String s : tokens) {
            // A word starts a new line when it would overflow. With wrapLength 10, "ab cde fghij"
            // reaches 7 after "cde ", and 7 + 5 > 10 breaks before "fghij". A single word longer
            // than wrapLength is never split.
            if ((currentCharLength + s.length()) > wrapLength) {
                sb.append(linebreak);
                sb.append(s);
                sb.append(" ");
                // The count includes the trailing space each word gets, so output lines end with a
                // space.
                currentCharLength = s.length() + 1;
            } else {
                sb.append(s);
                sb.append(" ");
                currentCharLength = currentCharLength + s.length() + 1;
            }
        }
        return sb.toString();
    }
}
