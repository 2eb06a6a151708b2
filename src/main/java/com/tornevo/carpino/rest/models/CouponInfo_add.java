/*
 * Jackson model for a coupon response whose payload is a CouponDetail, turned into the domain
 * Coupon_Add by toCouponDetail. Unknown JSON fields are ignored and null fields are left out when
 * writing.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.models.CouponDetail;
import com.tornevo.carpino.models.Coupon_Add;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CouponInfo_add implements Model {
    protected String id = null;

    /**
     * These are primitive ints, so they stay 0 when the JSON omits them.
     */
    private int status_code;
    private int code ;
    private CouponDetail data;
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
        this.data=data;
        this.message=message;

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
        // Copies status_code, code, data and message into the builder; the id is not passed on.
        return new Coupon_Add.Builder()
                .setStatus_code(this.status_code)
                .setCode(this.code)
                .setData(this.data)
                .setMessage(this.message)
                .build();
    }


}
