/*
 * Holds the string constants shared by the report code: data-map keys such as Title and
 * TitleToolTip, the inline CSS placed before HTML tables, XML names, environment and snapshot
 * field names, and keys for API test data. The literal values are compile-time constants, so the
 * Java compiler copies them into each class that uses them, and those classes must be rebuilt when
 * one changes.
 */
package com.hp.lft.report.internal;

import java.nio.file.Paths;

public class Constants
{
  // Tool general information
  public static final String ToolName               = "LeanFT";
  public static final String ReportFileName         = "runresults";
  public static final String DefaultTitle           = "Run Results";

  /**
   * Prepended to each HTML table the presenters build, so every fragment carries its own styling.
   * It gives collapsed 1px borders, 5px by 10px cell padding, bold nowrap names on a light
   * background in ex-name cells, and muted text in ex-value cells. Renaming a class here means
   * changing every piece of table markup that uses ex-table, ex-name or ex-value.
   */
  public static final String HtmlTableCssStyle = "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>";

  public static final String VriPropertyName        = "VRI";
  public static final String VriPropertyValue       = "*Test object description contains also VRI definitions";

  // Data keys and titles
  public static final String Title                  = "Title";
  /**
   * The node creators store the bold HTML title under Title and the same text without markup under
   * this key.
   */
  public static final String TitleToolTip           = "TitleToolTip";
  /**
   * Holds the same string as XmlNodeNames.Data but is a separate constant, so changing one leaves
   * the other as it is.
   */
  public static final String ArgumentsTitle         = "Data";
  public static final String CSS                    = "CSS";
  public static final String XPath                  = "XPath";
  /**
   * Unlike the key constants around it, this value is label text ending in a colon.
   */
  public static final String MobileServerAddress    = "Mobile Center Server:";

  // Environment variables
  public static final String EnvVarLeanftBPTTest		= "LEANFT_BPT_RUN_DATA";
  public static final String EnvVarLeanftTestDataFields = "LEANFT_TEST_DATA_FIELDS";

  public static final String EnvironmentFile		= "EnvData.xml";
  public static final String OperationDataTitle		= "OperationDataTitle";

  /**
   * ClassName here and XmlNodeNames.ClassName hold the same string. Inside XmlNodeNames, the
   * simple name ClassName refers to the nested one.
   */
  public static final String ClassName				= "ClassName";
  public static final String MethodName				= "MethodName";
  public static final String PathToFile				= "PathToFile";

  // Commands message field names
  public static class MessageFieldNames
    {
      public static final String UpdateReportSessionSettings     = "UpdateReportSessionSettings";
      /**
       * The constant's name and its value differ, so code that matches on the string must use
       * "SnapshotData".
       */
      public static final String SnapshotFilterData              = "SnapshotData";
    }

    // Environment dictionary field names
    public static class EnvironmentFieldNames
    {
      /**
       * Environment keys use lower snake case, while the XML names below use PascalCase. So
       * Locale, CpuInfo, TotalMemory and User each exist twice, with different strings.
       */
      public static final String MachineName     = "machine_name";
      public static final String OsType              = "os_type";
      public static final String OsVersion         = "os_version";
      public static final String RunTime             = "run_time";
      public static final String CpuInfo             = "cpu_info";
      public static final String NumberOfCpu         = "number_of_cpu";
      public static final String TotalMemory         = "total_memory";
      public static final String TimeZone            = "time_zone";
      public static final String Locale              = "locale";
      public static final String User                = "user";
      public static final String ProductVersion      = "product_version";
    }

    // Environment additional info field names
    public static class AutInfo
    {
      /**
       * Uses the same lower snake case style as the environment keys.
       */
      public static final String RuntimeInfo     	= "runtime_info";
      public static final String AutName             = "aut_name";
      public static final String AutPath             = "aut_path";
      public static final String AutVersion          = "aut_version";
    }

  public static class Snapshots
  {
	  /**
	   * Keys for the tested object's parent, given as absolute x and y plus width and height.
	   */
	  public static final String TestObjectParent                    = "parent";
	  public static final String TestObjectParentRectX               = "abs_x";
	  public static final String TestObjectParentRectY               = "abs_y";
	  public static final String TestObjectParentRectWidth           = "width";
	  public static final String TestObjectParentRectHeight          = "height";

	  /**
	   * The highlight keys carry a Snapshot prefix, which keeps them apart from the parent keys
	   * above that use plain width and height.
	   */
	  public static final String SnapshotBitmap                      = "SnapshotBitmapRef";
	  public static final String SnapshotHighlightRectX              = "SnapshotHighlightRectX";
	  public static final String SnapshotHighlightRectY              = "SnapshotHighlightRectY";
	  public static final String SnapshotHighlightRectWidth          = "SnapshotHighlightRectWidth";
	  public static final String SnapshotHighlightRectHeight         = "SnapshotHighlightRectHeight";

	  public static final String UserDefinedImage                    = "UserDefinedImage";

	  /**
	   * Built with Paths.get, so the separator follows the platform: Resources/Snapshots on Linux
	   * and Resources\Snapshots on Windows. Unlike the literal constants, these are computed when
	   * the class loads and are not copied into callers.
	   */
	  public static final String SnapshotsFolder                     = Paths.get("Resources", "Snapshots").toString();
	  public static final String UserFolder                          = Paths.get("Resources", "User").toString();
	  /**
	   * Includes the leading dot, so it can be appended straight to a file name.
	   */
	  public static final String ImageExtension                      = ".png";
  }

  public static class XmlNodeNames
  {
	  /**
	   * The root element name of the results XML.
	   */
	  public static final String Root                      = "Results";
	  public static final String ReportNode                = "ReportNode";
	  public static final String GeneralInfo               = "GeneralInfo";	// General information on the test
	  public static final String Data                      = "Data";
	  /**
	   * Inside this nested class, the simple name ToolName means this element name, not the outer
	   * tool name constant.
	   */
	  public static final String ToolName                  = "ToolName";
	  public static final String ToolVersion               = "ToolVersion";
	  public static final String CustomFields              = "CustomFields";
	  public static final String Environment               = "Environment";
	  public static final String TestedApplication         = "TestedApplication";	// Object containing information about the application tested
	  public static final String Extension                 = "Extension";
	  public static final String Any                       = "Any";
	  public static final String IconKey                   = "IconKey";
	  public static final String Properties                = "Properties";
	  public static final String Property                  = "Property";
	  public static final String TestObject                = "TestObject";	// This object contains information about the tested object.
	  public static final String Object                    = "Object";
	  public static final String Path                      = "Path";
	  public static final String HideContextInfo           = "HideContextInfo";
	  public static final String ApplicationModel          = "ApplicationModel";
	  public static final String Descriptive               = "Descriptive";
	  public static final String LogicalName               = "LogicalName";	// Name of the test object
	  public static final String ClassName                 = "ClassName";
	  public static final String CustomUIElements          = "CustomUIElements";
	  public static final String DescriptionLabel          = "DescriptionLabel";
	  public static final String FlowTreeNodeCaption       = "FlowTreeNodeCaption";
	  public static final String FlowTreeNodeTooltip       = "FlowTreeNodeTooltip";
	  public static final String Verification              = "Verification";
	  public static final String ErrorListItemStatusIndicatorIconKey = "ErrorListItemStatusIndicatorIconKey";
	  public static final String HideFlowTreeNodeStatusIndicator      = "HideFlowTreeNodeStatusIndicator";
	  public static final String IsHtmlErrorText           = "IsHtmlErrorText";
	  public static final String Name                      = "Name";
	  public static final String Description               = "Description";
	  public static final String Type                      = "Type";
	  public static final String Value                     = "Value";
	  public static final String StartTime                 = "StartTime";
	  public static final String Duration                  = "Duration";
	  public static final String Result                    = "Result";
	  public static final String ErrorText                 = "ErrorText";
	  public static final String Links                     = "Links";
	  public static final String Snapshot                  = "Snapshot";
	  public static final String StepCustomImagePath       = "StepCustomImagePath";
	  public static final String Repository                = "Repository";
	  public static final String Operation                 = "Operation";
	  public static final String OperationData             = "OperationData";
	  public static final String RunStartTime              = "RunStartTime";
	  public static final String Timezone                  = "Timezone";
	  public static final String Locale                    = "Locale";
	  public static final String OrchestrationToolName     = "OrchestrationToolName";
	  public static final String OrchestrationToolVersion  = "OrchestrationToolVersion";
	  public static final String ReportTitle               = "ReportTitle";
	  public static final String Field                     = "Field";
	  public static final String OSInfo                    = "OSInfo";
	  public static final String HostName                  = "HostName";
	  public static final String NumberOfCores             = "NumberOfCores";
	  public static final String CpuInfo                   = "CpuInfo";
	  public static final String TotalMemory               = "TotalMemory";
	  public static final String User                      = "User";
	  public static final String RuntimeEngineInfo         = "RuntimeEngineInfo";
	  public static final String Version                   = "Version";
  }

  // API Constants
  public static class API
  {
    public static final String APITestResult        = "API Test Result";
    /**
     * This and the next keys go in the map that ApiTestRunNodeCreator stores under "API". This one
     * holds the HTML table of output parameters.
     */
    public static final String OutputParamsTable    = "OutputParamsTable";
    /**
     * Holds the relative backslash link from the report folder to the unpacked run_results.html.
     */
    public static final String APIUFTReportLink     = "APIUFTReportLink";
    /**
     * Present only when the API run failed, and holds the failure message.
     */
    public static final String APIUFTReportStatus   = "APIUFTReportStatus";
  }
}
