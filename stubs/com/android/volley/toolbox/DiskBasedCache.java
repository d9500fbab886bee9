// Stands in for Volley's com.android.volley.toolbox.DiskBasedCache (not served). Every request in the app
// turns caching off (setShouldCache(false)), so nothing is ever stored and the folder is not used.
package com.android.volley.toolbox;

import java.io.File;

public class DiskBasedCache {
    public DiskBasedCache(File rootDirectory) {
    }
}
