// Stands in for Volley's com.android.volley.toolbox.DiskBasedCache (not served). Every request in the app
// turns caching off (setShouldCache(false)), so nothing is ever stored; this only names the cache folder.
package com.android.volley.toolbox;

import java.io.File;

public class DiskBasedCache {
    final File rootDirectory;

    public DiskBasedCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }
}
