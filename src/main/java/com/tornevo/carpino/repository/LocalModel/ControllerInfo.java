/*
 * Describes the controller that a DriverInfo refers to, adding contact numbers, a link, an
 * address, a colour, a verified flag and a driver count to the shared actor data. Id, name and
 * phone live in this class's own _id, _name and _phone fields, and the overridden getters and
 * setters read and write those instead of the inherited ones, while picture and rating stay in the
 * parent.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class ControllerInfo extends ActorInfo {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
    private String masterPhone;
    private String sosPhone;
    private String url;
    private Address address;
    private String color;
    private boolean verified;
    private int numberOfDrivers;
    /**
     * These shadow the inherited id, name and phone; JSON output sees both the id, name and phone
     * properties and the _id, _name and _phone ones from the underscore getters, which report the
     * same values.
     */
    private String _id;
    private String _name;
    private String _phone;

    public ControllerInfo() {
    }

    /**
     * Here the super call receives phone, and _phone is also taken from phone, so getPhone() returns
     * the phone argument.
     */
    public ControllerInfo(String id, String name, String phone, String sosPhone,
                          String picture, RatingInfo ratingInfo, String masterPhone, String url, Address address,
                          String color, boolean verified, int numberOfDrivers) {
        super(id, name, phone, picture, ratingInfo);
        // _id and _name are filled as well as the parent's copies so the overridden getters return
        // the same id and name that were passed up.
        _name = name;
        _id = id;
        this.masterPhone = masterPhone;
        this.sosPhone = sosPhone;
        this._phone = phone;
        this.url = url;
        this.address = address;
        this.color = color;
        this.verified = verified;
        this.numberOfDrivers = numberOfDrivers;
    }

    /**
     * Unlike the longer constructor, phone comes after sosPhone here; the parent is built through
     * its no-argument constructor, so picture, rating and the inherited id, name and phone are not
     * set by this constructor, and address stays null.
     */
    public ControllerInfo(String id, String name, String masterPhone, String sosPhone, String phone,
                          String url, String color, boolean verified, int numberOfDrivers) {
        this._id = id;
        this._name = name;
        this.masterPhone = masterPhone;
        this.sosPhone = sosPhone;
        this._phone = phone;
        this.url = url;
        this.color = color;
        this.verified = verified;
        this.numberOfDrivers = numberOfDrivers;
    }

    public String getSosPhone() {
        return sosPhone;
    }

    public void setSosPhone(String sosPhone) {
        this.sosPhone = sosPhone;
    }

    public String getMasterPhone() {
        return masterPhone;
    }

    public void setMasterPhone(String masterPhone) {
        this.masterPhone = masterPhone;
    }

    @Override
    public String getPhone() {
        return this._phone;
    }

    @Override
    public void setPhone(String phone) {
        this._phone = phone;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getNumberOfDrivers() {
        return numberOfDrivers;
    }

    public void setNumberOfDrivers(int numberOfDrivers) {
        this.numberOfDrivers = numberOfDrivers;
    }

    @Override
    public String toString() {
        // Prints the underscore values, not the inherited id, name and phone.
        return "ControllerInfo {" +
                "id='" + this._id + '\'' +
                ", name='" + this._name + '\'' +
                ", phone='" + this._phone + '\'' +
                ", sosPhone='" + sosPhone + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                ", masterPhone='" + masterPhone + '\'' +
                ", url='" + url + '\'' +
                ", address=" + address +
                ", color='" + color + '\'' +
                ", verified=" + verified +
                ", numberOfDrivers=" + numberOfDrivers +
                '}';
    }

    /**
     * Requires exactly the same class and then defers wholly to the parent comparison; none of
     * this class's own fields, _id included, take part here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // The term added here uses the inherited id field, which setId, writing _id, does not
        // touch; a null id adds 0 to the parent hash.
        int result = super.hashCode();
        result = 31 * result + (this.id != null ? this.id.hashCode() : 0);
        return result;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String id) {
        this._id = id;
    }

    /**
     * Reads the same field as isVerified.
     */
    public boolean getVerified() {
        return this.verified;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public void setName(String name) {
        _name = name;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public void setId(String id) {
        _id = id;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String name) {
        this._name = name;
    }

    public String get_phone() {
        return _phone;
    }

    public void set_phone(String _phone) {
        this._phone = _phone;
    }

}
