/*
 * Describes a report node for one operation on a test object: the operation that ran, the object's
 * type, technology and native type, its properties, the object path list and app-model data,
 * filled in by the factory node creators.
 */
package com.hp.lft.report.internal;

import java.util.Collection;
import java.util.Map;

public interface RunUnitOperationNode  extends RunUnitNodeBase {		
	
	String getObjectType();
	void setObjectType(String objectType);
	
	String getOperation();
	void setOperation(String operation);
	
	String getTechnology();
	void setTechnology(String technology);
	
	String getNativeType();
	void setNativeType(String nativeType);
	
	Map<String,String> getProperties();
	void setProperties(Map<String, String> properties);
	
	Collection<TestObjectData> getObjectPathList();
	void setObjectPathList(Collection<TestObjectData> objectPathList);
	
	Map<String,Object> getAppModelData();
	void setAppModelData(Map<String, Object> appModelData);
}
