/*
 * Thread factory that names each thread prefix, pool number, "-thread-", thread number (for
 * example db1-thread-1 for prefix db) and gives each thread the requested priority.
 */
package com.simple.database.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private static final AtomicInteger poolCounter=new AtomicInteger(1);
    private final AtomicInteger threadCounter=new AtomicInteger(1);
    private final int priority;
    private final ThreadGroup group;
    private final String namePrefix;

    public NamedThreadFactory(int priority,String prefix) {
        super();
        this.priority=priority;
        group=Thread.currentThread().getThreadGroup();
        namePrefix=prefix+poolCounter.getAndIncrement()+"-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t=new Thread(group,r,namePrefix+threadCounter.getAndIncrement(),0);
        // Clears a daemon flag inherited from the creating thread; setPriority still cannot raise
        // the priority above the thread group's maximum.
        if(t.isDaemon())
            t.setDaemon(false);
        t.setPriority(priority);
        return t;
    }
}
