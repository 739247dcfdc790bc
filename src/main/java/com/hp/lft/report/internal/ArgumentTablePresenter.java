/*
 * Builds an HTML name/value table for operation arguments, using the shared table CSS and asking
 * the presenter factory for each value's cell text. A value with no presenter gets an empty cell.
 */
package com.hp.lft.report.internal;

import java.util.ArrayList;

public class ArgumentTablePresenter
{
  private ObjectValuePresenterFactory argsFactory = new DefaultArgumentsPresenterFactory();

  public String buildArgumentsTable(Object[] values)
  {
    if( values.length == 0)
      return "";
    
    // Default labels follow position, so three values get arg0, arg1 and arg2.
    ArrayList<String> indices = new ArrayList<String>();
    
    for(int i = 0; i < values.length; i++)
      indices.add(String.format("arg%s", i));
    
    return buildArgumentsTable(indices.toArray(), values);
  }
  
  public String buildArgumentsTable(Object[] names, Object[] values)
  {
    // An empty values array gives an empty string. A non-empty one always gives a table, even when
    // every value is null and no row is written.
    if( values.length == 0)
      return "";
    
    StringBuilder sb = new StringBuilder();
    
    sb.append( Constants.HtmlTableCssStyle );
    sb.append( "<table class='ex-table'>" );
    
    for(int i = 0; i < values.length; i++)
    {
      // Null values are skipped without shifting labels: for values {a, null, b} the rows are arg0
      // and arg2. names must be at least as long as values.
      if(values[i] != null)
      {
        sb.append( String.format( "<tr><td class='ex-name'>%s</td><td class='ex-value'>", names[i]) );
        sb.append(getArgumentPresentation(values[i]));
        sb.append( "</td></tr>" );
      }
    }

    sb.append( "</table>" );
    
    return sb.toString();
  }
  
  private String getArgumentPresentation(Object value)
  {
    ObjectValuePresenter presenter = argsFactory.getPresenter(value);
    
    if (presenter != null)
      return presenter.present(value);
    
    return "";
  }
}
