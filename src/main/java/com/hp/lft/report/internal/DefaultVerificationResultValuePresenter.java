/*
 * Renders one verification result as an HTML table row. The value is a HashMap whose Result entry
 * is a Boolean and whose Arg1 and Arg2 entries, when present, are rendered through
 * VerificationArgumentsPresenterFactory. Each rendered argument is wrapped in a styled ex-table
 * inside its own cell. A failed verification paints the mismatching argument red: the only
 * argument for a single-argument check, otherwise the second one.
 */
package com.hp.lft.report.internal;

import java.util.HashMap;

public class DefaultVerificationResultValuePresenter implements VerificationResultValuePresenter {
	
	@Override
	public String presentValue(Object value) {
        // The verification-specific factory chooses the presenters for both arguments.
        DefaultArgumentsPresenterFactory argumentsPresenterFactory = new VerificationArgumentsPresenterFactory();

        String arg1Table = "";
        String arg2Table = "";

        Object arg1 = null;
        Object arg2 = null;
        
		// Opens a table without closing it; each cell below appends the rendered argument and then
		// the closing table tag.
		String tableWithStyleString = 		
                                        "<style>"+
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
                                        "}</style>" +
                                        "<table class='ex-table'>";
                                            
        @SuppressWarnings("unchecked")
		HashMap<String, Object> validationResult = (HashMap<String, Object>) value;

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
        
		// The row is opened before the null check, but a null map returns an empty string and this
		// buffer is discarded.
		sb.append("<tr>");

		if(validationResult == null) return "";
        // The Result entry must be present, because unboxing a missing entry throws
        // NullPointerException.
        boolean result = (Boolean)validationResult.get("Result");
        
		if(validationResult.containsKey("Arg1")) arg1 = validationResult.get("Arg1");

		if(validationResult.containsKey("Arg2")) arg2 = validationResult.get("Arg2");
		
		// A missing or null argument leaves its table text empty, so its cell holds an empty
		// styled table.
		if (arg1 != null) {
			ObjectValuePresenter presenter = argumentsPresenterFactory.getPresenter(arg1);
			arg1Table = presenter.present(arg1);
		}

		if (arg2 != null) {
			ObjectValuePresenter presenter = argumentsPresenterFactory.getPresenter(arg2);
			arg2Table = presenter.present(arg2);
		}
		
		// Without a SingleArgumentVerification entry, the check counts as single-argument exactly
		// when Arg2 is absent or null. For example, {Result=false, Arg1=x, Arg2=y} gives two
		// cells, with the second in red.
		boolean singleArgumentVerification = validationResult.containsKey("SingleArgumentVerification") ? (Boolean)validationResult.get("SingleArgumentVerification") : arg2 == null;	

		// A pass shows one plain cell, or two when the check compares two arguments.
		if (result) {
		    //pass 
			sb.append("<td class='ex-value'>" + tableWithStyleString + arg1Table + "</table></td>");
		
			if (!singleArgumentVerification) {
                sb.append("<td class='ex-value'>" + tableWithStyleString + arg2Table + "</table></td>");
		    }
		}
		else {
		    //failed 
			if (singleArgumentVerification) {
				sb.append("<td class='ex-value'><font color='red'>" + tableWithStyleString + arg1Table + "</table></font></td>");
            }
			else {
				sb.append("<td class='ex-value'>" + tableWithStyleString + arg1Table + "</table></td>");
				sb.append("<td class='ex-value'><font color='red'>" + tableWithStyleString + arg2Table + "</table></font></td>");
			}
		}
		sb.append("</tr>");
        return sb.toString();
    }

}
