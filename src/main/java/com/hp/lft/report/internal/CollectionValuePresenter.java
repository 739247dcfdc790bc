package com.hp.lft.report.internal;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Handles collection objects, meaning classes that implement Collection
 */
public class CollectionValuePresenter implements ObjectValuePresenter
{
  private ObjectValuePresenterFactory argumentsPresenterFactory = new DefaultArgumentsPresenterFactory();
  protected boolean isComplexCollection;

  @Override
  public String present(Object obj)
  {
    Collection collection = (Collection)obj;

    if(collection != null && collection.size() != 0)
      return getPresentedStringCollection( collection );

    return "";
  }

  protected String getPresentedStringCollection( Iterable collection )
  {
    Collection<String> strObjCollection = new LinkedList<String>();
    boolean firstItem = true;

    for( Object item : collection )
    {
      ObjectValuePresenter presenter = argumentsPresenterFactory.getPresenter( item );
      CollectionObjectValuePresenter containerPresenter = ReportUtils.as( CollectionObjectValuePresenter.class, presenter );
      String strValue;

      if( containerPresenter != null )	// Complex type handling
      {
        if( firstItem )		// Add the name of the field (TestObject or Rect) to the table as a row (table position -> Top Row)
        {
          String argumentName = containerPresenter.presentArgumentName( item );
          strObjCollection.add( argumentName );
          firstItem = false;
          isComplexCollection = true;
        }

        strValue = containerPresenter.presentArgumentValue( item );
      }
      else		// Simple object - toString()
        strValue = presenter.present( item );

      strObjCollection.add( strValue );
    }

    return getCollectionPresentation( strObjCollection );
  }

  protected String getCollectionPresentation( Collection<String> strObjCollection )
  {
    StringBuilder sb = new StringBuilder();

    sb.append( Constants.HtmlTableCssStyle );
    sb.append( "<table class='ex-table'>" );
    sb.append( "<tr>" );

    if( isComplexCollection )	// Add each item into one row - each item is a different test object
      sb.append( ReportUtils.join( "", strObjCollection ) );
    else	// Add all items in one comma separated list
      sb.append( "[ " + ReportUtils.join( " ,", strObjCollection ) + " ]" );

    sb.append( "</tr>" );
    sb.append( "</table>" );

    return sb.toString();
  }
}
