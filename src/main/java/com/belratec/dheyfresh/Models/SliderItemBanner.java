package com.belratec.dheyfresh.Models;

/**
 * A banner of the home page slider.
 */
public class SliderItemBanner {
    /**
     * This is null until setImageUrl is called.
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
