/*
 * Builds report nodes for mobile device-lock operations. createNodeFromEventArgs derives a title
 * from the method name and its first argument, such as Device.Lock("name"), and stores it in bold
 * form as Title and in plain form as TitleToolTip in the node's additional data. The object type
 * is always Device and the technology always Mobile; the description comes from the shared
 * argument presenter.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;
import com.hp.lft.sdk.mobile.DeviceDescription;
import com.hp.lft.sdk.mobile.DeviceInfo;

import java.lang.reflect.Method;

public class MobileLabFactoryReportNodeCreator extends BaseFactoryReportNodeCreator {

    @Override
    public RunUnitOperationNode createNodeFromEventArgs(TestObjectOperationEventArgs args) {

        String objectType = "Device";
        String technology = "Mobile";

        Object[] eventArguments = args.getArguments();
        String operationTitle = "";
        String name;
        if(eventArguments != null && eventArguments.length > 0) {
            operationTitle = getOperationTitle(args.getMethodInfo(), eventArguments[0]);
        }

        // An empty title (no arguments, a null first argument, or an empty name for
        // lockDeviceByName) is replaced by the method name for both name and title; any other
        // title leaves the node name as Device.Lock while the title carries the device name.
        if(operationTitle != null && operationTitle.isEmpty()) {
            name = operationTitle = args.getMethodInfo().getName();
        } else {
            name = getDeviceLock();
        }



        RunUnitOperationNode mobileNode = new RunUnitOperationNodeImpl();

        mobileNode.setName(name);
        mobileNode.setDescription(getOperationArgumentsPresentation(args));
        mobileNode.setObjectType(objectType);
        mobileNode.setTechnology(technology);
        // The tooltip keeps the plain title; only the Title entry gets the bold form from
        // getBoldOperationTitle.
        String operationToolTip = operationTitle;
        operationTitle = getBoldOperationTitle(operationTitle);

        mobileNode.getReportAdditionalData().put("Title", operationTitle);
        mobileNode.getReportAdditionalData().put("TitleToolTip", operationToolTip);

        return mobileNode;
    }

    /**
     * Maps each lock method to its title builder; any other method name gets plain Device.Lock.
     */
    private String getOperationTitle(Method methodInfo, Object argument) {
        switch (methodInfo.getName()) {
            case "lockDeviceByName":
                return getLockDeviceByName(argument);
            case "lockDevice":
                return getLockDeviceByDescription(argument);
            case "lockDeviceByInfo":
            case "tryLockDeviceByInfo":
                return getLockDeviceByInfo(argument);
            default:
                return getDefault();
        }
    }

    /**
     * A description without a name yields Device.Lock, while a null description yields an empty
     * title, so the caller falls back to the method name.
     */
    private String getLockDeviceByDescription(Object argument) {
        DeviceDescription deviceDescription = (DeviceDescription)argument;
        if(deviceDescription != null) {
            String deviceName = deviceDescription.getName();
            if(deviceName != null && !deviceName.isEmpty()) {
                return getFormattedName(deviceName);
            } else {
                return getDeviceLock();
            }
        }
        return "";
    }

    private String getDefault() {
        return getDeviceLock();
    }

    /**
     * A null device info yields an empty title; a name that throws on reading or comes back null
     * yields Device.Lock, and an empty name is formatted as Device.Lock("").
     */
    private String getLockDeviceByInfo(Object argument) {
        DeviceInfo deviceInfo = (DeviceInfo) argument;
        if(deviceInfo != null) {
            String deviceName = null;
            try {
                deviceName = deviceInfo.getName();
            } catch (GeneralLeanFtException e) {
                e.printStackTrace();
            }
            return deviceName != null ? getFormattedName(deviceName) : getDeviceLock();
        }
        return "";
    }

    /**
     * A null or empty name yields an empty title.
     */
    private String getLockDeviceByName(Object argument) {
        String deviceName = (String) argument;
        if(deviceName != null && !deviceName.isEmpty()) {
            return getFormattedName(deviceName);
        }
        return "";
    }

    /**
     * Quotes the name and escapes inner double quotes with a backslash; a device named Lab "A"
     * becomes Device.Lock("Lab \"A\"").
     */
    private String getFormattedName(String deviceName) {
        deviceName = "\"" + deviceName.replace("\"","\\\"") + "\"";
        return  String.format("%s(%s)", getDeviceLock(), deviceName);
    }

    private String getDeviceLock() {
       return "Device.Lock";
    }
}
