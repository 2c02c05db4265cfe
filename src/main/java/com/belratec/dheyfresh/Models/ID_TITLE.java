package com.belratec.dheyfresh.Models;

/**
 * An id with its title, for spinners: toString gives the title, which ArrayAdapter shows.
 */
public class ID_TITLE {
    private final int id;
    private final String title;

    public ID_TITLE(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * This is the id a spinner choice reports; the title is only for display.
     */
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // ArrayAdapter shows toString, so changing this changes the spinner text.
        return title;
    }
}
