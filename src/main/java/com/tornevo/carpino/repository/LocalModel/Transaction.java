package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A wallet transaction: the amount deposited or withdrawn, its kind, the ride it belongs to and
 * when it was last changed (seconds since the epoch). type is not part of the JSON: it tells a
 * real row ("transaction") from the list's "load" placeholder row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Transaction implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * Kept out of JSON both ways, so every parsed row keeps "transaction".
     */
    @JsonIgnore
    private String type = "transaction";
    /**
     * deposit and withdraw are 0 when their key is absent.
     */
    private long deposit;
    private long withdraw;
    /**
     * The snake_case field names match the JSON keys directly.
     */
    private String transaction_type;
    private String ride_id;
    private long modifiedDate;

    public Transaction() {
    }

    /**
     * Used with "load" for the list's placeholder row; its amounts stay 0.
     */
    public Transaction(String type) {
        this.type = type;
    }

    @JsonIgnore
    public String getType() {
        return type;
    }

    public long getDeposit() {
        return deposit;
    }

    public long getWithdraw() {
        return withdraw;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public String getRide_id() {
        return ride_id;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }
}
