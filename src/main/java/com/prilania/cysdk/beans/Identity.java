package com.prilania.cysdk.beans;

/**
 * Holder for a page rule's name, controller name and screenshot URL, all null until set.
 */
public class Identity {
    private String ruleName;
    private String controllerName;
    private String imageUrl;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getControllerName() {
        return controllerName;
    }

    public void setControllerName(String controllerName) {
        this.controllerName = controllerName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
