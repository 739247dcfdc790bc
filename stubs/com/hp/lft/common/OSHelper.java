/*
 * Stand-in for the SDK's operating system helper: a process's parent and name, read from /proc.
 */
package com.hp.lft.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class OSHelper {
    OSHelper() {
    }

    public Integer getParentProcessId(Integer processId) {
        try {
            String stat = new String(Files.readAllBytes(Paths.get("/proc", String.valueOf(processId), "stat")));
            // the name in parentheses may hold spaces: the fields after it are state, then parent id
            String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
            return Integer.valueOf(fields[1]);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public String getProcessName(Integer processId) {
        try {
            return new String(Files.readAllBytes(Paths.get("/proc", String.valueOf(processId), "comm"))).trim();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
