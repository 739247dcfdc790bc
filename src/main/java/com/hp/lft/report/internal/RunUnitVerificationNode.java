/*
 * Report node carrying a verification's operation name and its data string.
 */
package com.hp.lft.report.internal;

public interface RunUnitVerificationNode extends RunUnitNodeBase {
	
	 void setData(String data);
	 void setOperation(String operation);
	 
	 String getData();
	 String getOperation();	 
}
