/*
 * Fallback HTML rendering for objects that have no specific presenter: the properties
 * DefaultObjectPropertiesReader derives from their getters become table rows. present gives a full
 * name/value table. presentArgumentName and presentArgumentValue each wrap a one-column table in a
 * td, one holding the names and the other the values, so a caller can put them side by side. Each
 * method reads the properties again, invoking the object's getters once per call.
 */
package com.hp.lft.report.internal;

import java.util.Map;

public class DefaultValuePresenter implements CollectionObjectValuePresenter {
	/**
	 * Used only in presentArgumentValue, to pass each already-rendered property string through a
	 * presenter a second time.
	 */
	private ObjectValuePresenterFactory argumentsPresenterFactory;
	private ObjectPropertiesReader propertiesReader;
	
	public DefaultValuePresenter() {
		argumentsPresenterFactory = new DefaultArgumentsPresenterFactory();
		propertiesReader = new DefaultObjectPropertiesReader();
	}
	
	@Override
    public String present(Object value)
    {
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
		
		// Keys are property names such as name or isEnabled. Values are HTML text that each
		// property's presenter has already produced, so they go into the cell as they are.
		Map<String, String> propertiesMap = propertiesReader.getPropertiesMap(value);
		
		for(Map.Entry<String, String> property : propertiesMap.entrySet()) {

			sb.append("<tr>");
			sb.append(String.format("<td class='ex-name'>%s</td>", property.getKey()));
			sb.append(String.format("<td class='ex-value'>%s</td>", property.getValue()));
		    sb.append("</tr>");
		}

		sb.append("</table>");
		
        return sb.toString();
    }
	
	 @Override
	    public String presentArgumentName(Object value)
	    {
	        StringBuilder sb = new StringBuilder();

	        // Unlike present, this wraps the fragment in its own td, so it can sit directly in a
	        // caller's row.
	        sb.append("<td>");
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
			
			Map<String, String> propertiesMap = propertiesReader.getPropertiesMap(value);
			
			// Names follow the map's insertion order, so row i here lines up with row i of
			// presentArgumentValue when the reader returns the same properties both times.
			for(Map.Entry<String, String> property : propertiesMap.entrySet()) {

				sb.append("<tr>");
				sb.append(String.format("<td class='ex-name'>%s</td>", property.getKey()));
			    sb.append("</tr>");
			}

			sb.append("</table>");
			sb.append("</td>");
			
			return sb.toString();
	    }

	    @Override
	    public String presentArgumentValue(Object value)
	    {
	        StringBuilder sb = new StringBuilder();
	        
	        sb.append("<td>");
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
			
			Map<String, String> propertiesMap = propertiesReader.getPropertiesMap(value);
			
			for(Map.Entry<String, String> property : propertiesMap.entrySet()) {
			
				sb.append("<tr>");
				// Map values are strings, so the factory's String branch selects
				// PrimitiveValuePresenter for each of them.
				ObjectValuePresenter presenter = argumentsPresenterFactory.getPresenter(property.getValue());
				String presenterValue = presenter.present(property.getValue());
				sb.append(String.format("<td class='ex-value'>%s</td>", presenterValue));
			    sb.append("</tr>");
			}

			sb.append("</table>");
			sb.append("</td>");
	        
	        return sb.toString();
	    }

}
