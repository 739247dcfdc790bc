/*
 * Renders a string property as a quoted literal for the report.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.StringProperty;

public class StringPropertyValuePresenter implements ObjectValuePresenter {

	@Override
	public String present(Object obj) {
		StringProperty stringProperty = (StringProperty)obj;
		return present(stringProperty.toString());
	}
	
	protected String present(String string) {
		// Inner double quotes are escaped: a"b is shown as "a\"b".
		return "\""+ string.replace("\"","\\\"") + "\"";
	}

}
