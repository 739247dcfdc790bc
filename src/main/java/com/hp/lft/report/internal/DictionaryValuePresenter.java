/*
 * Renders a Map as an HTML name/value table after the shared ex-table style block, with one row
 * per key in the map's own iteration order.
 */
package com.hp.lft.report.internal;

import java.util.Map;

public class DictionaryValuePresenter implements ObjectValuePresenter {

	public DictionaryValuePresenter() {
		
	}

	@Override
	public String present(Object object) {
		Map<?, ?> map = (Map<?, ?>)object;
		StringBuilder sb = new StringBuilder();
		
		sb.append("<style>"+
		          ".ex-table{"+
				  "border-collapse: collapse !important;"+
				  "width: auto;"+
				  "height: auto;"+
				  "}"+
				  ".ex-table,.ex-table tr,.ex-table td{"+
				  "border: 1px solid #c6c6c6;"+
				  "}"+
				  ".ex-table td{"+
				  "padding: 5px 10px;"+
				  "vertical-align: top;"+
				  "width: auto;"+
				  "}"+
				  ".ex-table .ex-name{"+
				  "font-size: 13px;"+
				  "font-weight: bold;"+
				  "background-color: #f3f3f3;"+
				  "white-space: nowrap;"+
				  "}"+
				  ".ex-table .ex-value{"+
				  "color: #5a5a5a;"+
				  "}</style>");
		sb.append("<table class='ex-table'>");
		
		for (Object key : map.keySet()) {
		    sb.append("<tr>");
		    sb.append(String.format("<td class='ex-name'>%s</td>", key.toString()));
			// Values are formatted with %s, so a null value shows as the text null and nested
			// objects appear through their toString rather than another presenter.
			sb.append(String.format("<td class='ex-value'>%s</td>", map.get(key)));
		    sb.append("</tr>");
		}

		sb.append("</table>");
		
		return sb.toString();
	}

}
