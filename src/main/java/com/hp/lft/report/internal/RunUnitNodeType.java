/*
 * Kinds of report nodes; addNode compares them to choose nesting, sibling placement or immediate
 * closing.
 */
package com.hp.lft.report.internal;

public enum RunUnitNodeType {
	Run,	
	Assembly,	
	Namespace,		
	Package,	
	Class,	
	ClassCase,	
	Test,	
	TestCase,	
	Step,	
	CustomStep,	
	Region,	
	RunTimeError,	
	Verification,	
	BusinessProcess,	
	BusinessComponent,	
	Flow,	
	Group,	
	Iteration,	
	Xml,	
	Suite,	
	TestContainer,	
	Mix
}
