/*
 * Plain holder for six values, exposed through getters and setters: a reference string, a long
 * amount, MID, two URL strings and a cell number.
 */
package com.tornevo.carpino.models;

public class TopUpInfo {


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

    public String getBankUrl() {
        return BankUrl;
    }

    public void setBankUrl(String bankUrl) {
        BankUrl = bankUrl;
    }

    public String getCellNumber() {
        return CellNumber;
    }

    public void setCellNumber(String cellNumber) {
        CellNumber = cellNumber;
    }

    /**
     * Fields are package-private, so other classes in this package can read and write them without
     * the setters.
     */
    String ResNum;
    long Amount;
    String MID;
    String RedirectURL;
    String BankUrl;
    String CellNumber;

    public TopUpInfo() {
    }

    /**
     * Parameters start with bankUrl, unlike the field order; positional callers must match this
     * signature.
     */
    public TopUpInfo(String bankUrl, String resNum, long amount, String MID, String redirectURL, String cellNumber) {
        BankUrl = bankUrl;
        ResNum = resNum;
        Amount = amount;
        this.MID = MID;
        RedirectURL = redirectURL;
        CellNumber = cellNumber;
    }
}
