package com.dallevel.buryingpoint.bean;

/**
 * One analytics event: name, the page (class) it comes from, and the item it concerns.
 */
public class BuryPoint {

    protected String name;
    protected String page;
    private String itemId;
    private String itemName;
    private String extraInfo;

    public String getName() {
        return name;
    }

    public String getPage() {
        return page;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
