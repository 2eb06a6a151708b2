/*
 * Carries summary figures: a total count, today's count and today's amount, plus a currency label.
 * Unknown JSON properties are ignored when reading, so extra server fields do not fail
 * deserialization.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SummaryInfo implements Serializable {

    private int totalCount;
    private int todayCount;
    private double todayAmount;
    /**
     * Defaults to "Bs". The three-argument constructor does not set the currency, so objects built
     * with it keep this default until setCurrency is called.
     */
    private String currency="Bs";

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
