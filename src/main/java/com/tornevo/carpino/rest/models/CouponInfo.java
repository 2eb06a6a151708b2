/*
 * Jackson model for a coupon response carrying a status code, a code, a message and a payload,
 * turned into the domain Coupon by toCoupon or toRemoveCoupon. Both methods set the same four
 * fields, and neither id nor dataDetail reaches the result.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.models.Coupon;
import com.tornevo.carpino.models.CouponData;
import com.tornevo.carpino.models.CouponDetail;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CouponInfo implements Model {
    protected String id = null;

    /**
     * These are primitive ints, so a response without them leaves them at 0.
     */
    private int status_code;
    private int code ;
    private CouponData data;
    private String message;
    private CouponDetail dataDetail;

    public CouponInfo() {
    }

    public CouponInfo(String id) {
        this.id = id;
    }



    /**
     * The two five-argument constructors differ only in the type of the fourth argument: a
     * CouponData goes to data and a CouponDetail goes to dataDetail. A bare null in that position
     * does not compile without a cast.
     */
    public CouponInfo(String id, int status_code, int code, CouponData data, String message) {
        this.id = id;

        this.status_code = status_code;
        this.code = code;
        this.data=data;
        this.message=message;

    }
    public CouponInfo(String id, int status_code, int code, CouponDetail data, String message) {
        this.id = id;
        this.status_code = status_code;
        this.code = code;
        this.dataDetail =data;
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
    public Coupon toCoupon() {
        return new Coupon.Builder()
                .setStatus_code(this.status_code)
                .setCode(this.code)
                .setData(this.data)
                .setMessage(this.message)
                .build();
    }

    @JsonIgnore
    public Coupon toRemoveCoupon() {
        return new Coupon.Builder()

                .setStatus_code(this.status_code)
                .setCode(this.code)
                .setData(this.data)

                .setMessage(this.message)
                .build();
    }

}
