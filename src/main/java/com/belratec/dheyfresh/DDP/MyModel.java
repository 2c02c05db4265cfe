/*
 * Plain Serializable holder for one DDP, with every field a String that is set through its setter
 * and read back unchanged. Serialization copies all fields, so panchayath_id and ward_id still
 * travel with the object when it is put in an Intent extra, even though they have setters but no
 * getters here.
 */
package com.belratec.dheyfresh.DDP;

import java.io.Serializable;

/**
 * A DDP (ward agent) row; passed to the payment, wallet, user and ward screens as the
 * "currentModel" extra.
 */
public class MyModel implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String panchayath_id;
    private String panchayath_name;
    private String ward_id;
    private String ward;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPanchayath_id(String panchayath_id) {
        this.panchayath_id = panchayath_id;
    }

    public String getPanchayath_name() {
        return panchayath_name;
    }

    public void setPanchayath_name(String panchayath_name) {
        this.panchayath_name = panchayath_name;
    }

    public void setWard_id(String ward_id) {
        this.ward_id = ward_id;
    }

    /**
     * The ward as text for display, kept apart from ward_id.
     */
    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }
}
