/*
 * Shows a test object argument by the properties of its description, as a name/value table.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Presents a TestObject argument as the dictionary table of its description's properties, placed
 * in ex-name and ex-value table cells.
 */
public class TestObjectValuePresenter implements CollectionObjectValuePresenter {

	@Override
	public String present(Object value) {
		// The cast throws ClassCastException if value is not a TestObject.
		return new DictionaryValuePresenter().present(getProperties((TestObject) value));
	}

	@Override
	public String presentArgumentName(Object value) {
		// The name cell reads TestObject for every value.
		return String.format("<td class='ex-name'>%s</td>", "TestObject");
	}

	@Override
	public String presentArgumentValue(Object value) {
		return String.format("<td class='ex-value'>%s</td>", present(value));
	}

	/**
	 * A read error or a null result gives an empty map, so the table comes out empty and the
	 * presenter does not throw.
	 */
	private Map<String, String> getProperties(TestObject testObject) {
		try {
			Map<String, String> properties = new TestObjectPropertiesReader().getPropertiesMap(testObject.getDescription());
			return properties != null ? properties : new HashMap<String, String>();
		} catch (GeneralLeanFtException e) {
			return new HashMap<String, String>();
		}
	}
}
