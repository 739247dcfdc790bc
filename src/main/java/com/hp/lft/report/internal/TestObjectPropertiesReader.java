/*
 * Reads the properties of a test object's description, its get, is and has methods, as plain text.
 */
package com.hp.lft.report.internal;

public class TestObjectPropertiesReader extends DefaultObjectPropertiesReader {

	@Override
	protected String getPropertyValue(Object property) {
		return property.toString();
	}
}
