/*
 * Holds the data of a leaf report node, which starts InProgress with status Passed and a creation
 * timestamp; closeLevel here only flips the state to Done. RunUnitNodeImpl extends it for nodes
 * with children, and cloneNode here supplies the detach-and-reset step that the subclass's cloning
 * builds on.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.Status;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RunUnitNodeBaseImpl implements RunUnitNodeBase, Cloneable {
	
	protected String name;
	protected RunUnitNodeType nodeType;
	protected long duration;
	protected String description;
	protected RunUnitNodeBase parent;
	protected Status status;
	protected Date time;
	protected Throwable exception;
	protected RunUnitNodeState state;
	/**
	 * Assigned per instance; cloneNode replaces it so a clone never shares the source's
	 * identifier, which addNodeToList uses to detect a child that is already present.
	 */
	protected UUID id = UUID.randomUUID();
	protected ImageDetails imageDetails;
	protected Map<String,Object> reportAdditionalData;
	
	/**
	 * Passed is the starting status; the container's closeLevel only moves it toward Warning or
	 * Failed.
	 */
	public RunUnitNodeBaseImpl(RunUnitNodeType nodeType) {
		time = ReportUtils.getCurrentDateTime();
		state = RunUnitNodeState.InProgress;
		reportAdditionalData = new HashMap<String,Object>();
		status = Status.Passed;
		this.nodeType = nodeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public RunUnitNodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(RunUnitNodeType nodeType) {
		this.nodeType = nodeType;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long millis) {
		this.duration = millis;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public RunUnitNodeBase getParent() {
		return parent;
	}

	public void setParent(RunUnitNodeBase parent) {
		this.parent = parent;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Date getTime() {
		return time;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable e) {
		exception = e;
	}

	public RunUnitNodeState getState() {
		return state;
	}

	public void setState(RunUnitNodeState state) {
		this.state = state;
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public ImageDetails getImageDetails() {
		return imageDetails;
	}

	public void setImageDetails(ImageDetails imageDetails) {
		this.imageDetails = imageDetails;
	}

	public Map<String, Object> getReportAdditionalData() {
		return reportAdditionalData;
	}

	public void setReportAdditionalData(Map<String, Object> reportAdditionalData) {
		this.reportAdditionalData = reportAdditionalData;
	}
	
	/**
	 * Returning false makes RunUnitNodeImpl.addNode place a node of the same type as the receiving
	 * container beside that container instead of inside it.
	 */
	public boolean isNestingAllowed() {
		return false;
	}
	
	/**
	 * No duration is computed here, unlike the container override.
	 */
	public void closeLevel() {
		this.state = RunUnitNodeState.Done;
	}

	/**
	 * Object.clone is a shallow copy, so the clone shares the additional-data map, exception and
	 * image details with the source; only parent, id and state are reset below.
	 */
	public RunUnitNodeBase cloneNode() throws CloneNotSupportedException {
		RunUnitNodeBase clonedObject = (RunUnitNodeBase) this.clone();
		
		clonedObject.setParent(null);
		clonedObject.setId(UUID.randomUUID());
		clonedObject.setState(RunUnitNodeState.InProgress);

		return clonedObject;
	}
	
}
