/*
 * Holds one product as plain String fields with getters and setters, and does no parsing or
 * checking. Flags such as is_stock, is_favourite and is_order_closed are kept as "0"/"1" strings,
 * and prices as text, so callers compare and display them as strings. Being Serializable lets one
 * instance, or a list of them, travel as an Intent extra.
 */
package com.belratec.dheyfresh.Item;

import java.io.Serializable;

/**
 * Every field starts null and no defaults are set here, so a reader must handle null for any field
 * the loader left unset.
 */
public class MyModel_product implements Serializable {
    /**
     * Product id, sent with the cart and favourite requests.
     */
    private String id;
    private String item;
    private String image;
    private String category;
    private String price;
    private String cart_item_quantity;
    private String item_selected;
    private String cart_item_price_of_selected_quantity;
    /**
     * Sent as the unit value in the add-to-cart request; unit_text is the label shown on the card.
     */
    private String unit_value;
    private String unit_text;
    private String item_total_price;
    /**
     * The list adapter reads this with equals() and no null check, so it must be set: "0" marks
     * out of stock, "1" in stock.
     */
    private String is_stock;
    /**
     * Shown struck through beside price when non-empty; null and "" both hide it.
     */
    private String offer_price;
    private String available_quantity;
    private String is_favourite;
    /**
     * Like is_stock, compared without a null check; "1" dims the row and shows order_closed_text.
     */
    private String is_order_closed;
    private String order_closed_text;
    private String product_ml;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCart_item_quantity() {
        return cart_item_quantity;
    }

    public void setCart_item_quantity(String cart_item_quantity) {
        this.cart_item_quantity = cart_item_quantity;
    }

    public String getItem_selected() {
        return item_selected;
    }

    public void setItem_selected(String item_selected) {
        this.item_selected = item_selected;
    }

    public String getCart_item_price_of_selected_quantity() {
        return cart_item_price_of_selected_quantity;
    }

    public void setCart_item_price_of_selected_quantity(String cart_item_price_of_selected_quantity) {
        this.cart_item_price_of_selected_quantity = cart_item_price_of_selected_quantity;
    }

    public String getUnit_value() {
        return unit_value;
    }

    public void setUnit_value(String unit_value) {
        this.unit_value = unit_value;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public void setUnit_text(String unit_text) {
        this.unit_text = unit_text;
    }

    public String getItem_total_price() {
        return item_total_price;
    }

    public void setItem_total_price(String item_total_price) {
        this.item_total_price = item_total_price;
    }

    public String getIs_stock() {
        return is_stock;
    }

    public void setIs_stock(String is_stock) {
        this.is_stock = is_stock;
    }

    public String getOffer_price() {
        return offer_price;
    }

    public void setOffer_price(String offer_price) {
        this.offer_price = offer_price;
    }

    public String getAvailable_quantity() {
        return available_quantity;
    }

    public void setAvailable_quantity(String available_quantity) {
        this.available_quantity = available_quantity;
    }

    public String getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(String is_favourite) {
        this.is_favourite = is_favourite;
    }

    public String getIs_order_closed() {
        return is_order_closed;
    }

    public void setIs_order_closed(String is_order_closed) {
        this.is_order_closed = is_order_closed;
    }

    public String getOrder_closed_text() {
        return order_closed_text;
    }

    public void setOrder_closed_text(String order_closed_text) {
        this.order_closed_text = order_closed_text;
    }

    public String getProduct_ml() {
        return product_ml;
    }

    public void setProduct_ml(String product_ml) {
        this.product_ml = product_ml;
    }
}
