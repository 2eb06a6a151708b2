/*
 * Wraps one page of transactions under the JSON key "data". When that key is missing, data stays
 * null rather than becoming an empty list.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * One page of wallet transactions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TransactionsListResponse {

    private List<Transaction> data;

    public List<Transaction> getData() {
        return data;
    }
}
