package com.belratec.dheyfresh.JSONSchemas;

/**
 * One element of the get_notification reply, filled by Gson.
 */
public class NotiSchema {
    /**
     * Gson fills these by field name, so each name must match its JSON key; there are no setters.
     */
    private String id;
    private String title;
    private String description;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
