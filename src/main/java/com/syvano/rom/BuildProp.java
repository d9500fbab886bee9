/*
 * Reads the system build.prop into a Properties table once and serves key lookups from it through
 * a lazily created singleton. The constructor loads the file and closes the stream immediately.
 * release drops the instance, so the next getInstance reads the file again.
 */
package com.syvano.rom;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProp {

    private static BuildProp instance;

    private BuildProp() throws IOException {
        // build.prop is read from the system root directory given by Environment.getRootDirectory.
        stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        props.load(stream);
        // The stream is closed right after loading, so the object keeps only the parsed
        // properties.
        closeStream();
    }

    public static BuildProp getInstance() throws IOException {
        if (instance == null) {
            instance = new BuildProp();
        }
        return instance;
    }

    private void closeStream() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        stream = null;
    }

    private final Properties props = new Properties();
    private FileInputStream stream;

    public String getProperty(String key) {
        String prop = null;
        if (props != null) {
            // Returns null when the key is absent.
            prop = props.getProperty(key, null);
        }
        return prop;
    }

    public boolean hasKey(Object key) {
        boolean hasKey = false;
        if (props != null) {
            hasKey = props.containsKey(key);
        }
        return hasKey;
    }

    public void release() {
        closeStream();
        // Clears the singleton; a later getInstance re-reads the file.
        instance = null;
    }

}
