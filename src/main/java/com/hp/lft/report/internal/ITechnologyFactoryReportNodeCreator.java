/*
 * Contract for building a RunUnitOperationNode from a test object operation event and for
 * refreshing an existing node from a later event.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;

public interface ITechnologyFactoryReportNodeCreator {
    RunUnitOperationNode createNodeFromEventArgs(TestObjectOperationEventArgs eventArgs);
    void updateNodeFromEventArgs(RunUnitOperationNode runUnitOperationNode, TestObjectOperationEventArgs eventArgs);
}
