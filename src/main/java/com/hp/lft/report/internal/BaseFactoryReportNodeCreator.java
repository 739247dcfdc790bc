/*
 * Shared helpers for report node creators. Argument arrays become HTML tables through
 * ArgumentTablePresenter, name/value pairs go through DictionaryValuePresenter, and in operation
 * titles the part after the first dot is wrapped in an emphasis span.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all factory report node creators
 */
public abstract class BaseFactoryReportNodeCreator implements ITechnologyFactoryReportNodeCreator
{
  protected String getOperationArgumentsPresentation(TestObjectOperationEventArgs args)
  {
    Object[] arguments = args.getArguments();
    if( arguments != null && arguments.length > 0 )
    {
      ArgumentTablePresenter argumentTablePresenter = new ArgumentTablePresenter();
      String argumentTable = argumentTablePresenter.buildArgumentsTable( arguments );
      if(!argumentTable.isEmpty())
        return argumentTable;
    }
    return "";
  }

  protected String getOperationArgumentsPresentation(Object[] args)
  {
    // Passing null for values makes this single array the values, labelled arg0, arg1 and so on,
    // instead of the names.
    return getOperationArgumentsPresentation(args, null);
  }

  protected String getOperationArgumentsPresentation(Object[] names, Object[] values)
  {
    if( names != null && names.length > 0 )
    {
      ArgumentTablePresenter argumentTablePresenter = new ArgumentTablePresenter();
      String argumentTable = values != null ? argumentTablePresenter.buildArgumentsTable(names, values) : argumentTablePresenter.buildArgumentsTable(names);
      if(!argumentTable.isEmpty())
        return argumentTable;
    }
    return "";
  }

  protected String getOperationArgumentsPresentationAsDictionary(Object[] names, Object[] values){
    if (names == null || names.length == 0){
      return "";
    }

    Map<String, Object> map = new HashMap<String, Object>();
    for (int i = 0; i < names.length; i++){
      // Each name must be a String, and values must be at least as long as names. A repeated name
      // keeps the last value.
      map.put((String)names[i], values[i]);
    }

    DictionaryValuePresenter dictionaryPresenter = new DictionaryValuePresenter();
    return dictionaryPresenter.present(map);
  }

  protected String getBoldOperationTitle(String operationTitle){
    // Splits at the first dot only, so "Browser.launch(\"x\")" becomes "Browser.<span
    // class='emphasis'>launch(\"x\")</span>". A title without a dot is wrapped whole.
    int firstIndexOfChar = operationTitle.indexOf(".");
    if(firstIndexOfChar > -1){
      String prefix = operationTitle.substring(0, firstIndexOfChar + 1);
      String suffix = operationTitle.substring(firstIndexOfChar + 1, operationTitle.length());
      operationTitle =  prefix + "<span class='emphasis'>" + suffix +"</span>";
    }
    else
      operationTitle = "<span class='emphasis'>" + operationTitle +"</span>";

    return operationTitle;
  }

  /**
   * A no-op default, so a creator that builds the complete node at creation does not have to
   * override the update step.
   */
  @Override
  public void updateNodeFromEventArgs(RunUnitOperationNode node, TestObjectOperationEventArgs args)
  {
  }
}
