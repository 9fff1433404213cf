package com.prilania.cysdk.beans;

/**
 * Plain name and value pair; either field may be null.
 */
public class NameValue{
    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public NameValue() {
    }
}
