/*
 * A named thread that runs at the highest scheduling priority Java allows.
 */
package com.share.max.app.init;

public class InitThread extends Thread {

    public InitThread() {
        super("InitThread");
        setPriority(Thread.MAX_PRIORITY);
    }
}
