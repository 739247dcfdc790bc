/*
 * Stand-in for the SDK's connection to its runtime engine. It answers "GetEnvironmentInfo" with
 * this machine's facts, keeps the settings of "UpdateReportSettingsCommand", and refuses any other
 * command. The third argument of send is not used here.
 */
package com.hp.lft.sdk.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CommunicationClient {
    private Map<String, Object> reportSettings = new HashMap<>();

    public Map<String, Object> send(String command, Map<String, Object> data, Object context) throws GeneralLeanFtException {
        switch (command) {
            case "GetEnvironmentInfo":
                return getEnvironmentInfo();
            case "UpdateReportSettingsCommand":
                reportSettings = new HashMap<>(data);
                return new HashMap<>();
            default:
                throw new GeneralLeanFtException("Unknown command: " + command);
        }
    }

    private static Map<String, Object> getEnvironmentInfo() {
        Map<String, Object> info = new HashMap<>();
        try {
            info.put("machine_name", InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            // the host name cannot be known: it is left out
        }
        info.put("os_version", System.getProperty("os.name") + " " + System.getProperty("os.version"));
        info.put("number_of_cpu", Runtime.getRuntime().availableProcessors());
        OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        info.put("total_memory", os.getTotalMemorySize() / 1024L / 1024L + " MB");
        info.put("time_zone", TimeZone.getDefault().getID());
        info.put("locale", Locale.getDefault().toString());
        info.put("user", System.getProperty("user.name"));
        info.put("run_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return info;
    }
}
