/*
 * Holds the data of one operation step in the run results tree. The constructor fixes the node
 * type to Step, and node creators fill in the object type, operation name, technology, native
 * type, description properties, object path and app model data. Only objectPathList starts
 * non-null, as an empty list; the other fields stay null until they are set. Each getter returns
 * the stored field itself, so callers that change a returned map or list change the node.
 */
package com.hp.lft.report.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class RunUnitOperationNodeImpl extends RunUnitNodeBaseImpl implements RunUnitOperationNode {

	private String objectType;
	private String operation;
	private String technology;
	private String nativeType;
	private Map<String, String> properties;
	/**
	 * Starts empty so a creator can add path entries without setting a list first. The setter
	 * replaces the list and accepts null.
	 */
	private Collection<TestObjectData> objectPathList = new ArrayList<TestObjectData>();
	private Map<String, Object> appModelData;

	public RunUnitOperationNodeImpl() {
		super(RunUnitNodeType.Step);
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getTechnology() {
		return technology;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}

	public String getNativeType() {
		return nativeType;
	}

	public void setNativeType(String nativeType) {
		this.nativeType = nativeType;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public Collection<TestObjectData> getObjectPathList() {
		return objectPathList;
	}

	public void setObjectPathList(Collection<TestObjectData> objectPathList) {
		this.objectPathList = objectPathList;
	}

	public Map<String, Object> getAppModelData() {
		return appModelData;
	}

	public void setAppModelData(Map<String, Object> appModelData) {
		this.appModelData = appModelData;
	}
}
