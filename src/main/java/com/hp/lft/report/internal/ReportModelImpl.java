package com.hp.lft.report.internal;

import com.hp.lft.report.ReportException;
import com.hp.lft.report.Status;

import java.util.HashMap;
import java.util.Map;

public class ReportModelImpl implements ReportModel{
				
	private RunUnitNode rootNode;
	private RunUnitNodeBase currentNode;
	private Map<String, RunUnitNode> openNodesMap;
	private Map<String, String> environmentInfo;
	private Map<String, String> generalInfo;
	private Map<String, String> testedApplication;
	private boolean currentTestFailed;
	private RunUnitNodeBase currentTest;
	private Status runtimeStatus;
	
	private ThreadLocal <String>  threadMethodPath = new ThreadLocal<String>(){
		@Override
		protected String initialValue() {
			return null;
		}
	};
	
	private final Object lockObject= new Object();

	public ReportModelImpl() {
		environmentInfo = new HashMap<String, String>();
		generalInfo = new HashMap<String, String>();
		testedApplication = new HashMap<String, String>();
		rootNode = new RunUnitNodeImpl(RunUnitNodeType.Run);
		openNodesMap = new HashMap<String, RunUnitNode>();
		
		generalInfo.put("Description", "");
		runtimeStatus = Status.Passed;
	}
	

	public RunUnitNode getRootNode() {
		return rootNode;
	}

	public RunUnitNodeBase getCurrentNode() {
		return currentNode;
	}

	public Map<String, String> getEnvironmentInfo() {
		return environmentInfo;
	}

	public Map<String, String> getGeneralInfo() {
		return generalInfo;
	}

	public Map<String, String> getTestedApplication() {
		return testedApplication;
	}

	public boolean isCurrentTestFailed() {
		return currentTestFailed;
	}

	public RunUnitNodeBase getCurrentTest() {
		return currentTest;
	}

	public Status getRuntimeStatus() {
		return runtimeStatus;
	}
	
	/**
	 * addRununitNode Adds a run unit node to the report tree model
	 * @param runUnitNode The runUnit node to add
	 * @throws ReportException 
	 */
	public synchronized void addRunUnitNode(RunUnitNodeBase runUnitNode) throws ReportException{
		if (runUnitNode == null){
			return;
		}
		
		RunUnitNodeState runUnitNodeState = this.rootNode.getState();
		if (runUnitNodeState ==  RunUnitNodeState.Done){
			this.rootNode.setState(RunUnitNodeState.InProgress);
		}
		
		RunUnitNode parentNode = null;
		String key = (String)runUnitNode.getReportAdditionalData().get("key");
		if (!ReportUtils.isNullOrEmpty(key)){
			parentNode = getParentNodeFromOpenNodesMap(key);		
		}
		if ((runUnitNode.getNodeType() == RunUnitNodeType.Step) || 
			(runUnitNode.getNodeType() == RunUnitNodeType.CustomStep) || 
			(runUnitNode.getNodeType() == RunUnitNodeType.Verification) ||
			(runUnitNode.getNodeType() == RunUnitNodeType.Region)) {
			
			String methodPath = threadMethodPath.get();
			if (!ReportUtils.isNullOrEmpty(methodPath)) {
				parentNode = getNodeFromOpenNodesMap(methodPath);
			}
		}
		
		if (parentNode != null){
			currentNode = parentNode.addNode(runUnitNode);
		}else{
			currentNode = this.rootNode.addNode(runUnitNode);
		}	
		if (!ReportUtils.isNullOrEmpty(key)){
			openNodesMap.put(cleanKey(key), (RunUnitNode)currentNode);
		}
		
		//auto close the current node if it is a step or a run time error
		RunUnitNodeType currentNodeType =  currentNode.getNodeType();
		
		if (currentNodeType == RunUnitNodeType.Step || currentNodeType == RunUnitNodeType.CustomStep || currentNodeType == RunUnitNodeType.RunTimeError){
			this.closeCurrentRunUnitNode();
		}
		
		RunUnitNodeType runUnitNodeType = runUnitNode.getNodeType();
		if (runUnitNodeType == RunUnitNodeType.Test || runUnitNodeType == RunUnitNodeType.TestCase){
			currentTestFailed = false;
			currentTest = runUnitNode;
			threadMethodPath.set(key);
		}
		if (runUnitNodeType == RunUnitNodeType.Class || runUnitNodeType == RunUnitNodeType.ClassCase) {
			threadMethodPath.set(key);
		}
	
		updateRuntimeStatus(runUnitNode.getStatus());
	}

	private void updateRuntimeStatus(Status status){
		if (status == Status.Failed){
			runtimeStatus = Status.Failed;
		}else if (status == Status.Warning && runtimeStatus == Status.Passed){
			runtimeStatus = Status.Warning;
		}
	}
	
	/**
	 * Gets a run unit node from the Opened Nodes Map by its key.
	 * @param key The key to find a match with.
	 * @return The run unit node stored in the Map.
	 */
	private RunUnitNode getNodeFromOpenNodesMap(String key){
		if (ReportUtils.isNullOrEmpty(key)){
			return null;
		}
		key = cleanKey(key);
		return openNodesMap.get(key);
	}
	
	/**
	 * Gets a run unit node's parent from the Opened Nodes Map by its key.
	 * @param key The key to find a match with.
	 * @return The parent run unit node stored in the Map.
	 */
	private RunUnitNode getParentNodeFromOpenNodesMap(String key){
		if (ReportUtils.isNullOrEmpty(key)){
			return null;
		}
		key = cleanKey(key);
		int lastPartIndex = key.lastIndexOf("\t");
		if (lastPartIndex <1){
			return null;
		}
		String parentPath = key.substring(0, lastPartIndex);

		return openNodesMap.get(parentPath);
	}
	
	private static String cleanKey(String key) {
		//keep only the part of the key before the first '`'
		if (key.contains("`")){
			String[] parts = key.split("`");
			key = parts[0];
		}
		if (key.endsWith("\t")){
			key = key.substring(0, key.length()-1);
		}
		
		return key;
	}
	
	/**
	 * closeCurrentRunUnitNode closes the current opened run unit node
	 * @throws ReportException 
	 */
	public synchronized void closeCurrentRunUnitNode() throws ReportException{
		if (currentNode == null){
			throw new ReportException("Report node to close not exist");
		}
		
		currentNode.closeLevel();
		if ((currentNode.getNodeType() == RunUnitNodeType.Test || currentNode.getNodeType() == RunUnitNodeType.TestCase) && (currentNode.getStatus() == Status.Failed)){
			currentTestFailed = true;
		}
		updateRuntimeStatus(currentNode.getStatus());
		// the steps of the thread no longer go into the level it closes
		if (ReportUtils.areStringsEqual((String)currentNode.getReportAdditionalData().get("key"), threadMethodPath.get())){
			threadMethodPath.remove();
		}
		
		if(currentNode!=null && currentNode.getParent() != null ){
			currentNode =currentNode.getParent();
		}
	}
	
	/**
	 * closeCurrentRunUnitNode closes the nearest opened run unit node of the given run unit type
	 * @param type The type of the run unit node to close
	 * @throws ReportException 
	 */
	public synchronized void closeCurrentRunUnitNode(RunUnitNodeType type) throws ReportException{
		RunUnitNodeBase tempCurrentNode = findNodeByType(type);
		if (tempCurrentNode == null){
			return;			
		}
		
		currentNode = tempCurrentNode;
		closeCurrentRunUnitNode();
	}
	
	/**
	 * closeCurrentRunUnitNode sets the given status on the current opened run unit node and closes it
	 * @param status the status to set on the run unit node to close
	 * @throws ReportException 
	 */
	public synchronized void closeCurrentRunUnitNode(Status status) throws ReportException{
		currentNode.setStatus(status);
		closeCurrentRunUnitNode();
	}
	
	/**
	 * closeCurrentRunUnitNode closes the nearest opened run unit node of the given run unit type and sets its status
	 * @param type The type of the run unit node to close
	 * @param status The status of the run unit node to close
	 * @throws ReportException 
	 */
	public synchronized void closeCurrentRunUnitNode(RunUnitNodeType type, Status status) throws ReportException{
		RunUnitNodeBase tempCurrentNode = findNodeByType(type);

		if (tempCurrentNode != null){
			tempCurrentNode.setStatus(status);
		}

		closeCurrentRunUnitNode(type);
	}
	
	private RunUnitNodeBase findNodeByType(RunUnitNodeType type) {
		RunUnitNodeBase tempCurrentNode = currentNode;

		while (tempCurrentNode != null){
			if (tempCurrentNode.getNodeType() == type){
				break;
			}
			tempCurrentNode = tempCurrentNode.getParent();
		}
		return tempCurrentNode;
	}	
	
	/**
	 * closeRootRunUnitNode closes the root run unit node
	 */
	public synchronized void closeRootRunUnitNode(){
		rootNode.closeLevel();
	}
	
	/**
	 * addGeneralInfo Adds title and description info to the model's general Info map
	 * @param title The general info title 
	 * @param description The general info description
	 */
	public synchronized void addGeneralInfo(String title, String description) {

		generalInfo.put("user_" + title , description);
	}	
	

	/**
	 * addEnvironmentInfo Adds title and description info to the model's Environment Info map
	 * @param title The general environment info title 
	 * @param description The environment info description
	 */
	public synchronized void addEnvironmentInfo(String title,String description) {

				environmentInfo.put(title, description);
				
	}

	public synchronized void addEnvironmentInfo(Map<String, String> infoTitleAndDescription) {
	
		for(Map.Entry<String, String> info : infoTitleAndDescription.entrySet()){
			addEnvironmentInfo(info.getKey(), info.getValue());
		}
		
	}

	public synchronized void addTestedApplicationInfo(String title, String description) {
		
		testedApplication.put(title, description);
				
	}

	
	public synchronized void addTestedApplicationInfo(Map<String, String> infoTitleAndDescription) {

		for(Map.Entry<String, String> info : infoTitleAndDescription.entrySet()){
			addTestedApplicationInfo(info.getKey(), info.getValue());
		}
		
	}
}
