/*
 * Keeps one DrcCheckResult in a static field that every caller shares, so one place can store a
 * result and another read it; it is null until first set.
 */
package com.evlevo.droidpcb.drc_check;

import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;

public class DRCResultHolder {

    private static DrcCheckResult result;

    public static DrcCheckResult getResult() {
        return result;
    }

    public static void setResult(DrcCheckResult result) {
        DRCResultHolder.result = result;
    }
}
