/*
 * Pairs a private boolean state with a nested Reason enum that declares no constants.
 */
package com.pelmeren.menu.profile.model.local_rules;

public class RuleResult {

    private boolean state;

    public enum Reason {
        ;
    }

}
