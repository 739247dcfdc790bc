/*
 * Picks the presenters of a verification's arguments: the same as for operation arguments.
 */
package com.hp.lft.report.internal;

public class VerificationArgumentsPresenterFactory extends DefaultArgumentsPresenterFactory {
}
