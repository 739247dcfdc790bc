/*
 * Turns an object into an ordered map of property name to HTML text by calling its no-argument
 * get, is and has methods through reflection. Each result is rendered by the presenter that
 * DefaultArgumentsPresenterFactory picks, so nested objects can pass back through this class via
 * DefaultValuePresenter.
 */
package com.hp.lft.report.internal;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DefaultObjectPropertiesReader implements ObjectPropertiesReader {
	// The objects whose properties this thread is reading now.
	private static final ThreadLocal<Set<Object>> objectsBeingRead = ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
	private ObjectValuePresenterFactory argumentsPresenterFactory;

	public DefaultObjectPropertiesReader()
    {
		this.argumentsPresenterFactory = new DefaultArgumentsPresenterFactory();
    }

	@Override
	public Map<String, String> getPropertiesMap(Object value) {

		if (value == null)
			return null;

		// LinkedHashMap keeps properties in first-added order: public methods, including inherited
		// ones, then the class's own declared methods. This order fixes the row order of the
		// rendered tables.
		Map<String, String> propertiesMap = new LinkedHashMap<String, String>();

		// An object reached again through its own properties, such as a parent that its child
		// returns, gets no rows there, which stops the recursion.
		if (!objectsBeingRead.get().add(value))
			return propertiesMap;
		try {
			addPropertiesMethodsToMap(propertiesMap, value.getClass().getMethods(), value);
			addPropertiesMethodsToMap(propertiesMap, value.getClass().getDeclaredMethods(), value);
		} finally {
			objectsBeingRead.get().remove(value);
		}

		return propertiesMap;
	}

	private void addPropertiesMethodsToMap(Map<String, String> propertiesMap, Method[] methods, Object value)
	{
		for(int i=0;i < methods.length; i++) {

			try {
				String methodName = methods[i].getName();

				if(methodName != null && !methodName.isEmpty() && !(methodName.equals("getClass") ||  methodName.equals("hashCode")) && !propertiesMap.containsKey(methodName)) { 

					//Checking method name and parameter count = 0 
					int paramsCount = methods[i].getParameterTypes().length;

					if((methodName.startsWith("get") || methodName.startsWith("is") || methodName.startsWith("has")) && paramsCount == 0) {
						// Any failure, such as an IllegalAccessException from a non-public
						// declared method, is caught below, and that method is left out.
						Object objValue = methods[i].invoke(value);
						// Results of the owner's own class are dropped, which stops a self-typed
						// getter from recursing back into this reader.
						if (objValue != null && objValue.getClass() != value.getClass()) {
							String stringValue = getPropertyValue(objValue);

							if (stringValue != null) {
								// For example, getName is stored as name, while isVisible keeps
								// its full method name.
								String propName = methodName.startsWith("get") ? getPropertyName(methodName) : methodName;
								propertiesMap.put(propName, stringValue);
							}
						}
					}
				}
			}
			catch (Exception exc) { }
		}
	}

	//returns methodName without 'get' prefix and lowercase the first letter 
	String getPropertyName(String methodName) {
		String newMethodName = methodName.substring(3); //ignore prefix 'get'
		//lowercase first letter
		char[] c = newMethodName.toCharArray();
		// A method named exactly get leaves an empty array here; the index throws, and the
		// caller's catch drops that method.
		c[0] = Character.toLowerCase(c[0]);
		return new String(c);
	}

	protected String getPropertyValue(Object property) {
		ObjectValuePresenter presenter = argumentsPresenterFactory.getPresenter(property);
		return presenter.present(property);
	}
}
