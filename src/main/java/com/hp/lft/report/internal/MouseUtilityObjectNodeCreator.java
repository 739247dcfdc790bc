/*
 * Specializes the utility-object report node creator with the fixed name "Mouse".
 */
package com.hp.lft.report.internal;

public class MouseUtilityObjectNodeCreator  extends UtilityObjectReportNodeCreator {
    MouseUtilityObjectNodeCreator() {
        super("Mouse");
    }
}
