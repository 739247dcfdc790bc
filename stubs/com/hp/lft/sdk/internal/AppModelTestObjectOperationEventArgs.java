/*
 * Stand-in for the SDK's data of an operation on a test object of an application model, with the
 * model's information (AppModelName, AppModelClassName).
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.TestObject;

import java.lang.reflect.Method;

public class AppModelTestObjectOperationEventArgs extends TestObjectOperationEventArgs {
    private final Object appModelInfo;

    public AppModelTestObjectOperationEventArgs(Method methodInfo, TestObject testObject, Object[] arguments, Object result, Object additionalInfo, Object appModelInfo) {
        super(methodInfo, testObject, arguments, result, additionalInfo);
        this.appModelInfo = appModelInfo;
    }

    public Object getAppModelInfo() {
        return appModelInfo;
    }
}
