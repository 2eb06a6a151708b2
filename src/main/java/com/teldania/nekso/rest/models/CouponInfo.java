/*
 * Response envelope for coupon calls: status_code, code and message, plus a payload. The payload
 * is a CouponData in data or a CouponDetail in dataDetail, depending on which constructor or JSON
 * key fills it. Both conversions build a domain Coupon from the same fields.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.Coupon;
import com.teldania.nekso.models.CouponData;
import com.teldania.nekso.models.CouponDetail;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CouponInfo implements Model {
    private CouponData data;
    protected String id = null;
     /**
      * Filled only by the CouponDetail constructor or a "dataDetail" JSON key. Neither toCoupon
      * nor toRemoveCoupon reads it.
      */
     private CouponDetail dataDetail;
    private int status_code;
    private int code;
    private String message;

    public CouponInfo() {
    }

    public CouponInfo(String id) {
        this.id = id;
    }

    public CouponInfo(String id, int status_code, int code, CouponData data, String message) {
        this.id = id;
        this.status_code = status_code;
        this.code = code;
        this.data = data;
        this.message = message;
    }

    /**
     * Overloads the constructor above on the fourth argument's static type. A bare null there
     * would not compile, because both overloads match.
     */
    public CouponInfo(String id, int status_code, int code, CouponDetail data, String message) {
        this.id = id;
        this.status_code = status_code;
        this.code = code;
        this.dataDetail = data;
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
    public Coupon toCoupon() {
        return new Coupon.Builder()
                .setStatus_code(status_code)
                .setCode(code)
                .setData(data)
                .setMessage(message)
                .build();
    }

    @JsonIgnore
    public Coupon toRemoveCoupon() {
        return new Coupon.Builder()
                .setStatus_code(status_code)
                .setCode(code)
                .setData(data)
                .setMessage(message)
                .build();
    }
}
