/*
 * Report node creator for the keyboard utility, passing "Keyboard" to the shared base class.
 */
package com.hp.lft.report.internal;

public class KeyboardUtilityObjectNodeCreator extends UtilityObjectReportNodeCreator {
    KeyboardUtilityObjectNodeCreator() {
        super("Keyboard");
    }
}
