/*
 * Renders a Class argument as "Type = " plus its full name, for example "Type = java.lang.String".
 */
package com.hp.lft.report.internal;

public class ClassValuePresenter implements ObjectValuePresenter
{
  @Override
  public String present(Object obj)
  {
    Class<?> classInstance = (Class<?>)obj;
    return String.format( "Type = %s",  classInstance.getName() );
  }

}
