/*
 * Copies a subscription bundle's fields onto a user object in place and returns that same user.
 */
package com.pelmeren.util;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.model.UserBundle;

public class PcbUserUtils {

    public static final String LOGTAG = "PcbUserUtils";

    public static PcbUser updateWithBundle(PcbUser user, UserBundle bundle) {

        // A null user or null bundle only logs and returns the user unchanged, which is null for a
        // null user, so callers must check the result.
        if(user==null) {
            PcbLog.d(LOGTAG, "updateWithBundle(PcbUser user, UserBundle bundle) - USER IS NULL - exiting ... System will probably crash soon :)");
            return user;
        }

        if(bundle==null) {
            PcbLog.d(LOGTAG, "updateWithBundle(PcbUser user, UserBundle bundle) - BUNDLE IS NULL - exiting ... System will probably crash soon :)");
            return user;
        }

        // The user is changed in place and the same reference is returned. Several names differ
        // between the two sides (name to setBundleName, free to setFreeBundle, id to setBundleId),
        // and user fields not listed here keep their previous values.
        user.setPeriod(bundle.getPeriod());
        user.setDevices(bundle.getDevices());
        user.setProjects(bundle.getProjects());
        user.setAds(bundle.getAds());
        user.setPdfWatermark(bundle.getPdfWatermark());
        user.setPriority(bundle.getPriority());
        user.setBundleName(bundle.getName());
        user.setGerber(bundle.getGerber());
        user.setActiveFrom(bundle.getActiveFrom());
        user.setActiveTo(bundle.getActiveTo());
        user.setPurchaseTime(bundle.getPurchaseTime());
        user.setCheckpoint(bundle.getCheckpoint());
        user.setPlatform(bundle.getPlatform());
        user.setType(bundle.getType());
        user.setPlayProductId(bundle.getPlayProductId());
        user.setFreeBundle(bundle.getFree());
        user.setBundleId(bundle.getId());
        user.setFreePeriodDays_A(bundle.getFreePeriodDays_A());
        user.setFreePeriodDays_B(bundle.getFreePeriodDays_B());
        user.setFreePeriodDays_C(bundle.getFreePeriodDays_C());


        return user;
    }
}
