/*
 * Listens for test-object operation events and turns them into report nodes that it hands to the
 * InternalReporter. A per-thread State holds the operation in progress. onBeforeOperation builds a
 * node, or lets a technology-specific creator build one. onOperationAdditionalDataRecieved fills
 * in the object path, display name, extra data and snapshot. onAfterOperation or
 * onOperationExecutionError then finishes the node, adds it to the report model and resets the
 * state. When an operation returns a dynamic proxy, a clone of its node is kept per thread under
 * the proxy id, so later calls on that native object can be reported from it. Verification events
 * become separate verification nodes.
 */
package com.hp.lft.report;

import com.google.common.collect.Iterables;
import com.hp.lft.report.internal.ArgumentTablePresenter;
import com.hp.lft.report.internal.ITechnologyFactoryReportNodeCreator;
import com.hp.lft.report.internal.ImageDetails;
import com.hp.lft.report.internal.ImageType;
import com.hp.lft.report.internal.ObjectPropertiesReader;
import com.hp.lft.report.internal.ReportImageHandler;
import com.hp.lft.report.internal.ReportModel;
import com.hp.lft.report.internal.ReportUtils;
import com.hp.lft.report.internal.RunUnitNode;
import com.hp.lft.report.internal.RunUnitNodeBase;
import com.hp.lft.report.internal.RunUnitNodeImpl;
import com.hp.lft.report.internal.RunUnitNodeType;
import com.hp.lft.report.internal.RunUnitOperationNode;
import com.hp.lft.report.internal.RunUnitOperationNodeImpl;
import com.hp.lft.report.internal.RunUnitVerificationNode;
import com.hp.lft.report.internal.RunUnitVerificationNodeImpl;
import com.hp.lft.report.internal.TechnologyReportNodeCreatorFactory;
import com.hp.lft.report.internal.TestObjectData;
import com.hp.lft.report.internal.TestObjectPropertiesReader;
import com.hp.lft.report.internal.VerificationResultTablePresenter;
import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.GeneralReplayException;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.apitesting.uft.APITestRunner;
import com.hp.lft.sdk.internal.AppModelTestObjectOperationEventArgs;
import com.hp.lft.sdk.internal.ApplicationContextProvider;
import com.hp.lft.sdk.internal.ContainerItem;
import com.hp.lft.sdk.internal.DynamicObjectProxy;
import com.hp.lft.sdk.internal.OperationEvents;
import com.hp.lft.sdk.internal.TestObjectOperationErrorEventArgs;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;
import com.hp.lft.sdk.internal.VerificationOperationEventArgs;
import com.hp.lft.sdk.mobile.Device;
import com.hp.lft.sdk.web.CSSDescription;
import com.hp.lft.sdk.web.XPathDescription;

import java.awt.image.RenderedImage;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The four operation-event handlers catch exceptions themselves, so a reporting failure is printed
 * or dropped instead of reaching the caller of the event.
 */
class ReportOperationEventsHandler implements OperationEvents.OperationEventsListener
{	
	private InternalReporter reporter;
	
	/**
	 * Holds the node of the operation in progress between the before, additional-data and after or
	 * error events on one thread. onBeforeOperation fills at most one of the two node slots,
	 * because it returns early once a technology creator exists.
	 */
	class State {
		private RunUnitOperationNode currentSdkOperation;
		private TestObjectOperationEventArgs currentSDKOperationEventArgs;
		private RunUnitOperationNode currentTechnologyCreatorOperation;
		/**
		 * Clears all three slots so that a node already added is not finished or added a second
		 * time by a later event.
		 */
		public void reset() {
			setSdkOperation(null);
			setSDKOperationEventArgs(null);
			setTechnologyCreatorOperation(null);
		}
		public RunUnitOperationNode getSdkOperation() {
			return currentSdkOperation;
		}
		public void setSdkOperation(RunUnitOperationNode currentSdkOperation) {
			this.currentSdkOperation = currentSdkOperation;
		}
		public TestObjectOperationEventArgs getSDKOperationEventArgs() {
			return currentSDKOperationEventArgs;
		}
		public void setSDKOperationEventArgs(TestObjectOperationEventArgs currentSDKOperationEventArgs) {
			this.currentSDKOperationEventArgs = currentSDKOperationEventArgs;
		}
		public RunUnitOperationNode getTechnologyCreatorOperation() {
			return currentTechnologyCreatorOperation;
		}
		public void setTechnologyCreatorOperation(RunUnitOperationNode currentTechnologyCreatorOperation) {
			this.currentTechnologyCreatorOperation = currentTechnologyCreatorOperation;
		}
	}
	
	/**
	 * Each thread gets its own State on its first get, so operations running on different threads
	 * do not overwrite each other's pending node.
	 */
	ThreadLocal<State> state = new ThreadLocal<State>() {
		@Override
		protected State initialValue() {	           
			return new State();
		}
	};
	
	/**
	 * Returns a node creator for senders that build their own report nodes, and null for all other
	 * senders.
	 */
	private TechnologyReportNodeCreatorFactory technologyReportNodeCreatorFactory = new TechnologyReportNodeCreatorFactory();
	
	/**
	 * Per thread, maps a proxy id to a cloned template node of the operation that returned that
	 * proxy; handleNativeObject reads it and clear empties it.
	 */
	private ThreadLocal<Map<Object, RunUnitOperationNode>> nativeNodeOperationsDictionary;
	private ArgumentTablePresenter argumentTablePresenter = new ArgumentTablePresenter();
	
	public ReportOperationEventsHandler(InternalReporter internalReporter)
	{	
		this.reporter = internalReporter;
		// Each thread gets its own plain HashMap, and only that thread reads or writes it.
		nativeNodeOperationsDictionary = new ThreadLocal<Map<Object, RunUnitOperationNode>>() {
			@Override
			protected Map<Object, RunUnitOperationNode> initialValue() {	           
				return new HashMap<Object, RunUnitOperationNode>();
			}
		};
	}
	
	@Override
	public void onBeforeOperation(Object sender, TestObjectOperationEventArgs eventArgs) {
		try {
			// Resetting first keeps a node from an earlier operation, one that never got its after
			// or error event, from leaking into this one.
			state.get().reset();
			ITechnologyFactoryReportNodeCreator nodeCreator = this.technologyReportNodeCreatorFactory.getTechnologyReportNodeCreator(sender);			
			// With a technology creator, the creator builds the node and the generic path below is
			// skipped, so the SDK slot stays null.
			if (nodeCreator != null) {
				state.get().setTechnologyCreatorOperation(nodeCreator.createNodeFromEventArgs(eventArgs));
				return;
			}
			String operationName = eventArgs.getMethodInfo().getName();
			
			TestObject testObject = eventArgs.getTestObject(); 			

			// Calls on native-object proxies get no node here; handleNativeObject reports them
			// later, from the after or error event.
			if(sender instanceof DynamicObjectProxy)
			{
				return;
			}
			
			RunUnitOperationNode sdkOperation = new RunUnitOperationNodeImpl(); 
			// A random UUID gives every node its own id, even when the same operation runs twice.
			sdkOperation.setId(UUID.randomUUID());
			sdkOperation.setOperation(operationName);
			sdkOperation.setName(operationName);
			sdkOperation.setObjectType(ReportUtils.getLeanFtTypeFromTestObject(testObject));
			sdkOperation.setTechnology(ReportUtils.getTechnologyFromTestObject(testObject));
			
			try{
				Map<String, String> propertiesMap ;
				// Application-context objects supply their own info map; any other object has its
				// properties read from its description.
				if (testObject instanceof ApplicationContextProvider) {
					propertiesMap = ((ApplicationContextProvider)testObject).getInfo();
					
				}
				else{
					Description description = testObject.getDescription();
					ObjectPropertiesReader propertiesReader = new TestObjectPropertiesReader();
					propertiesMap = propertiesReader.getPropertiesMap(description);
					// VRI entries are replaced by one note under an empty key. XPath and CSS
					// descriptions also record their full text under the keys "XPath" and "CSS".
					if ((propertiesMap != null) && (propertiesMap.containsKey("VRI"))) {
						propertiesMap.remove("VRI");
						propertiesMap.put("", "*Test object description contains also VRI definitions");
					}
					if (description instanceof XPathDescription) {
						propertiesMap.put("XPath", description.toString());
					}
					if (description instanceof CSSDescription) {
						propertiesMap.put("CSS", description.toString());
					}
				}
				// If reading the description throws GeneralLeanFtException, this line is skipped
				// and the node is still built, just without properties.
				sdkOperation.setProperties(propertiesMap);
			}
			catch(GeneralLeanFtException e)
			{			
			}
			
			Object[] arguments = eventArgs.getArguments();
	
			// A description is set only when there are arguments and the table builder returns
			// text that is not empty.
			if (arguments != null && arguments.length > 0) 
			{				  
				String argumentTable = this.argumentTablePresenter.buildArgumentsTable(arguments);
				if (!argumentTable.isEmpty())
				{ 
					sdkOperation.setDescription(argumentTable);   
				}
			}
			
			// The node must be stored before handleAppModelEvent runs, because that method reads
			// the node back from state.
			state.get().setSdkOperation(sdkOperation);
			state.get().setSDKOperationEventArgs(eventArgs);
			
			if (eventArgs instanceof AppModelTestObjectOperationEventArgs)				
			{
				handleAppModelEvent(eventArgs);
			}
	        
			if (sender instanceof ContainerItem)
			{
				// For example, a container item with text representation Row 1 is stored as
				// Item["Row 1"]. onOperationAdditionalDataRecieved later reads this back to build
				// the node name.
				sdkOperation.getReportAdditionalData().put("ContainerItem", "Item[\"" + ((ContainerItem)sender).getTextRepresentation()+ "\"]");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the model name and class name from the untyped info into an ordered map, with the
	 * object hierarchy first. It requires the SDK node to be in state already.
	 */
	private void handleAppModelEvent(TestObjectOperationEventArgs eventArgs) throws ReportException
	{
		AppModelTestObjectOperationEventArgs appModelArgs = (AppModelTestObjectOperationEventArgs)eventArgs;
		Object appModelInfo = appModelArgs.getAppModelInfo();
		if (appModelInfo != null)
		{
			Map<String, Object> appModelData = (Map<String, Object>)appModelInfo;
			Map<String, Object> appModelDataMap = new LinkedHashMap<String, Object>();
			
			// An empty name list means every entry uses the object's own display name or its
			// bracketed type. onAfterOperation and onOperationExecutionError later replace this
			// hierarchy with the node's final object path.
			List<TestObjectData> objectHierarchy = getTestObjectHierarchy(eventArgs.getTestObject(), new ArrayList<String>());
			appModelDataMap.put("AppModelHierarchy", objectHierarchy);
			appModelDataMap.put("AppModelName", appModelData.get("AppModelName"));
			appModelDataMap.put("AppModelClassName", appModelData.get("AppModelClassName"));
			state.get().getSdkOperation().setAppModelData(appModelDataMap);
		}
	}
	
	/**
	 * Returns the last element in iteration order. Callers must pass a collection that is not
	 * empty, because on an empty one the index size-1 is -1, which Iterables.get rejects.
	 */
	TestObjectData getLastEntry(Collection<TestObjectData> list)
	{
		if (list == null){
			return null;
		}
		return Iterables.get(list, list.size() - 1);
	}
	
	/**
	 * Walks the parent chain and returns the path root first, ending with the given object. Names
	 * are taken from the front of the list: the first goes to the given object, the next to its
	 * parent, and so on. For example, with button under page under browser and names
	 * ["OK","Login"], the result is browser, page "Login", button "OK". Each object's own display
	 * name still takes precedence over the name from the list.
	 */
	private List<TestObjectData> getTestObjectHierarchy(TestObject testObject, List<String> displayNameList) throws ReportException
	{
		if (testObject == null){
			return new ArrayList<TestObjectData>();
		}
		
		// Joins the object's technology and its type with a dot.
		String type = String.format("%s.%s", ReportUtils.getTechnologyFromTestObject(testObject), ReportUtils.getLeanFtTypeFromTestObject(testObject));
		String uftDisplayName = null;
		if (displayNameList != null && !displayNameList.isEmpty()){
			uftDisplayName = displayNameList.get(0);
		}
		
		// A null or empty first name is not removed, so it stays at the head of the list, and
		// every ancestor sees it too.
		if (!ReportUtils.isNullOrEmpty(uftDisplayName)){
			displayNameList.remove(0);
		}
		
		String parsedDisplayName = getDisplayName(testObject, uftDisplayName);
		// Recursing before the add puts ancestors first and this object last. getLastEntry relies
		// on that order to find the target object.
		List<TestObjectData> hierarchy = getTestObjectHierarchy(testObject.getParent(), displayNameList);
		hierarchy.add(new TestObjectData(type, parsedDisplayName));
		return hierarchy;
	}
	
	@Override
	public void onAfterOperation(Object sender, TestObjectOperationEventArgs eventArgs) {
		try {			
			// This may be null when the operation went through a technology creator or a native
			// proxy.
			RunUnitOperationNode currentSdkOperation = state.get().getSdkOperation();
			if (eventArgs instanceof AppModelTestObjectOperationEventArgs)				
			{
				AppModelTestObjectOperationEventArgs appModelArgs = (AppModelTestObjectOperationEventArgs)eventArgs;
				Object appModelInfo = appModelArgs.getAppModelInfo();
				if (appModelInfo != null && currentSdkOperation != null)
				{
					Map<String, Object> appModelDataMap = currentSdkOperation.getAppModelData();				
					// Replaces the hierarchy built in onBeforeOperation with the object path set
					// by the additional-data handler.
					appModelDataMap.put("AppModelHierarchy", currentSdkOperation.getObjectPathList());				
				}
			}
			ITechnologyFactoryReportNodeCreator nodeCreator = this.technologyReportNodeCreatorFactory.getTechnologyReportNodeCreator(sender);
			if (nodeCreator != null) {
				// An SDK node already in state is preferred; otherwise the creator's own node is
				// updated. Either way, state is reset once the node is added.
				if (currentSdkOperation !=null) {
					nodeCreator.updateNodeFromEventArgs(currentSdkOperation, eventArgs);
					this.reporter.addNodeToReportModel(currentSdkOperation);
					 state.get().reset();
					return;
				}
				RunUnitOperationNode  currentTechnologyCreatorOperation = state.get().getTechnologyCreatorOperation();
				nodeCreator.updateNodeFromEventArgs(currentTechnologyCreatorOperation, eventArgs);
				this.reporter.addNodeToReportModel(currentTechnologyCreatorOperation);
				state.get().reset();
				return;
			}
			
			if(sender instanceof DynamicObjectProxy)	{
				// A null exception marks this as a normal completion, so handleNativeObject adds
				// the node without a failure.
				handleNativeObject(eventArgs, (DynamicObjectProxy)sender, null);
				return;  
			}	
			
			// handleResult acts only on device getLogs calls; for other senders it returns at
			// once.
			handleResult(sender, eventArgs, currentSdkOperation);
	    	Date startTime = currentSdkOperation.getTime();
            if( startTime != null ) {               
            	// Duration is the current time minus the node's start, in milliseconds; a start at
            	// 0 ms and an end at 1250 ms give 1250. The duration is skipped when no start time
            	// was set.
            	long timeDiffMillis = ReportUtils.getCurrentDateTime().getTime() - startTime.getTime(); 
            	currentSdkOperation.setDuration(timeDiffMillis);        
            }			
			this.reporter.addNodeToReportModel(currentSdkOperation);
			// State is reset only after the node is added. If adding throws, the node stays in
			// state until the next onBeforeOperation, and a ReportException is dropped without
			// output.
			state.get().reset();
		}
		catch(ReportException ex){
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * For device getLogs calls, writes the returned log text to a file under the generated report
	 * folder and links that file from the node description.
	 */
	private void handleResult(Object sender, TestObjectOperationEventArgs eventArgs, RunUnitOperationNode currentSdkOperation) {
		if (!(sender instanceof Device)){
			return;
		}
		Device device=(Device)sender;
		if(device!=null && "getLogs".equals(eventArgs.getMethodInfo().getName())){
		    String deviceName = null;
		    String result = (String)eventArgs.getResult();
		    // The title is set before the null check, so a call with no log text still gets the
		    // "Device Logs" title.
		    currentSdkOperation.getReportAdditionalData().put("OperationDataTitle", "Device Logs");   
			if(result == null) {
				return;
			}
			try {
				// If the name lookup fails, deviceName stays null and String.format puts the text
				// null into the file name.
				deviceName = device.getName();
			} catch (GeneralLeanFtException e) {
				e.printStackTrace();
			}
			// The timestamp uses only digits and underscores, so it can sit inside a file name:
			// day_month_year_hour_minute_second.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
			// The path is kept relative, so the HTML link written below resolves from the report's
			// own folder.
			String relativePath = String.format("Resources\\Logs\\%s_logs_%s", deviceName, simpleDateFormat.format(new Date()));
			String filePath = ReportUtils.Io.pathCombine(reporter.getRuntimeSettings().getGeneratedReportPath(), relativePath);
			
			String dirName = ReportUtils.Io.getParentDirectoryPath(filePath);
			// The parent directory is created first when it is missing, because FileWriter does
			// not create directories.
			if( !ReportUtils.isNullOrEmpty(dirName) && !ReportUtils.Io.directoryExists(dirName))
				ReportUtils.Io.createDirectory(dirName);

		    BufferedWriter writer = null;
		    try {
		        writer = new BufferedWriter(new FileWriter(filePath));
		        writer.write(result);
		    } catch (IOException e) {
		        e.printStackTrace();
		        // On a write failure the method returns without adding the link, so the
		        // description keeps its earlier value.
		        return;
		    }finally {
		        try {
		            if (writer != null) {
		                writer.close();
		            }
		        } catch (IOException e) {
		        }
		    }    
			// The link opens in a new browser tab.
			currentSdkOperation.setDescription("<a href=\"" + relativePath + "\" target=\"_blank\">Logs</a>");			
		}
	}

	@Override
	public void onOperationExecutionError(Object sender, TestObjectOperationErrorEventArgs eventArgs) {
		try {
			Exception exception = eventArgs.getException();
			boolean isNativeObject = sender instanceof DynamicObjectProxy;
			boolean isAPIRunner = sender instanceof APITestRunner.IAPITestRunner;			
			if( (exception instanceof GeneralReplayException && !isNativeObject) || isAPIRunner){	
				ITechnologyFactoryReportNodeCreator nodeCreator = this.technologyReportNodeCreatorFactory.getTechnologyReportNodeCreator(sender);
				RunUnitOperationNode currentTechnologyCreatorOperation = state.get().getTechnologyCreatorOperation();				
				// On the creator path only the creator slot is cleared; the other slots are left
				// as they are.
				if (nodeCreator != null) {
					currentTechnologyCreatorOperation.setException(eventArgs.getException());
					currentTechnologyCreatorOperation.setStatus(Status.Failed);
					this.reporter.addNodeToReportModel(currentTechnologyCreatorOperation);
					state.get().setTechnologyCreatorOperation(null);
					return;
				}
				
				RunUnitOperationNode currentSdkOperation = state.get().getSdkOperation();
				currentSdkOperation.setStatus(Status.Failed);
				currentSdkOperation.setException(exception);
				Date startTime = currentSdkOperation.getTime();
		        if(startTime != null) {               
						long timeDiffMillis = ReportUtils.getCurrentDateTime().getTime() - startTime.getTime();
						currentSdkOperation.setDuration(timeDiffMillis);
		        }
		        
				// When the last path entry shows the native type, show the LeanFT type instead
				Collection<TestObjectData> testObjectPath = currentSdkOperation.getObjectPathList();
				if (!testObjectPath.isEmpty() && !ReportUtils.isNullOrEmpty(currentSdkOperation.getNativeType()))
				{
					// This check runs only when a native type was recorded from the "Type" key in
					// onOperationAdditionalDataRecieved.
					TestObjectData lastTestObjectInPath = getLastEntry(testObjectPath);		        
					String objectName = lastTestObjectInPath.getName();
					if (currentSdkOperation.getNativeType().equals(objectName)){
						// For example, when the native type and the last path name are both Edit1,
						// that entry becomes "[T]" and the node name "[T].setText", where T is the
						// SDK type.
						lastTestObjectInPath.setName("[" + ReportUtils.getLeanFtTypeFromTestObject(eventArgs.getTestObject()) + "]");
						currentSdkOperation.setName(String.format("%s.%s", lastTestObjectInPath.getName() ,currentSdkOperation.getOperation()));
					}
				}   
				Map<String, Object> appModelDataMap = currentSdkOperation.getAppModelData();
				if (appModelDataMap != null)
				{
					// Like onAfterOperation, this refreshes the app-model hierarchy with the final
					// object path.
					appModelDataMap.put("AppModelHierarchy", currentSdkOperation.getObjectPathList());
				}
				this.reporter.addNodeToReportModel(currentSdkOperation);
				// Reset after adding, so no later event finds this failed node and adds it again.
				state.get().reset();
				return;
			}
			
			if(!isNativeObject) {
				// This node has only the exception and the Failed status, and the pending
				// operation state is left untouched.
				RunUnitNode runTimeErrorNode = new RunUnitNodeImpl(RunUnitNodeType.RunTimeError);
				runTimeErrorNode.setException(eventArgs.getException());
				runTimeErrorNode.setStatus(Status.Failed);
				this.reporter.addNodeToReportModel(runTimeErrorNode);
				return;
			}  
			
			// Native proxies are reported whatever the exception type, with the exception
			// attached.
			handleNativeObject(eventArgs,(DynamicObjectProxy) sender, eventArgs.getException());
		}
		catch(Exception e)
		{		
			// A failure while reporting the error is dropped without output.
			return;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onOperationAdditionalDataRecieved(Object sender, TestObjectOperationEventArgs eventArgs) {
		  try 
			{					
		    	TestObject testObject = eventArgs.getTestObject();
		    	if (testObject == null) {
		    		return;
		    	}
		    	RunUnitOperationNode currentTechnologyCreatorOperation =  state.get().getTechnologyCreatorOperation();
		    	RunUnitOperationNode currentSdkOperation = state.get().getSdkOperation();
		    	Object containerItemText = null;
		    	// The container text is read from the SDK node before the target may switch to the
		    	// creator node, so it applies to whichever node is chosen.
		    	if (currentSdkOperation != null && currentSdkOperation.getReportAdditionalData().containsKey("ContainerItem")) {
		    		containerItemText = currentSdkOperation.getReportAdditionalData().get("ContainerItem");
		    	}
	    		boolean currentTechnologyCreatorHasAdditionalData = currentTechnologyCreatorOperation != null && currentTechnologyCreatorOperation .getProperties()  != null;
	    		currentSdkOperation = currentTechnologyCreatorHasAdditionalData ? currentTechnologyCreatorOperation : currentSdkOperation; 
	    		if(currentSdkOperation == null){
	    			return;
	    		}
	    		 
	    		
				Map<String, Object> reportOperationData = (Map<String, Object>)eventArgs.getAdditionalInfo();
				
				Object reportEventData = null;
				Map<String, Object> reportEventDataMap = null;
				boolean hasEventData = false;
				List<TestObjectData> objectHierarchy = null;
				
			
				
				// One optional nesting level under "AdditionalInfo" is unwrapped before
				// "ReportEventData" is looked up.
				if (reportOperationData != null && reportOperationData.containsKey("AdditionalInfo"))
				{
					reportOperationData = (Map<String, Object>)reportOperationData.get("AdditionalInfo");
				}
				
				if (reportOperationData != null && reportOperationData.containsKey("ReportEventData")){
					reportEventData = reportOperationData.get("ReportEventData") ;
					if(reportEventData != null){			
						 reportEventDataMap = (Map<String, Object>)reportEventData;
						 hasEventData = reportEventDataMap!=null;
					}
				}
				// DispTestObjectPath is handled either as one string naming the target object or
				// as a list of names running from the target outward.
				if (hasEventData && reportEventDataMap.get("DispTestObjectPath") != null) { 
	        		Object displayNameHierarchy = reportEventDataMap.get("DispTestObjectPath");
	        		String displayName = ReportUtils.as(String.class, displayNameHierarchy);
	        		
	        		if(displayName != null){
	        			List<String> list = new ArrayList<>();
	        			// An empty display name falls back to NodeName. If that is also null, the
	        			// list holds null, which getTestObjectHierarchy treats as having no name.
	        			if(ReportUtils.isNullOrEmpty(displayName)){
	        				displayName = (String)reportEventDataMap.get("NodeName");
	        			}
	        			list.add(displayName);
	        			objectHierarchy = getTestObjectHierarchy(testObject, list);
		        		currentSdkOperation.setObjectPathList(objectHierarchy);
	        		}
	        		else if(displayNameHierarchy != null){
	        			// Each name passes through trimBrackets before being paired with the
	        			// objects, starting from the target object and moving up through its
	        			// parents.
	        			List<String> uftDisplayNames = (List<String>)displayNameHierarchy;
	        			List<String> uftObjectNames = new ArrayList<>();
	        			for ( String uftDisplayName : uftDisplayNames) {
	        				uftObjectNames.add(ReportUtils.trimBrackets(uftDisplayName));
	        			}
	        			
	        			if(reportEventDataMap.containsKey("Type")){
	        				currentSdkOperation.setNativeType((String)reportEventDataMap.get("Type"));
	        			}
	        			objectHierarchy = getTestObjectHierarchy(testObject, uftObjectNames);
		        		currentSdkOperation.setObjectPathList(objectHierarchy); 
	        		}
				}
				else{
					// With no display path, every entry uses the object's own display name or its
					// bracketed type.
					objectHierarchy = getTestObjectHierarchy(testObject, new ArrayList<String>());
					currentSdkOperation.setObjectPathList(objectHierarchy);
				}
				// This entry always exists: the test object was checked for null, and the
				// hierarchy always ends with the test object itself.
				String lastPathPart = getLastEntry(currentSdkOperation.getObjectPathList()).getName();				
				if(containerItemText != null && !((String)containerItemText).isEmpty())
				{
					// For example, last name Grid, container text Item["2"] and operation click
					// give Grid.Item["2"].click, and the last path entry becomes Grid.Item["2"].
					currentSdkOperation.setName(String.format("%s.%s.%s", lastPathPart, containerItemText, currentSdkOperation.getOperation()));	
					TestObjectData testObjectData = getLastEntry(currentSdkOperation.getObjectPathList());
					testObjectData.setName(String.format("%s.%s", testObjectData.getName(),containerItemText));	
				}
				else if (!ReportUtils.isNullOrEmpty(lastPathPart)){
					// Without container text this gives names like Grid.click; an empty last name
					// leaves only the operation name.
					currentSdkOperation.setName(String.format("%s.%s", lastPathPart,currentSdkOperation.getOperation()));	
				} 
				else{
					currentSdkOperation.setName(currentSdkOperation.getOperation());	
				}
	        	if(hasEventData){
		        	Map<String, Object> additionalData  = currentSdkOperation.getReportAdditionalData();
		        	if(additionalData.size() > 0) { 
		        		// The merged map keeps all existing entries, and event data wins on
		        		// duplicate keys because it is copied second.
		        		Map<String, Object> mergedData = new HashMap<>();
		        		mergedData.putAll(additionalData);
		        		mergedData.putAll(reportEventDataMap);
		                currentSdkOperation.setReportAdditionalData(mergedData);
		            }
		        	else {
		                currentSdkOperation.setReportAdditionalData(reportEventDataMap); 
		        	}        	
					if(reportEventDataMap.containsKey("SnapshotBitmapRef")) {
						// The node already holds its merged additional data when handleSnapshot
						// receives it.
						handleSnapshot(currentSdkOperation);
		        		// After the snapshot is handled, the snapshot reference in the event map
		        		// is set to null.
		        		reportEventDataMap.put("SnapshotBitmapRef", null);
					}
	        	} 
	        					
				Object result = eventArgs.getResult(); 
				if(!(result instanceof DynamicObjectProxy))	{
					return;
				}
				
				DynamicObjectProxy dynamicObjectProxy = (DynamicObjectProxy)result;
				// A clone is stored so that later changes to the current node do not alter the
				// template used for calls on this proxy.
				nativeNodeOperationsDictionary.get().put(dynamicObjectProxy.getProxyId(), (RunUnitOperationNode) currentSdkOperation.cloneNode());   
			}
		    catch(Exception e)
			{	
		        return;
			}
	}

	@Override
	public void onVerificationOperation(Object sender,	VerificationOperationEventArgs eventArgs) 
	{
		// A null event is ignored and no verification node is added.
		if( eventArgs == null) {
			return;
		}
		reportValidation(eventArgs.getMethodInfo(),eventArgs.getVerificationData(), eventArgs.getName(),eventArgs.getDescription(), eventArgs.getImage());
	}
	
	/**
	 * Only the calling thread's proxy map is emptied; maps held by other threads are untouched.
	 */
	public void clear() {
		nativeNodeOperationsDictionary.get().clear();		
	}

	/**
	 * Adds nothing when there is no report model or the verification table is empty. When
	 * verificationData is not null, it must map "Result" to a Boolean, and false marks the step
	 * Failed.
	 */
	private void reportValidation(Method method, HashMap<String, Object> verificationData, String name, String description, RenderedImage image)
	{ 
		ReportModel reportModel = this.reporter.getReportModel();
		if(reportModel == null) {
			return;
		}
		VerificationResultTablePresenter argumentTablePresenter = new VerificationResultTablePresenter();
		String argumentTable = argumentTablePresenter.buildValueVerificationTable(verificationData);
        			
		if (argumentTable != null && !argumentTable.isEmpty())
		{
			RunUnitVerificationNode newStep = new RunUnitVerificationNodeImpl();
			newStep.setOperation(method.getName());
			newStep.setData(argumentTable);	
			newStep.setName(name);
			newStep.setDescription(description);
			
			if((verificationData != null ) && (!(boolean)verificationData.get("Result"))) {
				newStep.setStatus(Status.Failed); 
			}
			try {
				if(image !=null) {
					// The image is saved under the generated report folder, and its returned
					// relative path is attached as a Snapshots image.
					newStep.setImageDetails(new ImageDetails(ReportImageHandler.handleUserImage(image, this.reporter.getRuntimeSettings().getGeneratedReportPath()), ImageType.Snapshots));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}			
			try {
				
				this.reporter.addNodeToReportModel(newStep);
			} catch (ReportException e) {
				e.printStackTrace();
			}
		} 
	}  
	
	/**
	 * ReportImageHandler writes the snapshot for the node and returns its path relative to the
	 * report folder, which is then attached as a Snapshots image.
	 */
	private void handleSnapshot(RunUnitNodeBase node) throws GeneralLeanFtException, IOException {
		String imageRelativePath = ReportImageHandler.handleSnapshot(node,this.reporter.getRuntimeSettings().getGeneratedReportPath());
		if(node != null)
        {
            ImageDetails imageDetails = new ImageDetails(imageRelativePath, ImageType.Snapshots);
			node.setImageDetails(imageDetails);     
		}				
	}

	private Map<String, String> cloneMap(Map<String, String> map) {
		// The LinkedHashMap keeps the source map's iteration order.
		Map<String, String> clonedMap = new LinkedHashMap<String,String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			clonedMap.put(entry.getKey(), entry.getValue());
		}
		return clonedMap;
	}
	
	/**
	 * Prefers the object's own display name, then the name passed in, then the type in brackets,
	 * such as "[T]".
	 */
	private String getDisplayName(TestObject testObject, String uftDisplayName) {
		String testObjectDisplayName = testObject.getDisplayName();
        if(!ReportUtils.isNullOrEmpty(testObjectDisplayName)) {
        	return testObjectDisplayName;
        }
        return !ReportUtils.isNullOrEmpty(uftDisplayName) ? uftDisplayName : '[' + ReportUtils.getLeanFtTypeFromTestObject(testObject) + ']';
	}
	
	/**
	 * A known proxy id reports a clone of the stored template; an unknown id gets a new generic
	 * NativeObject node. Both are marked Failed when an exception is given.
	 */
	private void handleNativeObject(TestObjectOperationEventArgs args, 	DynamicObjectProxy dynamicProxy, Exception exception ) {	
		
		String methodName = args.getMethodInfo().getName();
		Object dynamicProxyId = dynamicProxy.getProxyId();
		
		if(nativeNodeOperationsDictionary.get().containsKey(dynamicProxyId)) {
			
			RunUnitOperationNode runOperationNode = null;
			try {
				// The stored node is cloned again on every call, so the template stays unchanged
				// for later calls on the same proxy.
				runOperationNode = (RunUnitOperationNode)nativeNodeOperationsDictionary.get().get(dynamicProxyId).cloneNode();
				runOperationNode.setOperation("NativeObject." + methodName);
				String operationName = runOperationNode.getName();
				// Replaces the text after the last dot: stored name Table.getCell with method
				// getText gives Table.NativeObject.getText. The stored name must contain a dot.
				runOperationNode.setName(operationName.substring(0,operationName.lastIndexOf('.')) +"." + runOperationNode.getOperation());
				runOperationNode.setDescription("");	
				addNativeObjectExceptionData(runOperationNode, exception);
				this.reporter.addNodeToReportModel(runOperationNode);
			} catch (CloneNotSupportedException e) {			
				e.printStackTrace();
			} catch (ReportException e) {			
				e.printStackTrace();
			}
		}
		else {
			RunUnitOperationNode operation = new RunUnitOperationNodeImpl(); 
			operation.setId(UUID.randomUUID());
			operation.setOperation(methodName);
			operation.setName("NativeObject." + methodName);
			operation.setObjectType("NativeObject");
			
			String title = "NativeObject." + methodName;
			
	        operation.getReportAdditionalData().put("TitleToolTip", title);

	        int firstIndexOfChar = title.indexOf('.');
	        // Splits at the first dot: NativeObject.getText becomes "NativeObject." followed by
	        // getText wrapped in an emphasis span, while the tooltip keeps the plain text.
	        String prefix = title.substring(0, firstIndexOfChar + 1);
	        String suffix = title.substring(firstIndexOfChar + 1, title.length());

	        title = prefix + "<span class='emphasis'>"+ suffix+"</span>";			
	
	        operation.getReportAdditionalData().put("Title", title);
	        addNativeObjectExceptionData(operation, exception);
			try {
				this.reporter.addNodeToReportModel(operation);
			} catch (Exception e) { 			
				e.printStackTrace();
			}
		}
	}

	/**
	 * Without an exception this does nothing. With one, the node is marked Failed, its description
	 * is cleared, and its duration is measured from the node's start time when it has one.
	 */
	private void addNativeObjectExceptionData(RunUnitOperationNode runOperationNode, Exception exception) {
		if(exception == null) {
			return;
        }
		runOperationNode.setDescription("");
		runOperationNode.setStatus(Status.Failed);
		runOperationNode.setException(exception);
    	Date startTime = runOperationNode.getTime();
        if( startTime != null ) {               
        	long timeDiffMillis = ReportUtils.getCurrentDateTime().getTime() - startTime.getTime(); 
        	runOperationNode.setDuration(timeDiffMillis);        
        }			  	
	}
}
