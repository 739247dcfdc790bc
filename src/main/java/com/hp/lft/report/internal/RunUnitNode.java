/*
 * Extends the base node contract with a list of child nodes, per-node environment and general info
 * maps, and a tracked current child that addNode descends into.
 */
package com.hp.lft.report.internal;

import java.util.List;
import java.util.Map;

public interface RunUnitNode extends RunUnitNodeBase{
	
	 Map<String, String> getEnvironmentInfo();
	 Map<String, String> getGeneralInfo();
	 int getNodeCount();
	 List<RunUnitNodeBase> getChildRunUnits();
 	void setChildRunUnits(List<RunUnitNodeBase> childRunUnits);
	 RunUnitNodeBase getCurrentNode();
	 void setCurrentNode(RunUnitNodeBase currentNode);
	 RunUnitNodeBase addNode(RunUnitNodeBase runUnitNodeBase);
	

}
