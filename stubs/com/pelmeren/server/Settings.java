// Stand-in for the app's own server (see PcbServer): the server's own settings. The free bundle
// every new user gets and the rates of a board order come from here; a run or a test may change
// them before or while the server runs.
package com.pelmeren.server;

import java.util.ArrayList;
import java.util.List;

public class Settings {

    /** One usage rule of a bundle, answered as a LocalRule. */
    public static class Rule {
        public int id;
        public String functionKey;
        public String description;
        public int delayInHrs;
        public int allowedWithinPeriod;
        public boolean active = true;
        public boolean useAdvertising;

        public Rule(int id, String functionKey, int delayInHrs, int allowedWithinPeriod, boolean useAdvertising) {
            this.id = id;
            this.functionKey = functionKey;
            this.description = functionKey + ": " + allowedWithinPeriod + " times in " + delayInHrs + " hours";
            this.delayInHrs = delayInHrs;
            this.allowedWithinPeriod = allowedWithinPeriod;
            this.useAdvertising = useAdvertising;
        }
    }

    // the free bundle (the app takes bundle id 1 as the free one)
    public int freeBundleId = 1;
    public String freeBundleName = "FREE";
    public int freeProjects = 5;
    public int freeDevices = 3;
    public boolean freeAds = true;
    public boolean freePdfWatermark = true;
    public boolean freeGerber = false;
    public int freePeriod = 0;
    public int freePriority = 0;
    public int freeExportDelayInHrs = 24;
    public int freeNoOfExportsWithinPeriod = 1;
    public int freePeriodDaysA = 0;
    public int freePeriodDaysB = 0;
    public int freePeriodDaysC = 0;
    public List<Rule> freeLocalRules = new ArrayList<>();

    // the newest app release, answered with each user (null: none known)
    public Integer latestVersionCodeAndroid = null;
    public String latestVersionNameAndroid = null;

    // board orders: production = quantity * area in cm2 * rate + setup, total = production + delivery
    public double standardPricePerCm2 = 40;
    public double hobbiPricePerCm2 = 20;
    public double standardSetupPrice = 5000;
    public double hobbiSetupPrice = 2000;
    public double deliveryPrice = 1500;

    public Settings() {
        freeLocalRules.add(new Rule(1, "auto_route", 24, 3, true));
        freeLocalRules.add(new Rule(2, "drc_check", 24, 5, true));
        freeLocalRules.add(new Rule(3, "connectivity_test", 24, 5, true));
    }
}
