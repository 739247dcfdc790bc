/*
 * Formats a date argument with the medium date style of the JVM default locale, so the time of day
 * is not shown.
 */
package com.hp.lft.report.internal;

import java.text.DateFormat;
import java.util.Locale;

public class DateValuePresenter implements ObjectValuePresenter {

	public DateValuePresenter() {
		
	}

	@Override
	public String present(Object object) {
		Locale currentLocale = Locale.getDefault();
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, currentLocale);
		return df.format(object);
	}

}
