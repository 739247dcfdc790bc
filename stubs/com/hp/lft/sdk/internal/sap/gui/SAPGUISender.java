/*
 * Stand-in for the SDK's SAP GUI session: the sender of its operation events.
 */
package com.hp.lft.sdk.internal.sap.gui;

public class SAPGUISender {
}
