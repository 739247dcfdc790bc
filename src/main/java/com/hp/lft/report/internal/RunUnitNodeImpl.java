/*
 * Container report node that builds the tree: addNode routes each incoming node down the chain of
 * in-progress current children and appends it at the deepest open level, returning the node that
 * became current. closeLevel stamps the duration, marks the node Done, closes every child
 * recursively and raises this node's status to the worst child status. The currentNode field is
 * the per-level cursor shared by addNode, addNodeToList and updateExistingNode; the public methods
 * synchronize on each node instance.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  RunUnitNodeImpl extends RunUnitNodeBaseImpl implements RunUnitNode {

	
	private Map<String, String> environmentInfo;
	private Map<String, String> generalInfo;
	private List<RunUnitNodeBase> childRunUnits;
	/**
	 * Most recently appended or reopened child; addNode descends into it while it is an
	 * in-progress container.
	 */
	private RunUnitNodeBase currentNode;
	
	public RunUnitNodeImpl(RunUnitNodeType nodeType){
		super(nodeType);		
		childRunUnits = new ArrayList<RunUnitNodeBase>();
		environmentInfo = new HashMap<String, String>();
		generalInfo = new HashMap<String, String>();
	}
	
	public Map<String, String> getEnvironmentInfo() {
		return environmentInfo;
	}

	public Map<String, String> getGeneralInfo() {
		return generalInfo;
	}

	public int getNodeCount() {
		return childRunUnits.size();
	}
	

	public synchronized List<RunUnitNodeBase> getChildRunUnits() {
		return childRunUnits;
	}

	public synchronized void setChildRunUnits(List<RunUnitNodeBase> childRunUnits) {
		this.childRunUnits = childRunUnits;
	}
	

	public synchronized RunUnitNodeBase getCurrentNode() {
		return currentNode;
	}

	public synchronized void setCurrentNode(RunUnitNodeBase currentNode) {
		this.currentNode = currentNode;
	}

	public synchronized RunUnitNodeBase addNode(RunUnitNodeBase nodeToAdd){

		// Same name and type as this container means it is being entered again, so it is reopened
		// instead of gaining a duplicate; updateExistingNode returns early when this node has no
		// parent.
		if (ReportUtils.areStringsEqual(this.name, nodeToAdd.getName()) && this.nodeType == nodeToAdd.getNodeType() ) {
			updateExistingNode(this);			
			return this;
		}
		
		// A same-type node that refuses nesting closes this level and is appended to the parent as
		// a sibling, and the parent's current node, just set by addNodeToList, is returned;
		// without a parent the node is returned unattached.
		if (nodeType == nodeToAdd.getNodeType() && !(nodeToAdd.isNestingAllowed())) {
			this.closeLevel();
			RunUnitNodeImpl runUnitNodeParent = ReportUtils.as(RunUnitNodeImpl.class,parent);
			if (runUnitNodeParent != null) { 
				runUnitNodeParent.addNodeToList(nodeToAdd);
				return runUnitNodeParent.getCurrentNode();
			} else {
				return nodeToAdd;
			}
		}
		
		// Recurse into an open child container so the node lands at the deepest in-progress level;
		// a Done or leaf current child stops the descent here.
		if (currentNode instanceof RunUnitNode && currentNode.getState() == RunUnitNodeState.InProgress) {
			RunUnitNode currentRunUnitNode = ReportUtils.as(RunUnitNode.class,currentNode);
			return currentRunUnitNode.addNode(nodeToAdd);	

		} 
		
		addNodeToList(nodeToAdd);
		// Usually the newly added node; when a child with the same id already exists,
		// updateExistingNode has made that child current instead.
		return currentNode;		
	}
	
	/**
	 * Children are matched by id, not name, so adding a node whose id is already present reopens
	 * that child rather than appending a second entry.
	 */
	private void addNodeToList(RunUnitNodeBase newNode){
		RunUnitNodeBase existingNode = null;
		for(RunUnitNodeBase node:childRunUnits) {
			if (node.getId().equals(newNode.getId())){
				existingNode = node;
				break;
			}
		}
				
		if (existingNode != null){ 	// child already exists
			updateExistingNode(existingNode);
		} 
		else { 
			childRunUnits.add(newNode);
			currentNode = newNode;
			newNode.setParent(this);
			// A child carrying an exception passes the exception and its status to this container
			// at once, before closeLevel's aggregation.
			if (newNode.getException() != null){
				exception = newNode.getException();
				status = newNode.getStatus();
			}
		}
	}
	
	/**
	 * Reopens a node and its parent and makes it the parent's current child, so later addNode
	 * calls descend into it again; a parent-less node is left unchanged.
	 */
	private void updateExistingNode(RunUnitNodeBase nodeToUpdate){
		RunUnitNodeBase parent = nodeToUpdate.getParent();
		
		if (parent == null){
			return;
		}
		
		nodeToUpdate.setState(RunUnitNodeState.InProgress);
		parent.setState(RunUnitNodeState.InProgress);

		RunUnitNodeBase parentCurrentNode = ((RunUnitNode)parent).getCurrentNode();
		if (!parentCurrentNode.equals(nodeToUpdate)){
			((RunUnitNode)parent).setCurrentNode(nodeToUpdate);
		}
	}
	
	public synchronized void closeLevel(){
		
		// The guard makes closing idempotent: a second call keeps the first duration and does not
		// walk the children again.
		if(this.state != RunUnitNodeState.Done){
			Date now = ReportUtils.getCurrentDateTime();
			// Example: created at 1000 ms and closed at 1250 ms gives a duration of 250.
			this.duration = now.getTime() - this.time.getTime();
		    this.state = RunUnitNodeState.Done;
		    
			for(RunUnitNodeBase childNode:childRunUnits) {
				childNode.closeLevel();
				// Failed always wins and Warning replaces only Passed: children Passed, Warning,
				// Failed move the status Passed to Warning to Failed, and a later Warning never
				// overwrites Failed.
				if (childNode.getStatus() == Status.Failed || (childNode.getStatus() == Status.Warning && status == Status.Passed))
				{
					status = childNode.getStatus();
				}
			}		    
		}
	}
	
	/**
	 * The clone gets a new empty child list so it shares no children; the info maps and
	 * currentNode are still shared through the shallow copy.
	 */
	public synchronized RunUnitNodeBase cloneNode() throws CloneNotSupportedException {
		RunUnitNodeBase clonedObject = super.cloneNode();
		((RunUnitNode)clonedObject).setChildRunUnits(new ArrayList<RunUnitNodeBase>());
		
		return clonedObject;
	}

}
