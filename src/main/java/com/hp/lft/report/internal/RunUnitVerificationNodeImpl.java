/*
 * Leaf verification node whose type is fixed to Verification at construction; operation and data
 * stay null until set.
 */
package com.hp.lft.report.internal;

public class RunUnitVerificationNodeImpl extends RunUnitNodeBaseImpl implements RunUnitVerificationNode {

	String operation;
	String data;
	
	public RunUnitVerificationNodeImpl() {
		super(RunUnitNodeType.Verification);
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setOperation(String operation) {
		this.operation = operation;		
	}

	public String getData() {
		return this.data;
	}

	public String getOperation() {
		return operation;
	}

}
