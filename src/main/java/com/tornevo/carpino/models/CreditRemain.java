/*
 * Pairs a status string with a remaining credit amount held as a long. The fields are
 * package-private, so code in this package can read them without the getters. remains is 0 until
 * it is set.
 */
package com.tornevo.carpino.models;

import java.io.Serializable;

public class CreditRemain implements Serializable {

    String status;
    long remains;

    public CreditRemain() {
    }

    public CreditRemain(String status, long remains) {
        this.status = status;
        this.remains = remains;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getRemains() {
        return remains;
    }

    public void setRemains(long remains) {
        this.remains = remains;
    }
}
