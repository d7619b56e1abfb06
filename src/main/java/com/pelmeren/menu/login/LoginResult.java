package com.pelmeren.menu.login;

import com.pelmeren.menu.profile.model.PcbUser;

/**
 * Outcome of an automatic login: the user it ended with (may be null), how the server answered and
 * which screen comes next.
 */
public class LoginResult {

    /**
     * OK: the server accepted the credentials; BAD_CREDENTIALS: it refused them; TIME_OUT: it did
     * not answer; IRRELEVANT: the server was not asked.
     */
    public enum State {
        OK,
        BAD_CREDENTIALS,
        TIME_OUT,
        IRRELEVANT
    }

    /**
     * The screen to open: the login screen or the main menu.
     */
    public enum Target {
        LOGIN,
        MENU
    }

    private PcbUser user;
    private State state;
    private Target target;

    public LoginResult(PcbUser user, State state, Target target) {
        this.user = user;
        this.state = state;
        this.target = target;
    }

    public Target getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "user=" + user +
                ", state=" + state +
                ", target=" + target +
                '}';
    }
}
