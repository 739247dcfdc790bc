/*
 * Builds the operation report node for a SAP GUI sender, attributing every operation to the
 * session object.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;

public class SapGuiFactoryReportNodeCreator extends BaseFactoryReportNodeCreator {
	@Override
	public RunUnitOperationNode createNodeFromEventArgs(TestObjectOperationEventArgs args) {

		final String ActionPerformer = "Session";
		final String SAPTechnology = "SAPGUI";
		final String SessionLeanFTType = "GuiSession";

		String operation = args.getMethodInfo().getName();
		// Example: an operation named sendCommand yields Session.sendCommand; the char '.' joins
		// as text because the left operand is a String.
		String name = ActionPerformer + '.' + operation;

		RunUnitOperationNode sapNode = new RunUnitOperationNodeImpl();
		sapNode.setName(name);
		// The description holds the call's arguments as rendered by the base creator's helper.
		sapNode.setDescription(getOperationArgumentsPresentation(args));
		sapNode.setObjectType(SessionLeanFTType);
		sapNode.setTechnology(SAPTechnology);
		sapNode.setOperation(operation);

		String operationTitle = getBoldOperationTitle(name);
		// Title gets the bolded form for display, while TitleToolTip keeps the plain name.
		sapNode.getReportAdditionalData().put("Title", operationTitle);
		sapNode.getReportAdditionalData().put("TitleToolTip", name);

		return sapNode;
	}
}
