// Stand-in for an obfuscated image compressor's listener (`c.a.a.d`, Luban-style).
package c.a.a;

import java.io.File;

public interface d {
    /** a(): compression started. */
    void a();

    /** a(File): compression finished with this (smaller) file. */
    void a(File file);

    /** a(Throwable): compression failed. */
    void a(Throwable e);
}
