/*
 * Declares the data each report tree node carries: name, type, timing, status, parent link, state,
 * identifier, image, exception and a free-form additional-data map, plus closing and cloning.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.Status;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

public interface RunUnitNodeBase {

	String getName();
	void   setName(String name);
	RunUnitNodeType getNodeType();
	void setNodeType(RunUnitNodeType runUnitRoleType);
	
	long getDuration();
	void setDuration(long duration);
	
	String getDescription();
	void setDescription(String description);
	
	RunUnitNodeBase getParent();
	void setParent(RunUnitNodeBase parent);
	
	Status getStatus();
	void setStatus(Status status);
	
	Date getTime();
	
	Throwable getException();
	void setException(Throwable throwable);
	
	RunUnitNodeState getState();
	void setState(RunUnitNodeState state);
	
	UUID getId();
	void setId(UUID id);
	
	ImageDetails getImageDetails();
	void setImageDetails(ImageDetails imageDetails);
	
	Map<String, Object> getReportAdditionalData();
	void setReportAdditionalData(Map<String, Object> reportAdditionalData);
	
	boolean isNestingAllowed();
	
	/**
	 * Marks the node Done; the container implementation also closes its children and raises its
	 * status from theirs.
	 */
	void closeLevel();

	/**
	 * Implementations return a detached, in-progress copy with a fresh identifier.
	 */
	RunUnitNodeBase cloneNode() throws CloneNotSupportedException;
	
}
