// Stand-in for the Luban image compressor's listener (top.zibin.luban).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Compression started. */
    void onStart();

    /** Compression finished with this (smaller) file. */
    void onSuccess(File file);

    /** Compression failed. */
    void onError(Throwable e);
}
