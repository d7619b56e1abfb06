package com.pelmeren.rating;

import java.util.LinkedList;
import java.util.List;

/**
 * Criteria specification for showing AppRatingDialogActivity to user.
 * Criteria can be defined by using builder pattern.
 */

public class AppRatingCriteria {

    public enum Type {
        /**
         * Min days from fresh install (fresh install = no apps on device with same package id)
         */
        MIN_DAYS_FROM_INSTALL,
        /**
         * Min days from last update
         */
        MIN_DAYS_FROM_UPDATE,
        /**
         * Min startups from app install date
         */
        MIN_STARTUPS_FROM_INSTALL,
        /**
         * Min startups from app last update date
         */
        MIN_STARTUPS_FROM_UPDATE,
        /**
         * Min days between two AppRatingDialogActivity show ups
         */
        MIN_DAYS_BETWEEN_SHOW_UPS,
        /**
         * Max number of dismisses before we never show AppRatingDialogActivity again
         */
        MAX_DISMISSES_TO_FORGET_FOREVER
    }

    /**
     * One threshold. For the MIN_ types it is a lower bound that the measured value must reach;
     * for MAX_DISMISSES_TO_FORGET_FOREVER the dialog is blocked once the dismiss count reaches it.
     */
    public static class Criteria {
        Type type;
        Integer value;

        public Criteria(Type type, Integer value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public Integer getValue() {
            return value;
        }

        public void setValue(Integer value) {
            this.value = value;
        }
    }

    private List<Criteria> criteriaList;

    private AppRatingCriteria(final List<Criteria> criteriaList) {
        this.criteriaList = criteriaList;
    }

    public List<Criteria> getCriteriaList() {
        return criteriaList;
    }

    public void setCriteriaList(List<Criteria> criteriaList) {
        this.criteriaList = criteriaList;
    }

    public static class Builder {

        private List<Criteria> criteriaList;

        /**
         * A builder that saw any add call builds a non-null list, even if every pair was skipped;
         * one with no add calls builds a null list. couldBeShown returns false for both. A null
         * type or value is dropped without error.
         */
        public Builder add(final Type type, final Integer value) {
            if (criteriaList == null) {
                criteriaList = new LinkedList<>();
            }
            if (type == null || value == null) {
                return this;
            }
            Criteria criteria = new Criteria(type, value);
            criteriaList.add(criteria);
            return this;
        }

        public AppRatingCriteria build() {
            return new AppRatingCriteria(criteriaList);
        }

        /**
         * Ignores anything already added to this builder and returns a fresh set built from its
         * own values.
         */
        public AppRatingCriteria getDefault() {
            return new Builder()
                    .add(Type.MIN_DAYS_FROM_INSTALL, 5)
                    .add(Type.MIN_DAYS_FROM_UPDATE, 1)
                    .add(Type.MIN_STARTUPS_FROM_INSTALL, 10)
                    .add(Type.MIN_STARTUPS_FROM_UPDATE, 2)
                    .add(Type.MIN_DAYS_BETWEEN_SHOW_UPS, 3)
                    .add(Type.MAX_DISMISSES_TO_FORGET_FOREVER, 3)
                    .build();
        }

        /**
         * The zero minimums pass whenever the measured counts are not negative. The cap of 100
         * keeps the dialog eligible until the 100th cancel.
         */
        public AppRatingCriteria getDefaultTest() {
            return new Builder()
                    .add(Type.MIN_DAYS_FROM_INSTALL, 0)
                    .add(Type.MIN_DAYS_FROM_UPDATE, 0)
                    .add(Type.MIN_STARTUPS_FROM_INSTALL, 0)
                    .add(Type.MIN_STARTUPS_FROM_UPDATE, 0)
                    .add(Type.MIN_DAYS_BETWEEN_SHOW_UPS, 0)
                    .add(Type.MAX_DISMISSES_TO_FORGET_FOREVER, 100)
                    .build();
        }
    }
}
