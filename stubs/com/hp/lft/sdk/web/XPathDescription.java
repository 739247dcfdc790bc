/*
 * Stand-in for the SDK's web description by XPath; its text is the XPath.
 */
package com.hp.lft.sdk.web;

import com.hp.lft.sdk.Description;

public class XPathDescription extends Description {
    private final String xpath;

    public XPathDescription(String xpath) {
        this.xpath = xpath;
    }

    @Override
    public String toString() {
        return xpath;
    }
}
