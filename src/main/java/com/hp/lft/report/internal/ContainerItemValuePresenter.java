/*
 * Renders a container item's identifier as HTML for the report. present emits the shared ex-table
 * style block followed by a one-row table labelled Identifier. presentArgumentName and
 * presentArgumentValue return only the bare name and value cells, so a caller can place them in
 * its own rows. The argument must be a ContainerItem, or the cast throws ClassCastException.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.internal.ContainerItem;

public class ContainerItemValuePresenter implements CollectionObjectValuePresenter {
	
	public ContainerItemValuePresenter() {
		
	}

	@Override
	public String present(Object object) {
		StringBuilder sb = new StringBuilder();
		ContainerItem itemContainer = (ContainerItem)object;
		
		// The style block is inlined on every call, so each returned fragment carries its own
		// ex-table styling when placed alone in a page.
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
		sb.append("<tr>");
		sb.append(String.format("<td class='ex-name'>%s</td>", "Identifier"));
		sb.append(String.format("<td class='ex-value'>%s</td>", itemContainer.getIdentifier()));
		sb.append("</tr>");
		sb.append("</table>");

		return sb.toString();
	}
	
	@Override
    public String presentArgumentName(Object argument)
    {
		return String.format("<td class='ex-name'>%s</td>", "Identifier");
    }

	@Override
    public String presentArgumentValue(Object argument) {
	   	ContainerItem itemContainer = (ContainerItem)argument;
		return String.format("<td class='ex-value'>%s</td>", itemContainer.getIdentifier());
	}

}
