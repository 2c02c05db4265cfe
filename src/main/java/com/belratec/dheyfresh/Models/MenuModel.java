package com.belratec.dheyfresh.Models;

/**
 * A dashboard menu entry; thumbnail is the name of a drawable.
 */
public class MenuModel {
    /**
     * menuID has only a setter here.
     */
    private String menuID;
    private String menu;
    private String thumbnail;

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    /**
     * This is looked up as a drawable name, so it must match a drawable resource exactly.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
