/*
 * Presents a regular-expression property as "Pattern = " followed by the presentation of its
 * pattern.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.RegExpProperty;

public class RegExpPropertyPresenter extends StringPropertyValuePresenter {

    @Override
    public String present(Object obj) {

        RegExpProperty regExpProperty = (RegExpProperty)obj;
        return String.format("Pattern = %s", present(regExpProperty.getPattern()));
    }
}
