/*
 * Pairs a long remaining count with a status string; the package-private fields can also be
 * changed directly by same-package code.
 */
package com.tornevo.carpino.repository.LocalModel;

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
    public RemainResponse(){}

}
