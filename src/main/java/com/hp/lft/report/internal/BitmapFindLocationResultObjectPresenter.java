/*
 * Renders a bitmap location search result as an HTML table holding the found point's coordinates,
 * formatted by PointValuePresenter, and the actual similarity.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.internal.BitmapFindLocationResultObject;

import java.awt.Point;

public class BitmapFindLocationResultObjectPresenter implements ObjectValuePresenter
{
  ObjectValuePresenter pointPresenter = new PointValuePresenter();

  @Override
  public String present(Object obj)
  {
    StringBuilder sb = new StringBuilder();

    sb.append( Constants.HtmlTableCssStyle );
    sb.append( "<table class='ex-table'>" );

    BitmapFindLocationResultObject result = (BitmapFindLocationResultObject) obj;

    Point point = result.getFoundPoint();
    // With no found point both rows are left out, and an empty styled table is still returned.
    if( point != null )
    {
      sb.append( "<tr>" );
      sb.append( String.format( "<td class='ex-name'>%s</td>", "Coordinates" ) );
      sb.append( String.format( "<td class='ex-value'>%s</td>", pointPresenter.present( point ) ) );
      sb.append( "</tr>" );

      sb.append( "<tr>" );
      sb.append( String.format( "<td class='ex-name'>%s</td>", "Similarity" ) );
      // %s writes the similarity through its string form, with no rounding.
      sb.append( String.format( "<td class='ex-value'>%s</td>", result.getActualSimilarity() ) );
      sb.append( "</tr>" );
    }

    sb.append( "</table>" );

    return sb.toString();
  }

}
