/*
 * Plain holder for one saved address, filled through its setters. Every field is a String that
 * stays null until set, and nothing here checks, converts or combines the values.
 */
package com.belratec.dheyfresh.Address;

/**
 * A saved delivery address of a user, as get_address_by_user lists it.
 */
public class AddressModel {
    private String address_id;
    private String house_no;
    private String street;
    private String landmark;
    private String city;
    private String pin_code;
    private String address_type;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getHouse_no() {
        return house_no;
    }

    public void setHouse_no(String house_no) {
        this.house_no = house_no;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPin_code() {
        return pin_code;
    }

    public void setPin_code(String pin_code) {
        this.pin_code = pin_code;
    }

    public String getAddress_type() {
        return address_type;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }
}
