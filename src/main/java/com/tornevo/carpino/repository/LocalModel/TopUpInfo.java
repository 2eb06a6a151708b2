/*
 * Holds the values of one top-up payment: the bank and redirect URLs, ResNum, MID, the phone
 * number and the amount. It is a plain holder with getters, setters and two constructors.
 */
package com.tornevo.carpino.repository.LocalModel;

public class TopUpInfo {

    /**
     * The fields have package-private access and capitalized names. Each one has a matching getter
     * and setter.
     */
    String MID,ResNum,RedirectURL,BankUrl,CellNumber;
    long Amount;

    public String getResNum() {
        return ResNum;
    }

    public void setResNum(String resNum) {
        this.ResNum = resNum;
    }
    public long getAmount() {
        return Amount;
    }

    public void setAmount(long amount) {
        this.Amount = amount;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String mID) {
        this.MID = mID;
    }

    public String getRedirectURL() {
        return RedirectURL;
    }

    public void setRedirectURL(String redirectURL) {
        this.RedirectURL = redirectURL;
    }

    public String getBankUrl() {
        return BankUrl;
    }

    public void setBankUrl(String bankUrl) {
        this.BankUrl = bankUrl;
    }

    public String getCellNumber(){return CellNumber;}
    public void setCellNumber(String cellNumber){
         this.CellNumber = cellNumber;
    }

    public TopUpInfo() {
    }

    /**
     * Five of the six parameters are Strings, in the order bankUrl, resNum, amount, mID,
     * redirectURL, cellNumber. This order differs from the field declarations, so a swapped
     * argument still compiles.
     */
    public TopUpInfo(String bankUrl,String resNum, long amount, String mID, String redirectURL,String cellNumber) {
        this.BankUrl = bankUrl;
        this.ResNum = resNum;
        this.Amount = amount;
        this.MID = mID;
        this.RedirectURL = redirectURL;
        this.CellNumber = cellNumber;
    }
}
