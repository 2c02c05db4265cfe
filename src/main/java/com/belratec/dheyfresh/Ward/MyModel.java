package com.belratec.dheyfresh.Ward;

import java.io.Serializable;

/**
 * A ward of the panchayat head's panchayat; title is the panchayat's name. Passed on as the
 * "currentModel" extra.
 */
public class MyModel implements Serializable {
    /**
     * All fields stay Strings as received. They must stay serializable for the model to travel as
     * the "currentModel" extra.
     */
    private String id;
    private String panchayath_id;
    private String ward;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPanchayath_id(String panchayath_id) {
        this.panchayath_id = panchayath_id;
    }

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
