/*
 * Builds the HTML table of one verification from its data (Result, Arg1, Arg2).
 */
package com.hp.lft.report.internal;

import java.util.HashMap;

public class VerificationResultTablePresenter {

	private VerificationResultValuePresenter resultPresenter = new DefaultVerificationResultValuePresenter();

	public String buildValueVerificationTable(HashMap<String, Object> verificationData) {
		String row = resultPresenter.presentValue(verificationData);
		if (row.isEmpty()) {
			return "";
		}
		return "<table class='ex-table'>" + row + "</table>";
	}
}
