/*
 * Builds a bracketed tag for support email subjects from a fixed platform name, the app_version
 * resource, the tablet-size flag and the default system language.
 */
package com.pelmeren.util;

import android.content.Context;
import android.content.res.Resources;

import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class PcbSupportHelper {

    /**
     * Adds something like [platform:ANDROID,version:3.2.0,TABLET,loc:sk] to subject of email .
     */
    public static String getEmailSubjectExtension(Context ctx) {

        StringBuilder sb = new StringBuilder();
        String divider = ",";

        // The leading space lets callers append the result directly to subject text.
        sb.append(" ");

        sb.append("[");

        // platform
        sb.append("platform:").append("ANDROID").append(divider);

        // version
        sb.append("version:");
        try{
            sb.append(ctx.getResources().getString(R.string.app_version));
        } catch (Resources.NotFoundException nfe) {
            // A missing version resource gives "unknown" instead of throwing, so the tag is always
            // produced.
            sb.append("unknown");
        }
        sb.append(divider);



        // device type
        sb.append((PelmeRenApplication.TABLET_SIZE) ? "TABLET" : "PHONE").append(divider);

        // language
        sb.append("loc:").append(PelmeRenApplication.sDefSystemLanguage);

        sb.append("]");


        return sb.toString();

    }

}
