// Stands in for Volley's com.android.volley.RequestQueue (not served): worker threads that send queued requests in priority order.
package com.android.volley;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.util.concurrent.PriorityBlockingQueue;

public class RequestQueue {
    private final PriorityBlockingQueue<Request<?>> waiting = new PriorityBlockingQueue<Request<?>>();
    private final BasicNetwork network;
    private final int threadPoolSize;
    private int sequence;

    /**
     * The cache is ignored in this stub; Volley's RequestQueue serves cacheable requests from it
     * through a separate cache dispatcher.
     */
    public RequestQueue(DiskBasedCache cache, BasicNetwork network, int threadPoolSize) {
        this.network = network;
        this.threadPoolSize = threadPoolSize;
    }

    public void start() {
        for (int i = 0; i < threadPoolSize; i++) {
            Thread worker = new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            waiting.take().perform(network);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "volley-" + i);
            worker.setDaemon(true);
            worker.start();
        }
    }

    public <T> Request<T> add(Request<T> request) {
        synchronized (this) {
            request.sequence = ++sequence;
        }
        waiting.add(request);
        return request;
    }
}
