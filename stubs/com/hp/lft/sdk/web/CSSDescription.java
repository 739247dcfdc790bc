/*
 * Stand-in for the SDK's web description by CSS selector; its text is the selector.
 */
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.Description;

public class CSSDescription extends Description {
    private final String selector;

    public CSSDescription(String selector) {
        this.selector = selector;
    }

    @Override
    public String toString() {
        return selector;
    }
}
