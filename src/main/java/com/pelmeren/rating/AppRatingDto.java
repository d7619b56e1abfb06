/*
 * Holds the rating state that persists across app runs: startup counters, the update time last
 * seen, the dates of each user answer and of the last show-up, and counts of show-ups and
 * dismissals. AppRatingManager loads one from JSON on every event, changes it and writes it back
 * through serialize, so all fields must stay Gson-friendly. Null dates mean the event has not
 * happened yet, and the show-up and dismissal getters turn a null count into 0.
 */
package com.pelmeren.rating;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelmeren.util.ServerUtils;

import java.util.Date;

public class AppRatingDto {

    /**
     * Counters start at zero in a new object; unlike the show-up and dismissal getters, these
     * getters return null as stored, which incStartups in the manager handles.
     */
    private Integer appStarted = 0;
    private Integer appStartedSinceLastUpdate = 0;
    /**
     * Compared with lastUserRated and lastUserUnsatisfied by the manager so that answers given
     * before this update time no longer count.
     */
    private Date appLastUpdated;
    private Date lastUserRated;
    private Date lastUserCanceled;
    private Date lastUserUnsatisfied;
    private Date lastShown;
    private Integer noOfShowUps = 0;
    private Integer noOfDissmisses = 0;

    public Integer getAppStarted() {
        return appStarted;
    }

    public void setAppStarted(Integer appStarted) {
        this.appStarted = appStarted;
    }

    public Integer getAppStartedSinceLastUpdate() {
        return appStartedSinceLastUpdate;
    }

    public void setAppStartedSinceLastUpdate(Integer appStartedSinceLastUpdate) {
        this.appStartedSinceLastUpdate = appStartedSinceLastUpdate;
    }

    public Date getAppLastUpdated() {
        return appLastUpdated;
    }

    public void setAppLastUpdated(Date appLastUpdated) {
        this.appLastUpdated = appLastUpdated;
    }

    public Date getLastUserRated() {
        return lastUserRated;
    }

    public void setLastUserRated(Date lastUserRated) {
        this.lastUserRated = lastUserRated;
    }

    public Date getLastUserCanceled() {
        return lastUserCanceled;
    }

    public void setLastUserCanceled(Date lastUserCanceled) {
        this.lastUserCanceled = lastUserCanceled;
    }

    public Date getLastUserUnsatisfied() {
        return lastUserUnsatisfied;
    }

    public void setLastUserUnsatisfied(Date lastUserUnsatisfied) {
        this.lastUserUnsatisfied = lastUserUnsatisfied;
    }

    public Date getLastShown() {
        // Gives the between-show-ups check a date to measure from when nothing has been shown yet.
        if (lastShown == null) {
            return ServerUtils.getFarPast();
        }
        return lastShown;
    }

    public void setLastShown(final Date lastShown) {
        this.lastShown = lastShown;
    }

    public Integer getNoOfShowUps() {
        // Callers add 1 to this value, so mapping null to 0 keeps that sum from failing.
        return noOfShowUps==null?0:noOfShowUps;
    }

    public void setNoOfShowUps(final Integer noOfShowUps) {
        this.noOfShowUps = noOfShowUps;
    }

    public Integer getNoOfDissmisses() {
        return noOfDissmisses==null?0:noOfDissmisses;
    }

    public void setNoOfDissmisses(final Integer noOfDissmisses) {
        this.noOfDissmisses = noOfDissmisses;
    }

    public String serialize() {
        // Gson writes every field by reflection, including the Date fields; with default settings
        // null fields are left out of the JSON.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return "AppRatingDto{" +
                "appStarted=" + appStarted +
                ", appStartedSinceLastUpdate=" + appStartedSinceLastUpdate +
                ", appLastUpdated=" + appLastUpdated +
                ", lastUserRated=" + lastUserRated +
                ", lastUserCanceled=" + lastUserCanceled +
                ", lastUserUnsatisfied=" + lastUserUnsatisfied +
                ", lastShown=" + lastShown +
                ", noOfShowUps=" + noOfShowUps +
                ", noOfDissmisses=" + noOfDissmisses +
                '}';
    }

    @Nullable
    public static AppRatingDto deserialize(String json) {
        // Returns null both for malformed JSON, whose exception is dropped, and for a null input
        // string, as on first run when no JSON has been saved yet; the manager then creates a
        // fresh object.
        Gson gson = new Gson();
        AppRatingDto appRatingDto = null;
        try {
            appRatingDto = gson.fromJson(json, AppRatingDto.class);
        } catch (JsonSyntaxException e) {
        }
        return appRatingDto;
    }
}
