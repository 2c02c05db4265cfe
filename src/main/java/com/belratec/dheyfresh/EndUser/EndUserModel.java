/*
 * Serializable holder for one end user, with every field a String that is set and read back
 * unchanged. is_ordered_text is the ready-made order status the row displays. is_ordered,
 * panchayath_id and ward_id have setters but no getters here, and reach other screens only as part
 * of the serialized object.
 */
package com.belratec.dheyfresh.EndUser;

import java.io.Serializable;

/**
 * An end user as the panchayat head and DDP lists show it; passed to the cart, product and order
 * screens as the "endUserModel" extra.
 */
public class EndUserModel implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String panchayath_id;
    private String panchayath_name;
    private String ward_id;
    /**
     * The ward label for display; ward_id is its separate identifier.
     */
    private String ward;
    /**
     * Set alongside is_ordered_text, but the two are stored independently and nothing here keeps
     * them in agreement.
     */
    private String is_ordered;
    private String is_ordered_text;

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

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public void setIs_ordered(String is_ordered) {
        this.is_ordered = is_ordered;
    }

    public String getIs_ordered_text() {
        return is_ordered_text;
    }

    public void setIs_ordered_text(String is_ordered_text) {
        this.is_ordered_text = is_ordered_text;
    }
}
