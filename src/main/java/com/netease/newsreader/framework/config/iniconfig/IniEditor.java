/*
 * Parses a UTF-8 ini file into a map of sections, each a map of trimmed keys to trimmed values,
 * and answers lookups from it. load fills the shared section map line by line, sending each key
 * line to the last section header seen; get only reads that map. Loading more than one file merges
 * them: a repeated section gains keys and a repeated key keeps the last value read.
 */
package com.netease.newsreader.framework.config.iniconfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ini file: "[section]" lines open a section, "key = value" lines set a value in it,
 * lines starting with ';' or '#' are comments.
 */
class IniEditor {

    /**
     * Section name to its key/value map; only load writes to it.
     */
    private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

    void load(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            Map<String, String> current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1).trim();
                    // A section name seen before reopens the same map, so two "[a]" headers merge
                    // their keys.
                    current = sections.get(name);
                    if (current == null) {
                        current = new HashMap<String, String>();
                        sections.put(name, current);
                    }
                    continue;
                }
                // The split is at the first '=', so "url = a=b" stores key "url" with value "a=b".
                int eq = line.indexOf('=');
                // Key lines before any header are dropped because current is still null. eq > 0
                // needs a key before '=', so "=x" and lines without '=' are skipped.
                if (current != null && eq > 0) {
                    current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } finally {
            // Runs on an IOException too; lines read before the failure stay in the map.
            reader.close();
        }
    }

    /**
     * An empty stored value is returned as it is. Only a missing section or key gives
     * defaultValue.
     */
    String get(String section, String key, String defaultValue) {
        Map<String, String> values = sections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }
}
