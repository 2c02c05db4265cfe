/*
 * Immutable: the constructor fixes id, title and description, and the getters only return them, so
 * a list holding a Noti never sees it change.
 */
package com.belratec.dheyfresh.Models;

/**
 * A notification as the notification lists show it.
 */
public class Noti {
    private final String id;
    private final String title;
    private final String description;

    public Noti(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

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
