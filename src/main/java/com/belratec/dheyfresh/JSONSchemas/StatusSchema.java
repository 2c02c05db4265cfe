package com.belratec.dheyfresh.JSONSchemas;

/**
 * The {"status","message"} reply of the delete and status calls, filled by Gson. status is "1" on
 * success.
 */
public class StatusSchema {
    /**
     * status is text; success is the string "1", compared with equals.
     */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
