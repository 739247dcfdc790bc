/*
 * Stand-in for the SDK's string property value of a description.
 */
package com.hp.lft.sdk;

public class StringProperty {
    private final String value;

    public StringProperty(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
