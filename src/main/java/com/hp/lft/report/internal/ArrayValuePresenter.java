/*
 * Copies any array, primitive arrays included since Array.get boxes each element, into an
 * ArrayList. It renders that list with whatever presenter the factory picks for it, or returns an
 * empty string when there is none.
 */
package com.hp.lft.report.internal;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Handles arrays by presenting their elements as a list
 */
public class ArrayValuePresenter extends CollectionValuePresenter
{
  private ObjectValuePresenterFactory argsFactory = new DefaultArgumentsPresenterFactory();

  @Override
  public String present(Object obj)
  {
    int len = Array.getLength(obj);
    ArrayList arrayList = new ArrayList( len );
    
    for( int i=0; i<len; i++)
      arrayList.add( Array.get( obj, i ) );
    
    ObjectValuePresenter presenter = argsFactory.getPresenter( arrayList );
    if(presenter != null)
      return presenter.present( arrayList );
    
    return "";
  }

}
