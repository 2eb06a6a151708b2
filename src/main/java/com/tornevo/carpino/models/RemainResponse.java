/*
 * Pairs a remaining count, held as a long, with a status string; both fields are package-private
 * and can be set through the constructor or the setters.
 */
package com.tornevo.carpino.models;

public class RemainResponse {

    long remains;
    String status;


    public long getRemains() {
        return remains;
    }

    public void setRemains(long remains) {
        this.remains = remains;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RemainResponse(long remains, String status) {
        this.remains = remains;
        this.status = status;
    }

    public RemainResponse() {
    }
}
