/*
 * Builds an XML run-results document from the report model's tree of run units and saves it to a
 * file. In full mode the document has a Results root holding GeneralInfo and one ReportNode tree
 * that mirrors the run. In flush mode only operation-level nodes are written, appended either to
 * an existing file's root or to a new Operations root. Each ReportNode gets a Data element filled
 * by addCommonChildsToDataNode, whose type-specific handlers write into Extension/Any. All
 * builders create nodes through the shared doc field, so they run only after generateReportToFile
 * has set it. Before saving, validateElement wraps text holding anything beyond letters, digits
 * and spaces in CDATA.
 */
package com.hp.lft.report;

import com.google.common.collect.Lists;
import com.hp.lft.report.internal.ImageDetails;
import com.hp.lft.report.internal.ImageType;
import com.hp.lft.report.internal.ReportModel;
import com.hp.lft.report.internal.ReportUtils;
import com.hp.lft.report.internal.RunUnitNode;
import com.hp.lft.report.internal.RunUnitNodeBase;
import com.hp.lft.report.internal.RunUnitNodeType;
import com.hp.lft.report.internal.RunUnitOperationNode;
import com.hp.lft.report.internal.RunUnitVerificationNode;
import com.hp.lft.report.internal.RuntimeSettings;
import com.hp.lft.report.internal.TestObjectData;
import com.hp.lft.sdk.GeneralReplayException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class XmlReport implements Report {
	/**
	 * Model whose root run unit and info maps feed every node; the constructor takes it from a new
	 * ReportingProvider's internal reporter, not from the reporter argument.
	 */
	private ReportModel reportContext;
	/**
	 * Source of runtime settings: the report path, and the title and description used for the Run
	 * node.
	 */
	private InternalReporter reporter;
	/**
	 * Document being built. It is replaced at the start of every generation, and every element
	 * factory below creates nodes through it.
	 */
	private Document doc;
	/**
	 * Text made only of ASCII letters, digits and spaces matches; any other character makes
	 * validateElement wrap the text in CDATA.
	 */
	private Pattern specialCharsPattern;

	/**
	 * Element names whose subtrees validateElement leaves untouched, so their text keeps its exact
	 * form; StartTime, for one, holds dashes and colons.
	 */
	private List<String> fieldsWithoutValidationDictionary = new ArrayList<String>();
	
	/**
	 * Container run-unit types that add no Data of their own in flush mode: buildOperationReport
	 * replaces each with its child nodes.
	 */
	private List<RunUnitNodeType> notSupportedTypesForFlushingOperations = new ArrayList<RunUnitNodeType>();

	/**
	 * Sets up the validation skip list, the allowed-character pattern and the flush exclusion
	 * list; no document exists until a generate call.
	 */
	public XmlReport(InternalReporter reporter) {
		this.reporter = reporter;
		this.reportContext = new ReportingProvider().getInternalReporter().getReportModel();
		
		fieldsWithoutValidationDictionary.add("Description");
		fieldsWithoutValidationDictionary.add("StartTime");
		fieldsWithoutValidationDictionary.add("Type");
		specialCharsPattern = Pattern.compile("^[a-zA-Z0-9 ]*$");
		
		initOperationsToFlush();
	}
	
	private void initOperationsToFlush() {
		notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Run);
		notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Assembly);
		notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Package);
		notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Class);
		notSupportedTypesForFlushingOperations.add(RunUnitNodeType.ClassCase);
		notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Test);
		notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Suite);
		notSupportedTypesForFlushingOperations.add(RunUnitNodeType.TestContainer);
	}

	/**
	 * Writes the full report to runresults.xml under the generated report path; a missing reporter
	 * and missing runtime settings give the same ReportException.
	 */
	@Override
	public String generate() throws ReportException {
		if (reporter == null) {
			throw new ReportException("Reporter is not configured");
		}

		RuntimeSettings runtimeSettings = reporter.getRuntimeSettings();
		if (runtimeSettings == null) {
			throw new ReportException("Reporter is not configured");
		}

		String generatedReportPath = runtimeSettings.getGeneratedReportPath();
		String xmlFilePath = ReportUtils.Io.pathCombine(generatedReportPath, "runresults.xml");
		return generateReportToFile(xmlFilePath, false);
	}
	
	/**
	 * With flushOperations false this writes the full report to the given path; with true it
	 * writes or appends the flat operation list.
	 */
	public String generate(String xmlFilePath, boolean flushOperations) throws ReportException {
		return generateReportToFile(xmlFilePath, flushOperations);
	}
	
	/**
	 * Returns the path it saved to. Parser, SAX and I/O errors are rethrown as ReportException
	 * carrying only the original message.
	 */
	private String generateReportToFile(String xmlFilePath, boolean flushOperations) throws ReportException {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Existing report files are parsed without resolving external entities
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// A fresh empty document is set first, because getGeneralInfoNode and the builders
			// create their elements through doc.
			doc = documentBuilder.newDocument();
			// Full mode: a Results root holding GeneralInfo and then the single ReportNode tree
			// rooted at the Run unit.
			if (!flushOperations) {
				Element rootNode = doc.createElement("Results");
				doc.appendChild(rootNode);
				rootNode.appendChild(getGeneralInfoNode());
				Iterable<Node> elementList = buildReport(reportContext.getRootNode());
				// Validation runs on each returned top node before it joins the document, walking
				// its subtree recursively.
				for (Node element : elementList) {
					validateElement(element);
				}
				appendChilds(rootNode, elementList);
			} else {
				// Flush mode with an existing file: doc is swapped for the parsed file before
				// building, so the new nodes belong to the same document and can be appended under
				// its root.
				if(ReportUtils.Io.fileExists(xmlFilePath)) {
					doc = documentBuilder.parse(xmlFilePath);
					// Merges adjacent text nodes in the parsed tree.
					doc.getDocumentElement().normalize();
					Iterable<Node> operations = buildOperationReport(reportContext.getRootNode());
					for (Node element : operations) {
						validateElement(element);
					}
					Element oldOperationsElement = doc.getDocumentElement();
					if (oldOperationsElement != null) {
						documentAppendChilds(operations);
					}
				}
				else {
					// No file yet: the flat operation nodes go under a new Operations root, which
					// becomes the document element.
					Iterable<Node> operations = buildOperationReport(reportContext.getRootNode());
					for (Node element : operations) {
						validateElement(element);
					}
					Node operationsElement = getNode("Operations", "");
					appendChilds(operationsElement, operations);
					doc.appendChild(operationsElement);
				}
			}
			// Both modes rewrite the whole file from doc.
			ReportUtils.saveXml(doc, xmlFilePath);
			return xmlFilePath;
		} catch (ParserConfigurationException ex) {
			throw new ReportException(ex.getMessage());
		} catch (SAXException e) {
			throw new ReportException(e.getMessage());
		} catch (IOException e) {
			throw new ReportException(e.getMessage());
		}
	}

	private void appendChilds(Node element, NodeList childNodes) {
		Iterable<Node> list = iterable(childNodes);
		for (Node child : list) {
			element.appendChild(child);
		}
	}
	
	/**
	 * Appending a node that already has a parent moves it, as DOM appendChild does.
	 */
	private void appendChilds(Node element, Iterable<Node> childNodes) {
		for (Node child : childNodes) {
			element.appendChild(child);
		}
	}
	
	/**
	 * Appends each node, in list order, under doc's first child; in the flush path this is the
	 * first node of the parsed file.
	 */
	private void documentAppendChilds(Iterable<Node> childNodes) {
		for (Node child : childNodes) {
			doc.getFirstChild().appendChild(child);
		}
	}
	
	/**
	 * True for run-unit types outside the container list, that is, those whose Data appears in
	 * flush output.
	 */
	private boolean isSupportedType(RunUnitNodeBase runUnit) {
		return !notSupportedTypesForFlushingOperations.contains(runUnit.getNodeType());
	}
	
	/**
	 * Builds one ReportNode for the unit and, for RunUnitNode containers, recurses into each
	 * child, so the XML nesting mirrors the run tree. The returned list always holds exactly one
	 * node.
	 */
	private Iterable<Node> buildReport(RunUnitNodeBase baseRuNode) {
		Element element = doc.createElement("ReportNode");
		Element dataNode = doc.createElement("Data");
		RunUnitNode ruNode = ReportUtils.as(RunUnitNode.class, baseRuNode); 
		if (ruNode != null) {
			RunUnitNodeType ruNodeType = ruNode.getNodeType();
			element.setAttribute("type", getTypeAttribute(ruNode));

			addCommonChildsToDataNode(dataNode, ruNode);

			// Only the Run root carries environment, tested-application and tool details.
			if (ruNodeType == RunUnitNodeType.Run) {
				dataNode.appendChild(getEnvironmentNode());
				dataNode.appendChild(getTestedApplicationNode());
				appendChildNode(dataNode, "ToolName", "LeanFT");
				appendChildNode(dataNode, "ToolVersion", getEnvironmentInfoValue("product_version"));
			}
			element.appendChild(dataNode);

			for (RunUnitNodeBase childRuNode : ruNode.getChildRunUnits()) {
				Iterable<Node> elements = buildReport(childRuNode);
				for (Node resultNode : elements) {
					element.appendChild(resultNode);
				}
			}
		} else {
			// Units that aren't RunUnitNode are leaves and use the raw enum name, without the
			// spacing getTypeAttribute adds for business types.
			element.setAttribute("type", baseRuNode.getNodeType().toString());
			addCommonChildsToDataNode(dataNode, baseRuNode);
			
			element.appendChild(dataNode);
		}
		
		List<Node> list = new ArrayList<Node>();
		list.add(element);
		
		return list;
	}
	
	/**
	 * Same walk as buildReport, but container types are flattened: their Data is built and
	 * dropped, and their child ReportNodes are returned in place of their own node. For a Run
	 * holding a Test that holds Steps A and B, the result is the two Step ReportNodes, each with
	 * its own Data.
	 */
	private Iterable<Node> buildOperationReport(RunUnitNodeBase baseRuNode) {
		Element element = doc.createElement("ReportNode");
		Element dataNode = doc.createElement("Data");
		RunUnitNode ruNode = ReportUtils.as(RunUnitNode.class, baseRuNode); 
		if (ruNode != null) {
			RunUnitNodeType ruNodeType = ruNode.getNodeType();
			element.setAttribute("type", getTypeAttribute(ruNode));
			addCommonChildsToDataNode(dataNode, ruNode);
			// Supported types keep Data as the first child, ahead of nested children.
			if (isSupportedType(ruNode)) {
				element.appendChild(dataNode);
			}
			for (RunUnitNodeBase childRuNode : ruNode.getChildRunUnits()) {
				Iterable<Node> elements = buildOperationReport(childRuNode);
				for (Node resultNode : elements) {
					element.appendChild(resultNode);
				}
			}
			
			// At this point an unsupported element holds only child ReportNodes, since its Data
			// was never attached.
			if (!isSupportedType(ruNode)) {
				// a copy: the caller moves these nodes, which empties the live child list
				return Lists.newArrayList(iterable(element.getChildNodes()));
			}
		} else {
			element.setAttribute("type", baseRuNode.getNodeType().toString());
			addCommonChildsToDataNode(dataNode, baseRuNode);
			
			element.appendChild(dataNode);
		}
		List<Node> list = new ArrayList<Node>();
		list.add(element);
		
		return list;
	}
	
	/**
	 * Two types get display names with a space; BusinessComponent, for example, becomes "Business
	 * Component", and all others use their enum name.
	 */
	private String getTypeAttribute(RunUnitNodeBase node) {
		switch (node.getNodeType()) {
		case BusinessProcess:
			return "Business Process";
		case BusinessComponent:
			return "Business Component";
		default:
			return node.getNodeType().toString();
		}
	}
	
	/**
	 * Fills a Data element in fixed order: Name, Description, StartTime, Result, optional
	 * ErrorText, empty Links, Duration, optional Snapshot, then Extension. The per-type handlers
	 * write into Extension's Any child.
	 */
	private void addCommonChildsToDataNode(Node dataNode, RunUnitNodeBase baseRuNode) {

		String name = baseRuNode.getName();
		// Duration is written in whole seconds, rounded up by formatDuration.
		String duration = formatDuration(baseRuNode.getDuration(), DurationFormat.SECONDS);
		String description = baseRuNode.getDescription();

		// The Run node takes its name and description from runtime settings, defaulting to "Run
		// Results" and a single space; the space keeps Description on the CDATA path below.
		if (baseRuNode.getNodeType() == RunUnitNodeType.Run) {
			name = reporter.getRuntimeSettings().getTitle();
			if (ReportUtils.isNullOrEmpty(name)) {
				name = "Run Results";
			}
			description = reporter.getRuntimeSettings().getDescription();
			if (ReportUtils.isNullOrEmpty(description)) {
				description = " ";
			}
		}

		appendChildNode(dataNode, "Name", name);
		
		// Non-null descriptions go into CDATA so any markup is kept verbatim; null gives an empty
		// text node.
		if (description != null){
			dataNode.appendChild(getCDataNode("Description", description));
		}
		else{
			appendChildNode(dataNode, "Description", "");
		}
		
		appendChildNode(dataNode, "StartTime", baseRuNode.getTime());
		appendChildNode(dataNode, "Result", baseRuNode.getStatus() != null ? baseRuNode.getStatus().toString() : "");

		// ErrorText holds the HTML built by getErrorString; the extension handlers flag it with
		// IsHtmlErrorText.
		if (baseRuNode.getException() != null) {
			appendChildNode(dataNode, "ErrorText", getErrorString(baseRuNode));
		}

		appendChildNode(dataNode, "Links", "");

		// Extension and Any are created now but attached last, so Duration and any Snapshot come
		// before Extension in Data.
		Element extensionNode = doc.createElement("Extension");
		Element anyNode = doc.createElement("Any");

		// The returned node is kept so the Verification branch can remove it again; verifications
		// end up with no Duration.
		Node durationNode = appendChildNode(dataNode, "Duration", duration);

		RunUnitNodeType nodeType = baseRuNode.getNodeType();
		// Step and Mix units go through the operation handler, which casts them to
		// RunUnitOperationNode.
		if (nodeType == RunUnitNodeType.Step || nodeType == RunUnitNodeType.Mix) {
			handleOperationNode(baseRuNode, anyNode);
		} else if(baseRuNode.getNodeType() == RunUnitNodeType.Verification){
			dataNode.removeChild(durationNode);
			handleVerificationNode(baseRuNode, anyNode);
		} else if (baseRuNode.getNodeType() == RunUnitNodeType.BusinessComponent) {
			handleBusinessComponentNode(baseRuNode, anyNode);
		} else {
			handleDefaultExtension(baseRuNode, anyNode);
		}

		ImageDetails imageDetails = baseRuNode.getImageDetails();
		
		if (imageDetails != null && !ReportUtils.isNullOrEmpty(imageDetails.getPath())) {
			String imagePath = imageDetails.getPath();

			// Snapshots go into Data with the path both as an attribute and as a reference child;
			// any other image type becomes StepCustomImagePath inside Any.
			if (imageDetails.getImageType() == ImageType.Snapshots) {
				Element snapshotNode = getNode("Snapshot", null);
				Element referenceNode = getNode("reference", imagePath);
				snapshotNode.setAttribute("reference", imagePath);
				snapshotNode.appendChild(referenceNode);
				dataNode.appendChild(snapshotNode);
			} else {
				anyNode.appendChild(getNode("StepCustomImagePath", imagePath));
			}
		}
			
		extensionNode.appendChild(anyNode);

		dataNode.appendChild(extensionNode);
	}
	
	/**
	 * Adds the default icon and error flag, then an Automation Details section only when
	 * ClassName, MethodName and PathToFile are all present.
	 */
	private void handleBusinessComponentNode(RunUnitNodeBase baseRuNode, Element anyNode){
		Map<String, Object> reportAdditionalData = baseRuNode.getReportAdditionalData();
		if (anyNode == null)
			return;

		handleDefaultExtension(baseRuNode, anyNode);

		if (reportAdditionalData == null) {
			return;
		}
		if(!reportAdditionalData.containsKey("ClassName") || !reportAdditionalData.containsKey("MethodName") || !reportAdditionalData.containsKey("PathToFile")){
			return;
		}
		
		//Add data section to report node
		Element dataSection = createNewDataSection(true, false);
        Element captionSection  = createNewCaptionSection("Automation Details", false);
        dataSection.appendChild(captionSection);
        
        //Add jar file
    	Element assemblyDataPair = createNewDataPair("JAR", false);
    	// PathToFile must be a String here. The class and method values are joined with a dot, so
    	// "LoginTest" and "run" give "LoginTest.run".
    	assemblyDataPair.appendChild(createNewContentSection((String)reportAdditionalData.get("PathToFile"), false));
        dataSection.appendChild(assemblyDataPair);
        
        //Add qualified method
    	Element qualifiedMethodDataPair = createNewDataPair("Fully Qualified Test Method", false);
    	qualifiedMethodDataPair.appendChild(createNewContentSection((reportAdditionalData.get("ClassName") + "." + reportAdditionalData.get("MethodName")), false));    	
        dataSection.appendChild(qualifiedMethodDataPair);
        
        anyNode.appendChild(dataSection);
	}
	
	private Element createNewContentSection(String content, boolean isHtml){
		Element captionSection = getNode("Content", content);
        captionSection.setAttribute("ishtml", Boolean.toString(isHtml));
        return captionSection;
	}
	
	/**
	 * The icon key is the enum name of the unit type; IsHtmlErrorText flags ErrorText as HTML.
	 */
	private void handleDefaultExtension(RunUnitNodeBase baseRuNode, Element anyNode) {
		anyNode.appendChild(getNode("IconKey", baseRuNode.getNodeType().toString()));
		anyNode.appendChild(getNode("IsHtmlErrorText", "true"));
	}

	/**
	 * Fills Any for Step and Mix units in this order: TestObject details, custom UI elements when
	 * the object type is known, an optional bitmap checkpoint, an optional API results section,
	 * and then ApplicationModel or, failing that, Descriptive. HideContextInfo is appended last.
	 */
	private void handleOperationNode(RunUnitNodeBase baseRuNode, Element anyNode) {
		RunUnitOperationNode operationNode = (RunUnitOperationNode) baseRuNode;
		if (operationNode != null) {
			anyNode.appendChild(getTestObjectNode(operationNode));
			anyNode.appendChild(getNode("IsHtmlErrorText", "true"));

			String leanFtType = operationNode.getObjectType();
			if (!ReportUtils.isNullOrEmpty(leanFtType)) {
				anyNode.appendChild(getNode("IconKey", leanFtType));

				Element customUiElements = doc.createElement("CustomUIElements");
				// DescriptionLabel comes from OperationDataTitle when present, otherwise "Data".
				if (operationNode.getReportAdditionalData().containsKey("OperationDataTitle")) {
					customUiElements.appendChild(getNode("DescriptionLabel",
							operationNode.getReportAdditionalData().get("OperationDataTitle").toString()));
				} else {
					customUiElements.appendChild(getNode("DescriptionLabel", "Data"));
				}

				// When Title is present TitleToolTip must be present too, as toString is called on
				// its value without a check.
				if (baseRuNode.getReportAdditionalData().containsKey("Title")) {
					customUiElements.appendChild(getNode("FlowTreeNodeCaption",
							baseRuNode.getReportAdditionalData().get("Title").toString()));
					customUiElements.appendChild(getNode("FlowTreeNodeTooltip",
							baseRuNode.getReportAdditionalData().get("TitleToolTip").toString()));
				}

				// A Mix without an exception gets a status indicator like a verification: the
				// failure icon for Failed status, the success icon for any other status.
				if (baseRuNode.getNodeType() == RunUnitNodeType.Mix && baseRuNode.getException() == null) {

					if (baseRuNode.getStatus() == Status.Failed) {
						customUiElements.appendChild(getNode("ErrorListItemStatusIndicatorIconKey", "VerifyFailure"));
					} else {
						customUiElements.appendChild(getNode("ErrorListItemStatusIndicatorIconKey", "VerifySuccess"));
					}
				}

				anyNode.appendChild(customUiElements);

			}

			Map<String, Object> additionalData = baseRuNode.getReportAdditionalData();
			// A checkpoint is written only when both FirstImage and ImageBitmapCheckPointResult
			// exist. Actual and difference images are added when present, each value cast to
			// String.
			if (additionalData != null
				&& (additionalData.containsKey("FirstImage")
					&& additionalData.containsKey("ImageBitmapCheckPointResult"))) {
					Element checkPointElement = doc.createElement("Checkpoint");
					checkPointElement.appendChild(getNode("Type", "Bitmap CheckPoint"));

					if (additionalData.containsKey("FirstImage")) {
						checkPointElement.appendChild(getNode("bmpChkPointFileExpected",  
								(String)additionalData.get("FirstImage")));
					}

					if (additionalData.containsKey("SecondImage")) {
						checkPointElement.appendChild(getNode("bmpChkPointFileActual", 
								(String)additionalData.get("SecondImage")));
					}

					if (additionalData.containsKey("DeltaImage")) {
						checkPointElement.appendChild(getNode("bmpChkPointFileDifferent", 
								(String)additionalData.get("DeltaImage")));
					}

					if(anyNode != null){	
						anyNode.appendChild(checkPointElement);
					}
			}

			Map<String, Object> reportAdditionalData = baseRuNode.getReportAdditionalData();
			// API data is a nested map; its keys decide which of the status subcaption, output
			// table and report link appear.
			if(reportAdditionalData != null && reportAdditionalData.containsKey("API")){
				@SuppressWarnings("unchecked")
				Map<String, Object> apiData = (Map<String, Object>)reportAdditionalData.get("API");
				
				if(apiData != null){
					//Add data section to report node
					Element dataSection = createNewDataSection(false, false);
	                Element captionSection  = createNewCaptionSection("API Test Results", false);
	                
	                dataSection.appendChild(captionSection);

	                //Add failure status message
					if (apiData.containsKey("APIUFTReportStatus")) {
						Element subCaptionSection  = createNewSubCaptionSection((String)apiData.get("APIUFTReportStatus"), true, true);
						
						dataSection.appendChild(subCaptionSection);	
					}
					
					//Add output params
	                if (apiData.containsKey("OutputParamsTable")) {
	                	// The output table is placed as a second pair's label marked HTML, right
	                	// after a plain label pair.
	                	Element outputLabelDataPair = createNewDataPair("Output Parameters", false);
	                	Element tableDataPair = createNewDataPair((String)apiData.get("OutputParamsTable"), true);
	                
	                	
	                	dataSection.appendChild(outputLabelDataPair);
	                	dataSection.appendChild(tableDataPair);
	                }
	                
	                //Add link
	                if (apiData.containsKey("APIUFTReportLink")) {
		    			// The link becomes an ExtLink element with href and target attributes
		    			// inside an HTML-flagged pair.
		    			String link = (String) apiData.get("APIUFTReportLink");
		    			Element linkDataPair = createNewDataPair("External Link", true);
						Element linkElement = getNode("ExtLink", "UFT API Test Report");
						linkElement.setAttribute("href", link);
						linkElement.setAttribute("target", "self");
						linkElement.setAttribute("ishtml", "false");
						linkDataPair.appendChild(linkElement);
						
	                    dataSection.appendChild(linkDataPair);
	                }
	                              
	                anyNode.appendChild(dataSection);
				}
			}

			// Application-model data takes priority; descriptive data is used only when there is
			// none, and nothing is added if both are absent.
			Element appModelNode = getApplicationModelNode(operationNode);
			if (appModelNode != null) {
				anyNode.appendChild(appModelNode);
			} else {
				Element descriptiveNode = getDescriptiveNode(operationNode);
				if (descriptiveNode != null) {
					anyNode.appendChild(descriptiveNode);
				}
			}
		}

		anyNode.appendChild(getNode("HideContextInfo", "true"));
	}
	
	private Element createNewCaptionSection(String content, boolean isHtml){
		Element captionSection = getNode("Caption", content);
        captionSection.setAttribute("ishtml", Boolean.toString(isHtml));
        return captionSection;
	}
	
	/**
	 * With isError the content is wrapped in a red font tag, so "Failed" becomes "<font
	 * color='red'>Failed</font>"; the markup is stored as text, not as elements.
	 */
	private Element createNewSubCaptionSection(String content, boolean isHtml, boolean isError){
		String htmlContent = isError ? "<font color='red'>" + content + "</font>" : content;
		Element captionSection = getNode("SubCaption", htmlContent);
        captionSection.setAttribute("ishtml", Boolean.toString(isHtml));
        return captionSection;
	}
	
	/**
	 * getNode with an empty value gives DataSection an empty text child ahead of IsNestedSection.
	 */
	private Element createNewDataSection(boolean isNestedSection, boolean isHtml){
    	Element dataSection = getNode("DataSection", "");
	   	dataSection.appendChild(getNode("IsNestedSection", Boolean.toString(isNestedSection)));
	   	dataSection.setAttribute("ishtml", Boolean.toString(isHtml));
   	
	   	return dataSection;
	}
	
	/**
	 * Returns the pair holding only its Label; callers append the value element, such as Content
	 * or ExtLink.
	 */
	private Element createNewDataPair(String label, boolean isHtml){
		
		Element dataPair = getNode("DataPair", "");
		
		Element labelNode = getNode("Label", label);
		labelNode.setAttribute("ishtml", Boolean.toString(isHtml));		
		
		dataPair.appendChild(labelNode);
		
	   	return dataPair;
	}

	/**
	 * Casts to RunUnitVerificationNode. The icon and status indicator show failure only for Failed
	 * status, and success for any other status, null included.
	 */
	private void handleVerificationNode (RunUnitNodeBase baseNode, Element anyNode) { 
		
		RunUnitVerificationNode verificationNode = (RunUnitVerificationNode) baseNode;
		
		Element verification = doc.createElement("Verification");
		Element operation = getNode("Operation", verificationNode.getOperation());
		Element data = getNode("Data", verificationNode.getData());
		verification.appendChild(operation);
		verification.appendChild(data);
		anyNode.appendChild(verification);
		anyNode.appendChild(getNode("IsHtmlErrorText", "true"));

		Element customUIElements = doc.createElement("CustomUIElements");
		if (baseNode.getStatus() == Status.Failed) {
			customUIElements.appendChild(getNode("ErrorListItemStatusIndicatorIconKey", "VerifyFailure"));
			anyNode.appendChild(getNode("IconKey", "VerifyFailure"));
		} else {
			customUIElements.appendChild(getNode("ErrorListItemStatusIndicatorIconKey", "VerifySuccess"));
			anyNode.appendChild(getNode("IconKey", "VerifySuccess"));
		}
		customUIElements.appendChild(getNode("HideFlowTreeNodeStatusIndicator", "true"));

		anyNode.appendChild(customUIElements);
	}

	/**
	 * Prefixes an HTML heading only for a GeneralReplayException on an operation node, worded as
	 * Verification for Mix. An operation named Click, for example, gives "<b>Operation 'Click'
	 * failed:</b><BR/>" before the escaped stack trace.
	 */
	private String getErrorString(RunUnitNodeBase baseRuNode) {
		String operationFailureMessage = "";
		if (baseRuNode.getException() instanceof GeneralReplayException
				&& baseRuNode instanceof RunUnitOperationNode) {
			if (baseRuNode.getNodeType() == RunUnitNodeType.Mix) {
				operationFailureMessage = String.format("<b>Verification '%s' failed:</b><BR/>",
						((RunUnitOperationNode)baseRuNode).getName());
			} else {
				operationFailureMessage = String.format("<b>Operation '%s' failed:</b><BR/>",
						((RunUnitOperationNode)baseRuNode).getName());
			}
		}

		// The trace is XML-escaped before it is placed between pre tags, so only the prefix and
		// the tags act as markup.
		return operationFailureMessage + "<pre>" + ReportUtils.xmlEscapeText(getStackTrace(baseRuNode.getException())) + "</pre>";
	}

	/**
	 * Prints the full trace, causes included, into a string and strips carriage returns, leaving
	 * line-feed breaks only.
	 */
	private String getStackTrace(Throwable throwable) {
	    StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw, true);
	    throwable.printStackTrace(pw);
	    return sw.getBuffer().toString().replaceAll("\r", "");
	}

	/**
	 * Builds TestObject from a Path of named objects (left out when the list is null), Operation,
	 * OperationData taken from the description as CDATA, and then Properties.
	 */
	private Element getTestObjectNode(RunUnitOperationNode operationNode) {

		Element propertiesNode = doc.createElement("Properties");
		Map<String, String> properties = operationNode.getProperties();
		if (properties != null) {
			for (Map.Entry<String, String> property : properties.entrySet()) {

				// Properties with null values are skipped; names and values go into CDATA.
				if (property.getValue() == null) {
					continue;
				}

				Element propertyNode = doc.createElement("Property");
				propertyNode.appendChild(getCDataNode("Name", property.getKey()));
				propertyNode.appendChild(getCDataNode("Value", property.getValue()));

				propertiesNode.appendChild(propertyNode);
			}
		}

		Element testObjectNode = doc.createElement("TestObject");
		Element pathNode = doc.createElement("Path");
		Collection<TestObjectData> objectPathList = operationNode.getObjectPathList();
		if (objectPathList != null) {
			for (TestObjectData obj : objectPathList) {
				String objName = obj.getName();
				// Unnamed path entries are skipped, so Path may be empty but is still added.
				if (objName == null || objName.isEmpty()) {
					continue;
				}
				Element objectNode = doc.createElement("Object");
				objectNode.appendChild(getNode("Type", obj.getType()));
				objectNode.appendChild(getCDataNode("Name", objName));
				pathNode.appendChild(objectNode);
			}
			testObjectNode.appendChild(pathNode);
		}

		testObjectNode.appendChild(getNode("Operation", operationNode.getOperation()));
		testObjectNode.appendChild(getCDataNode("OperationData", operationNode.getDescription()));
		testObjectNode.appendChild(propertiesNode);

		return testObjectNode;
	}

	/**
	 * Returns null when there is no app-model data, which makes handleOperationNode try the
	 * descriptive form. Hierarchy entries with empty names are skipped.
	 */
	private Element getApplicationModelNode(RunUnitOperationNode operationNode) {
		Element applicationModelNode = null;
		Map<String, Object> appModelData = operationNode.getAppModelData();
		if (appModelData != null) {
			applicationModelNode = doc.createElement("ApplicationModel");

			applicationModelNode.appendChild(getNode("LogicalName", (String) appModelData.get("AppModelName")));
			applicationModelNode.appendChild(getNode("ClassName", (String) appModelData.get("AppModelClassName")));

			Element appModelTestObjectNode = doc.createElement("TestObject");

			if (appModelData.containsKey("AppModelHierarchy")) {
				@SuppressWarnings("unchecked")
				List<TestObjectData> appModelHierarchyList = (List<TestObjectData>) appModelData
						.get("AppModelHierarchy");
				if (appModelHierarchyList != null) {
					Element pathNode = doc.createElement("Path");
					for (TestObjectData appModelObj : appModelHierarchyList) {
						String objName = appModelObj.getName();
						if (objName == null || objName.isEmpty()) {
							continue;
						}

						Element objectNode = doc.createElement("Object");
						objectNode.appendChild(getNode("Type", appModelObj.getType()));
						objectNode.appendChild(getCDataNode("Name", objName));

						// IconKey is the second dot-separated part of the type: "Web.Button" gives
						// "Button", "A.B.C" gives "B", and a type without a dot gets no IconKey.
						// The type must be non-null here.
						String[] keyParts = appModelObj.getType().split(Pattern.quote("."));
						if (keyParts.length > 1) {
							objectNode.appendChild(getNode("IconKey", keyParts[1]));
						}

						pathNode.appendChild(objectNode);
					}

					appModelTestObjectNode.appendChild(pathNode);
					applicationModelNode.appendChild(appModelTestObjectNode);
				}
			}
		}

		return applicationModelNode;
	}

	/**
	 * Returns null when there is no path or no operation name. Otherwise it builds a
	 * Descriptive/TestObject/Path tree with the same object entries and icon keys as the app-model
	 * form.
	 */
	private Element getDescriptiveNode(RunUnitOperationNode operationNode) {

		Collection<TestObjectData> objectPath = operationNode.getObjectPathList();
		if (objectPath == null || objectPath.isEmpty() || ReportUtils.isNullOrEmpty(operationNode.getOperation())) {
			return null;
		}

		Element descriptiveNode = doc.createElement("Descriptive");
		Element testObjectNode = doc.createElement("TestObject");
		Element pathNode = doc.createElement("Path");

		for (TestObjectData obj : objectPath) {
			if (ReportUtils.isNullOrEmpty(obj.getName())) {
				continue;
			}

			Element objectNode = doc.createElement("Object");
			objectNode.appendChild(getNode("Type", obj.getType()));
			objectNode.appendChild(getCDataNode("Name", obj.getName()));

			String[] keyParts = obj.getType().split(Pattern.quote("."));
			if (keyParts.length > 1) {
				objectNode.appendChild(getNode("IconKey", keyParts[1]));
			}

			pathNode.appendChild(objectNode);
		}

		testObjectNode.appendChild(pathNode);
		descriptiveNode.appendChild(testObjectNode);

		return descriptiveNode;
	}

	/**
	 * Header for the full report: name, the Run unit's start time, timezone, fixed tool names,
	 * then user fields.
	 */
	private Element getGeneralInfoNode() {
		Element node = doc.createElement("GeneralInfo");

		appendChildNode(node, "Name", getGeneralInfoValue("name"));
		appendChildNode(node, "RunStartTime", reportContext.getRootNode().getTime());
		appendChildNode(node, "Timezone", getEnvironmentInfoValue("time_zone"));
		appendChildNode(node, "OrchestrationToolName", "JUnit");
		appendChildNode(node, "OrchestrationToolVersion", getEnvironmentInfoValue("orc_tool_version"));
		appendChildNode(node, "ReportTitle", "LeanFT Report");

		addUserCustomFieldsToGeneralInfoNode(node);

		return node;
	}

	/**
	 * Adds one CustomFields element per user entry, with name and value as attributes.
	 */
	private void addUserCustomFieldsToGeneralInfoNode(Node generalInfoNode) {
		Map<String, String> userGeneralInfo = getGeneralUserInfo();
		if (userGeneralInfo != null && userGeneralInfo.size() > 0) {
			for (Map.Entry<String, String> info : userGeneralInfo.entrySet()) {
				Element fieldNode = doc.createElement("CustomFields");
				fieldNode.setAttribute("name", info.getKey());
				fieldNode.setAttribute("value", info.getValue());
				generalInfoNode.appendChild(fieldNode);
			}
		}
	}

	private Element getEnvironmentNode() {

		String osType = getEnvironmentInfoValue("os_type");
		String osInfo = getEnvironmentInfoValue("os_version");
		// OS version and type combine as the version followed by the type in parentheses, so "10"
		// and "Windows" give "10 (Windows)".
		if (!ReportUtils.isNullOrEmpty(osType)) {
			osInfo += " (" + osType + ")";
		}

		Element node = doc.createElement("Environment");
		appendChildNode(node, "OSInfo", osInfo);
		appendChildNode(node, "HostName", getEnvironmentInfoValue("machine_name"));
		appendChildNode(node, "NumberOfCores", getEnvironmentInfoValue("number_of_cpu"));
		appendChildNode(node, "CpuInfo", getEnvironmentInfoValue("cpu_info"));
		appendChildNode(node, "TotalMemory", getEnvironmentInfoValue("total_memory"));
		appendChildNode(node, "Locale", getEnvironmentInfoValue("locale"));
		appendChildNode(node, "Timezone", getEnvironmentInfoValue("time_zone"));
		appendChildNode(node, "User", getEnvironmentInfoValue("user"));

		return node;
	}

	private String getEnvironmentInfoValue(String key) {
		return ReportUtils.getNotNullValueFromMap(reportContext.getEnvironmentInfo(), key);
	}

	private Element getTestedApplicationNode() {

		Element node = doc.createElement("TestedApplication");

		// These calls pass addIfValueEmpty false, so absent tested-application values produce no
		// element.
		appendChildNode(node, "RuntimeEngineInfo", getTestedApplicationInfoValue("runtime_info"), false);
		appendChildNode(node, "Name", getTestedApplicationInfoValue("aut_name"), false);
		appendChildNode(node, "Path", getTestedApplicationInfoValue("aut_path"), false);
		appendChildNode(node, "Version", getTestedApplicationInfoValue("aut_version"), false);

		return node;
	}

	private String getTestedApplicationInfoValue(String key) {
		return ReportUtils.getNotNullValueFromMap(reportContext.getTestedApplication(), key);
	}

	/**
	 * Keeps only general-info keys starting with user_ and strips that prefix, so user_Build
	 * becomes Build; the general-info map must not be null.
	 */
	private Map<String, String> getGeneralUserInfo() {
		Map<String, String> generalInfo =  reportContext.getGeneralInfo();
		Map<String, String> returnedMap = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : generalInfo.entrySet()) {
			String key = entry.getKey();
			if (key.startsWith("user_")) {
				returnedMap.put(key.subSequence("user_".length(), key.length()).toString(), entry.getValue());
			}
		}
		return returnedMap;
	}

	private String getGeneralInfoValue(String key) {
		return ReportUtils.getNotNullValueFromMap(reportContext.getGeneralInfo(), key);
	}

	private void appendChildNode(Node node, String name, Date dateTime) {
		// Dates are written as yyyy-MM-dd HH:mm:ss in the JVM's default time zone, with a new
		// formatter created on each call.
		String value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateTime);
		node.appendChild(getNode(name, value, true, null));
	}

	private Node appendChildNode(Node node, String name, String value) {
		return appendChildNode(node, name, value, true);
	}

	/**
	 * Returns null without appending when the name is empty, or when the value is empty and
	 * addIfValueEmpty is false; otherwise it returns the appended element.
	 */
	private Node appendChildNode(Node node, String name, String value, boolean addIfValueEmpty) {
		if (ReportUtils.isNullOrEmpty(name) || (!addIfValueEmpty && ReportUtils.isNullOrEmpty(value))) {
			return null;
		}

		return node.appendChild(getNode(name, value, true, null));
	}

	private Element getNode(String name, String value) {
		return getNode(name, value, true, null);
	}

	/**
	 * Adds a text child whenever shouldSetValue is true, turning a null value into an empty
	 * string; attributes are set only from a non-empty map.
	 */
	private Element getNode(String name, String value, boolean shouldSetValue, Map<String, String> attributes) {
		Element node = doc.createElement(name);
		if (shouldSetValue) {
			node.appendChild(doc.createTextNode(value != null ? value : ""));
		}
		
		if (attributes != null && attributes.size() > 0) {
			for (Map.Entry<String, String> info : attributes.entrySet()) {
				node.setAttribute(info.getKey(), info.getValue());
			}
		}

		return node;
	}

	/**
	 * Places the value in one CDATA section; validateElement later converts some plain text into
	 * such sections too, so both forms can appear.
	 */
	private Element getCDataNode(String name, String value) {
		Element node = doc.createElement(name);
		node.appendChild(doc.createCDATASection(value));
		return node;
	}
	
	// Validates that special characters do not exist inside elements and replaces to CData
	private void validateElement(Node element) {
		// Index loop over the live child list; replaceChild keeps its length and positions, so the
		// indexes stay aligned.
		NodeList nodeList = element.getChildNodes();

		for(int i=0;i < nodeList.getLength();i++) {
			Node item = nodeList.item(i);
			String name = item.getNodeName();
			// Children named Description, StartTime or Type are skipped entirely, subtree
			// included.
			if(!fieldsWithoutValidationDictionary.contains(name)) {
				String value = item.getNodeValue();
				// Elements report a null node value and are recursed into, as are empty texts and
				// texts starting with a CDATA marker.
				if(item.hasChildNodes() || ReportUtils.isNullOrEmpty(value) || value.startsWith("<![CDATA[")) {
					validateElement(item);
				}
				else {	
					// Text with any character other than letters, digits or space is swapped for a
					// CDATA section holding the same value, so "Run Results" stays as text while
					// "10 (Windows)" is wrapped.
					Matcher matcher = this.specialCharsPattern.matcher(value);
					if(!matcher.matches()) {
						CDATASection cdata = doc.createCDATASection(value);
						element.replaceChild(cdata, item);
					}
				}
			}
		}
		
	}

	private enum DurationFormat {
	        SECONDS, HHMMSSFFF
	}

	/**
	 * HHMMSSFFF splits the milliseconds, so 3723456 gives 01:02:03.456. SECONDS rounds any
	 * remainder up, so 1500 gives 2, 2000 gives 2 and 0 gives 0.
	 */
	private String formatDuration(long duration, DurationFormat format) {
	    if (format == DurationFormat.HHMMSSFFF) {
	        int millis = (int) (duration % 1000);
	        int totalSecs = (int) (duration / 1000);
	        int totalMins = totalSecs / 60;
	        int totalHours = totalMins / 60;

	        return String.format("%02d:%02d:%02d.%03d", totalHours, totalMins % 60, totalSecs % 60, millis);
	    } else {
	        
	        //Returns duration format to seconds
	    	
	    	int durationSeconds = (int)(duration / 1000);
	    	
	    	if(duration % 1000 > 0 )
	    	{
	    		durationSeconds = durationSeconds + 1;
	    	}
	    	
	    	return "" + durationSeconds;
	    }
	}
	
	/* Utility methods for iteration */
	
	private static Iterable<Node> iterable(final NodeList nodeList) {
	    // Adapter that reads the list by index on each step rather than taking a snapshot; calling
	    // next past the end throws NoSuchElementException, and remove is unsupported.
	    return new Iterable<Node>() {
	        @Override
	        public Iterator<Node> iterator() {
	            return new Iterator<Node>() {
	                int index = 0;

	                @Override
	                public boolean hasNext() {
	                    return index < nodeList.getLength();
	                }

	                @Override
	                public Node next() {
	                    if (hasNext())
	                        return nodeList.item(index++);
	                    throw new NoSuchElementException();
	                }

	                @Override
	                public void remove() {
	                    throw new UnsupportedOperationException();
	                }
	            };
	        }
	    };
	}
}
