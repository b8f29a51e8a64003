package com.example.intentmanager.entity;

/**
 * One input-product row of a farm task: the product, its dose and the dose unit.
 */
public class TrpItemEntity {

    /**
     * Group id of the product; "" for rows loaded from a saved record.
     */
    public String id1;
    /**
     * Product id, sent as enteringGoodsName.
     */
    public String id2;
    /**
     * Product name shown in the row.
     */
    public String showtext;
    public String weight;
    public String unit;

    public String getId1() {
        return id1;
    }

    public String getId2() {
        return id2;
    }

    public String getShowtext() {
        return showtext;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
