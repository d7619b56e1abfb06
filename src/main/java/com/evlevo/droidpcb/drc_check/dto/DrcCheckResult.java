/*
 * Collects the errors found by one DRC run and measures how long the run took. A caller calls
 * start() before checking and end() afterwards; processTime is set only by end(). Each addError
 * call marks the status as ERROR. Checkers can ask whether a pair of elements was already
 * reported, or whether more than MAX_DRC_ERRORS errors have been collected.
 */
package com.evlevo.droidpcb.drc_check.dto;

import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.ArrayList;

/**
 * DRC Check object to store found errors and timestamps.
 */
public class DrcCheckResult {

    /**
     * When the error list is greater than MAX_DRC_ERRORS, we should stop checking.
     */
    public static final int MAX_DRC_ERRORS = 26;

    private DrcCheckStatus status = DrcCheckStatus.OK;

    private ArrayList<DrcError> errorList = new ArrayList<>();

    private long processStart;
    private long processEnd;
    private long processTime;


    public DrcCheckResult start() {
         processStart = System.currentTimeMillis();
        return this;
    }

    public DrcCheckResult end() {
        processEnd = System.currentTimeMillis();
        // Elapsed milliseconds; if end() is called without start(), processStart is still 0 and
        // the result is the whole wall-clock value.
        processTime = processEnd - processStart;
        return this;
    }

    /**
     * Adds an error to the error list.
     */
    public void addError(DrcError error) {
        errorList.add(error);
        // Nothing here sets the status back to OK; only setStatus can reset it.
        status = DrcCheckStatus.ERROR;
    }


    /**
     * The order of the two elements does not matter, because areTheyTogether matches them either
     * way round.
     */
    public boolean areTheyAlreadyOnErrorListTogether(DrcError.DrcErrorType errorType, PCBelement element1, PCBelement element2) {
        for (DrcError e : errorList) {
            if ( e.areTheyTogether(errorType, element1, element2) ) return true;
        }

        return false;
    }


    public boolean isItEnoughForNow() {
        if ( errorList == null ) return false;
        // The test is strictly greater than, so with the limit at 26 it turns true when the 27th
        // error is added.
        return errorList.size() > MAX_DRC_ERRORS;
    }


    public DrcCheckStatus getStatus() {
        return status;
    }

    public void setStatus(DrcCheckStatus status) {
        this.status = status;
    }

    public ArrayList<DrcError> getErrorList() {
        return errorList;
    }

    public void setErrorList(ArrayList<DrcError> errorList) {
        this.errorList = errorList;
    }

    public long getProcessTime() {
        return processTime;
    }

    public int getErrorsCount() {
        return errorList.size();
    }

    @Override
    public String toString() {
        return "DrcCheckResult{" +
                "status=" + status +
                ", errorsCount=" + getErrorsCount() +
                ", errorList=" + errorList +
                '}';
    }

    public static enum DrcCheckStatus {
        OK, ERROR
    }

}
