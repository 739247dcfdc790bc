/*
 * Stand-in for the SDK's operation event data: the method run on a test object, its arguments,
 * its result and the engine's additional information on it.
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.TestObject;

import java.lang.reflect.Method;

public class TestObjectOperationEventArgs {
    private final Method methodInfo;
    private final TestObject testObject;
    private final Object[] arguments;
    private final Object result;
    private final Object additionalInfo;

    public TestObjectOperationEventArgs(Method methodInfo, TestObject testObject, Object[] arguments, Object result, Object additionalInfo) {
        this.methodInfo = methodInfo;
        this.testObject = testObject;
        this.arguments = arguments;
        this.result = result;
        this.additionalInfo = additionalInfo;
    }

    public Method getMethodInfo() {
        return methodInfo;
    }

    public TestObject getTestObject() {
        return testObject;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public Object getResult() {
        return result;
    }

    public Object getAdditionalInfo() {
        return additionalInfo;
    }
}
