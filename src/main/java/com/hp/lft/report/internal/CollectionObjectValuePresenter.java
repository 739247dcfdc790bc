/*
 * Presents complex collection items, splitting a header name from each item's value.
 */
package com.hp.lft.report.internal;

public interface CollectionObjectValuePresenter extends ObjectValuePresenter
{
  String presentArgumentName(Object obj);
  String presentArgumentValue(Object obj);
}
