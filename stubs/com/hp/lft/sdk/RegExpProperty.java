/*
 * Stand-in for the SDK's regular expression property value of a description.
 */
package com.hp.lft.sdk;

public class RegExpProperty extends StringProperty {
    public RegExpProperty(String pattern) {
        super(pattern);
    }

    public String getPattern() {
        return toString();
    }
}
