/*
 * Presents a table row in the report by its row number alone, as decimal text.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.sap.ui5.TableRow;

public class TableRowValuePresenter implements ObjectValuePresenter {

	@Override
	public String present(Object obj) {
		return String.valueOf(((TableRow)obj).getRowNumber());
	}
}
