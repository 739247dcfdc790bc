/*
 * Turns a description object into a map of property names to values.
 */
package com.hp.lft.report.internal;

import java.util.Map;

public interface ObjectPropertiesReader {

    Map<String, String> getPropertiesMap(Object description);
}
