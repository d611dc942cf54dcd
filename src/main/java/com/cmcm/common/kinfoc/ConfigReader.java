/*
 * The constructor reads the whole file once into a map from section name to its key/value map. The
 * getters only look values up there and return the caller's default when a value is absent or
 * unusable.
 */
package com.cmcm.common.kinfoc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ini file of "[section]" headers and "key=value" lines, as kctrl.dat is written. The
 * constructor throws when the file cannot be read.
 */
class ConfigReader {

    /**
     * Section name to its keys; names and keys are stored trimmed and match case-sensitively.
     */
    private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

    ConfigReader(String filePath) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
        try {
            Map<String, String> current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with ';' or '#' are skipped.
                if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1).trim();
                    // A repeated section header reuses the earlier map, so its keys merge and a
                    // later value for the same key wins.
                    current = sections.get(name);
                    if (current == null) {
                        current = new HashMap<String, String>();
                        sections.put(name, current);
                    }
                } else if (current != null) {
                    int eq = line.indexOf('=');
                    // Lines without '=' or starting with it are skipped; only the first '='
                    // splits, so "a=b=c" gives key "a" the value "b=c".
                    if (eq > 0) {
                        current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                    }
                }
            }
        } finally {
            reader.close();
        }
    }

    public String getString(String section, String key, String defaultValue) {
        Map<String, String> values = sections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String section, String key, int defaultValue) {
        String value = getString(section, key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // A value that is not a whole number, such as "12x", also yields the default.
            return defaultValue;
        }
    }
}
