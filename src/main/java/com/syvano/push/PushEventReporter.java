/*
 * Reports each push stage (arrival, display and click) to two sinks. It queues an Event with
 * EventManager and logs a Bundle with AnalyticsManager, both built by PushEventBuilder from one
 * shared timestamp. Arrival starts from the raw push Bundle and goes through PushItem.fromBundle,
 * while show and click receive an already parsed PushItem. Null input, or a Bundle that yields no
 * item, is ignored.
 */
package com.syvano.push;

import android.content.Context;
import android.os.Bundle;

import com.share.max.app.analytics.AnalyticsManager;
import com.syvano.event.EventManager;

public class PushEventReporter {
    /**
     * Does nothing; PushRegistrar calls it on the path where the Google Play check fails.
     */
    public static void init(Context context) {
    }

    public static void reportArrive(Bundle pushBundle) {
        if (null != pushBundle) {
            PushItem pushItem = PushItem.fromBundle(pushBundle);
            if (null != pushItem) {
                // One timestamp feeds both sinks, so arrive_at is equal in the queued Event and
                // the logged Bundle.
                long now = System.currentTimeMillis();
                EventManager.getInstance().addEvent(PushEventBuilder.buildArriveEvent(pushItem, now));
                AnalyticsManager.getInstance().logEvent("push_arrive",
                        PushEventBuilder.buildArriveBundle(pushItem, now));

            }
        }
    }


    public static final void reportShow(PushItem pushItem) {
        if (null != pushItem) {
            long now = System.currentTimeMillis();
            EventManager.getInstance().addEvent(PushEventBuilder.buildShowEvent(pushItem, now));
            AnalyticsManager.getInstance().logEvent("push_show",
                    PushEventBuilder.buildShowBundle(pushItem, now));

        }
    }


    public static final void reportClick(PushItem pushItem) {
        if (null != pushItem) {
            long now = System.currentTimeMillis();

            EventManager.getInstance().addEvent(PushEventBuilder.buildClickEvent(pushItem, now));
            AnalyticsManager.getInstance().logEvent("push_click",
                    PushEventBuilder.buildClickBundle(pushItem, now));

        }
    }
}
