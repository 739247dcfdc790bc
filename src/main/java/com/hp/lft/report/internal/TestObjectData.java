/*
 * One entry of a test object's path: a type that is fixed at construction and a name that can be
 * changed later.
 */
package com.hp.lft.report.internal;

public class TestObjectData {
	private String type;
	private String name;

	public TestObjectData(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
