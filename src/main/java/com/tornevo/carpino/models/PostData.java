/*
 * Holds four values: ResNum, Amount, MID and RedirectURL. It has a no-argument constructor plus
 * one that sets all four. The fields are package-private, so code in this package can read them
 * without the getters.
 */
package com.tornevo.carpino.models;

public class PostData {
    String ResNum;
    /**
     * A long, so the amount is a whole number.
     */
    long Amount;
    String MID;
    String RedirectURL;

    public String getResNum() {
        return ResNum;
    }

    public void setResNum(String resNum) {
        ResNum = resNum;
    }

    public long getAmount() {
        return Amount;
    }

    public void setAmount(long amount) {
        Amount = amount;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public String getRedirectURL() {
        return RedirectURL;
    }

    public void setRedirectURL(String redirectURL) {
        RedirectURL = redirectURL;
    }

    public PostData() {
    }

    public PostData(String resNum, long amount, String MID, String redirectURL) {
        ResNum = resNum;
        Amount = amount;
        this.MID = MID;
        RedirectURL = redirectURL;
    }
}
