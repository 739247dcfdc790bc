/*
 * Stand-in for the SDK's user configuration: the user's own settings, kept as a properties file in
 * the user's home folder.
 */
package com.hp.lft.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigurationService {
    private File getUserConfigurationFile() {
        return new File(System.getProperty("user.home"), ".lft-user-configuration.properties");
    }

    public Map<String, Object> readUserConfiguration() {
        Map<String, Object> configuration = new HashMap<>();
        Properties properties = new Properties();
        File file = getUserConfigurationFile();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        properties.forEach((key, value) -> configuration.put((String) key, value));
        return configuration;
    }

    public void writeUserConfiguration(Map<String, Object> configuration) {
        Properties properties = new Properties();
        configuration.forEach((key, value) -> properties.setProperty(key, String.valueOf(value)));
        getUserConfigurationFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(getUserConfigurationFile())) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
