/*
 * Stand-in for the SDK's SAP UI5 table row.
 */
package com.hp.lft.sdk.sap.ui5;

public class TableRow {
    private final int rowNumber;

    public TableRow(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public int getRowNumber() {
        return rowNumber;
    }
}
