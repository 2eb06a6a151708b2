/*
 * Response envelope for adding a coupon. Its payload is a CouponDetail, next to status_code, code
 * and message. toCouponDetail copies these four fields into a domain Coupon_Add. Jackson fills the
 * fields directly, ignores unknown properties and leaves out nulls when writing.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.CouponDetail;
import com.teldania.nekso.models.Coupon_Add;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CouponInfo_add implements Model {

    private CouponDetail data;
    protected String id = null;
    private int status_code;
    private int code;
    private String message;
    public CouponInfo_add() {
    }

    public CouponInfo_add(String id) {
        this.id = id;
    }

    public CouponInfo_add(String id, int status_code, int code, CouponDetail data, String message) {
        this.id = id;
        this.status_code = status_code;
        this.code = code;
        this.data = data;
        this.message = message;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonIgnore
    public Coupon_Add toCouponDetail() {
        return new Coupon_Add.Builder()
                .setStatus_code(status_code)
                .setCode(code)
                .setData(data)
                .setMessage(message)
                .build();
    }
}
