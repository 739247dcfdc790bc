/*
 * Looks up the report node creator for a technology, given its name object.
 */
package com.hp.lft.report.internal;

public interface ITechnologyReportNodeCreatorFactory {
    ITechnologyFactoryReportNodeCreator getTechnologyReportNodeCreator(Object sender);
}
