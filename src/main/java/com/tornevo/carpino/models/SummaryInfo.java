/*
 * Carries a total count, a count and an amount for today, and a currency label, mapped from JSON
 * with unknown keys ignored.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SummaryInfo implements Serializable {
    private int totalCount;

    private int todayCount;

    /**
     * Stored as a double, so summed amounts can carry binary rounding error.
     */
    private double todayAmount;

    /**
     * Defaults to "Bs"; the three-argument constructor leaves it there, and it changes only
     * through setCurrency or a JSON value.
     */
    private String currency = "Bs";

    public SummaryInfo() {
    }

    public SummaryInfo(int totalCount, int todayCount, double todayAmount) {
        this.totalCount = totalCount;
        this.todayCount = todayCount;
        this.todayAmount = todayAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public void setTodayCount(int todayCount) {
        this.todayCount = todayCount;
    }

    public double getTodayAmount() {
        return todayAmount;
    }

    public void setTodayAmount(double todayAmount) {
        this.todayAmount = todayAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
