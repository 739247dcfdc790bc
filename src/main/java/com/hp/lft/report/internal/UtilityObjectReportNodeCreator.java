/*
 * Builds a step node for a call on a named utility. The method name is appended to the utility
 * name with a dot, so "Mouse" and "click" give "Mouse.click". That joined name is used as the node
 * name, the tooltip and the bold title. The description comes from the base class's presentation
 * of the arguments, and the object type is the utility name alone.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;

/**
 * Creates the step of an operation of a utility object (mouse, keyboard, image utility)
 */
public class UtilityObjectReportNodeCreator extends BaseFactoryReportNodeCreator
{
  private String utilityName;

  /**
   * Package-private, so only code in this package creates these creators.
   */
  UtilityObjectReportNodeCreator(String utilityName)
  {
    this.utilityName = utilityName;
  }

  @Override
  public RunUnitOperationNode createNodeFromEventArgs(TestObjectOperationEventArgs args)
  {
    String operation = args.getMethodInfo().getName();
    String name = utilityName + "." + operation;

    RunUnitOperationNode node = new RunUnitOperationNodeImpl();
    node.setName(name);
    node.setDescription(getOperationArgumentsPresentation(args));
    node.setObjectType(utilityName);
    node.setOperation(operation);
    node.getReportAdditionalData().put(Constants.Title, getBoldOperationTitle(name));
    node.getReportAdditionalData().put(Constants.TitleToolTip, name);

    return node;
  }
}
