/*
 * Builds the report node for a browser factory call such as launch. It names the node
 * Browser.<operation>, puts the browser type in quotes in the title, and gives the tooltip the
 * same text without markup.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;
import com.hp.lft.sdk.web.BrowserDescription;
import com.hp.lft.sdk.web.BrowserType;

import java.util.ArrayList;
import java.util.List;

public class BrowserFactoryReportNodeCreator extends BaseFactoryReportNodeCreator
{
  @Override
  public RunUnitOperationNode createNodeFromEventArgs(TestObjectOperationEventArgs args)
  {
    String operation = args.getMethodInfo().getName();

    String browserType = "Browser";
    Object[] arguments = args.getArguments();

    final String name = String.format("%s.%s", "Browser", operation);
    final String objectType = "Browser";
    final String technology = "Web";

    List<TestObjectData> objectPath = new ArrayList<TestObjectData>();
    objectPath.add( new TestObjectData( "Web.Browser", browserType ) );

    // Without arguments the title keeps the placeholder type, for example
    // Browser.<operation>("Browser").
    if(arguments != null && arguments.length > 0)
    {
      Object arg0 = arguments[0];
      if("launch".equals(operation))
      {
        // For launch, only an enum whose simple name is BrowserType is read. Any other first
        // argument leaves the placeholder.
        if(arg0.getClass().isEnum() && arg0.getClass().getSimpleName().equals("BrowserType"))
          browserType = ((BrowserType)arg0).getBrowserTypeString();
      }
      else
      {
        BrowserDescription browserDescription = (BrowserDescription)arg0;

        // A description with no type gives an empty type, shown in the title as "".
        if(browserDescription != null && browserDescription.getType() != null)
          browserType = browserDescription.getType().getBrowserTypeString();
        else
          browserType = "";
      }
    }

    RunUnitOperationNode browserNode = new RunUnitOperationNodeImpl();
    browserNode.setName( name );
    browserNode.setDescription( getOperationArgumentsPresentation( args ));
    browserNode.setObjectType( objectType );
    browserNode.setTechnology( technology );
    browserNode.setOperation( operation );
    browserNode.setObjectPathList( objectPath );

    browserType = "\"" +browserType + "\"";
    String title = String.format( "%s(%s)",  browserNode.getName(), browserType);
    // The tooltip keeps the plain title, while the Title entry gets the part after the first dot
    // wrapped in an emphasis span.
    String titleToolTip = title;
    title = getBoldOperationTitle(titleToolTip);
    browserNode.getReportAdditionalData().put( Constants.Title, title );
    browserNode.getReportAdditionalData().put( Constants.TitleToolTip, titleToolTip );

    return browserNode;
  }
}
