/*
 * Holds four values: ResNum, a long Amount, MID and RedirectURL. It offers getters, setters, a
 * no-arg constructor and a constructor that sets all four. The fields are package-private, so code
 * in the same package can read or write them without the accessors.
 */
package com.teldania.nekso.models;

public class PostData {

    String ResNum;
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
