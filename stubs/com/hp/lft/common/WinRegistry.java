/*
 * Stand-in for the SDK's Windows registry access, through the system's "reg" command. Off Windows
 * there is no registry: nothing is read (null) and nothing is written.
 */
package com.hp.lft.common;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Scanner;

public class WinRegistry {
    private static String getRootKey(int hkey) {
        // 0x80000001 is HKEY_CURRENT_USER, 0x80000002 HKEY_LOCAL_MACHINE
        return hkey == 0x80000001 ? "HKCU" : "HKLM";
    }

    private static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().contains("win");
    }

    private static String run(String... command) throws InvocationTargetException {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A")) {
                String output = scanner.hasNext() ? scanner.next() : "";
                return process.waitFor() == 0 ? output : null;
            }
        } catch (IOException | InterruptedException e) {
            throw new InvocationTargetException(e);
        }
    }

    public static String readString(int hkey, String key, String valueName) throws IllegalAccessException, InvocationTargetException {
        if (!isWindows()) {
            return null;
        }
        String output = run("reg", "query", getRootKey(hkey) + "\\" + key, "/v", valueName);
        if (output == null) {
            return null;
        }
        for (String line : output.split("\\R")) {
            String[] parts = line.trim().split("\\s+REG_SZ\\s+", 2);
            if (parts.length == 2 && parts[0].equals(valueName)) {
                return parts[1];
            }
        }
        return null;
    }

    public static void writeStringValue(int hkey, String key, String valueName, String value) throws IllegalAccessException, InvocationTargetException {
        if (isWindows()) {
            run("reg", "add", getRootKey(hkey) + "\\" + key, "/v", valueName, "/t", "REG_SZ", "/d", value, "/f");
        }
    }
}
