/*
 * Shows a number, boolean, character or enum as its text, and a string in quotes, HTML-escaped.
 */
package com.hp.lft.report.internal;

public class PrimitiveValuePresenter implements ObjectValuePresenter {

	@Override
	public String present(Object value) {
		String text = ReportUtils.xmlEscapeText(value.toString());
		return value instanceof String ? "&quot;" + text + "&quot;" : text;
	}
}
