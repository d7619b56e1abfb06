/*
 * Collects the PCB elements found connected by a check, along with timing figures. Callers run
 * start() before the check and finish() after it, and finish derives the duration from the two
 * timestamps. Every add method and setData keep the connection count equal to the list size.
 * toString prints both timestamps as formatted dates, falling back to raw milliseconds when
 * formatting fails.
 */
package com.evlevo.droidpcb.connection_check.dto;

import com.pelmeren.util.ServerUtils;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class CTResult {

    /**
     * Each add appends, and duplicates are kept and counted.
     */
    private List<PCBelement> data = new LinkedList<>();
    private long statStartTime =0L;
    private long statFinishedTime =0L;
    private long statDuration =0L;
    private long statNoOfConnectedElements =0L;

    // ------------------------------------------------------
    // --- methods
    // ------------------------------------------------------
    public void addElement(PCBelement element) {
        this.data.add(element);
        // The count is re-read from the list size instead of incremented, so it also covers a list
        // handed in through setData.
        this.statNoOfConnectedElements = this.data.size();
    }

    public void addAllElements(List<PCBelement> elements) {
        // A null list is ignored and the count stays as it was.
        if(elements == null){
            return;
        }
        this.data.addAll(elements);
        this.statNoOfConnectedElements = this.data.size();
    }

    /**
     * Returns this for chaining, as in new CTResult().start().
     */
    public CTResult start() {
        this.statStartTime = System.currentTimeMillis();
        return this;
    }

    public CTResult finish(){
        this.statFinishedTime = System.currentTimeMillis();
        // A start at 1000 and a finish at 1250 give 250 ms; if start was never called, the start
        // time is 0 and the duration equals the finish timestamp.
        this.statDuration = this.statFinishedTime - this.statStartTime;
        return this;
    }

    @Override
    public String toString() {

        return "\n"+
                "CTResult\n"+
                "[startedAt:"+getFormatedDate(this.statStartTime)+"]\n"+
                "[finishedAt:"+getFormatedDate(this.statFinishedTime)+"]\n"+
                "[duration:"+this.statDuration+"ms]\n"+
                "[connections:"+(this.statNoOfConnectedElements)+"]";
    }

    /**
     * Any exception while formatting is swallowed, and the plain millisecond value is returned as
     * text instead.
     */
    private String getFormatedDate(long time) {
        try {
            Date date = new Date(time);
            return ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").format(date);
        } catch (Exception e) {
        }
        return String.valueOf(time);
    }

    // ------------------------------------------------------
    // --- getter & setter
    // ------------------------------------------------------
    public List<PCBelement> getData() {
        // Returns the live list, so changes made through it do not update the count.
        return data;
    }

    public void setData(List<PCBelement> data) {
        // Passing null sets the count to 0 and stores null, so a non-null list must be set before
        // any later add.
        if(data == null){
            this.statNoOfConnectedElements=0;
        }else {
            this.statNoOfConnectedElements = data.size();
        }

        this.data = data;
    }

    public long getStatStartTime() {
        return statStartTime;
    }

    /**
     * None of the timestamp setters recompute statDuration; only finish() derives it.
     */
    public void setStatStartTime(long statStartTime) {
        this.statStartTime = statStartTime;
    }

    public long getStatFinishedTime() {
        return statFinishedTime;
    }

    public void setStatFinishedTime(long statFinishedTime) {
        this.statFinishedTime = statFinishedTime;
    }

    public long getStatDuration() {
        return statDuration;
    }

    public void setStatDuration(long statDuration) {
        this.statDuration = statDuration;
    }
}
