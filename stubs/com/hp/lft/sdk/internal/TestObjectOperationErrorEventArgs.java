/*
 * Stand-in for the SDK's data of an operation that failed: the operation and its error.
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.TestObject;

import java.lang.reflect.Method;

public class TestObjectOperationErrorEventArgs extends TestObjectOperationEventArgs {
    private final Exception exception;

    public TestObjectOperationErrorEventArgs(Method methodInfo, TestObject testObject, Object[] arguments, Exception exception) {
        super(methodInfo, testObject, arguments, null, null);
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
