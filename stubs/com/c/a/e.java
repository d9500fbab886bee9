// Stand-in for the image loader's load callback (obfuscated name `e`, a Picasso-style Callback).
package com.c.a;

public interface e {
    /** a: the image was loaded and set on the view. */
    void a();

    /** b: loading failed. */
    void b();
}
