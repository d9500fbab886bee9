/*
 * Builds the analytics payloads for three push stages (arrive, show and click), each in two forms:
 * an Event for EventManager and a Bundle for AnalyticsManager. Every builder fills the same common
 * fields through fillCommonParams and then adds one stage timestamp: arrive_at, show_at or
 * click_at. PushEventReporter calls the Event and Bundle builders in pairs with the same time, so
 * both records of a stage carry equal fields.
 */
package com.syvano.push;

import android.os.Bundle;

import com.syvano.event.Event;
import com.syvano.storage.UserProfile;

/**
 * 生成PushEvent 工具
 */

public class PushEventBuilder {
    public static Event buildArriveEvent(PushItem pushItem, long ts) {
        Event event = new Event("push_arrive");
        fillCommonParams(null, event, pushItem);
        event.putData("arrive_at", ts);
        return event;
    }

    /**
     * Fills whichever of params and event is non-null, and each builder passes exactly one. A null
     * pushItem leaves the target unfilled, so the result then carries only its stage timestamp.
     * push_sdk is the constant "gcm" in both forms.
     */
    private static void fillCommonParams(Bundle params, Event event, PushItem pushItem) {
        if (null != event && null != pushItem) {
            event.putString("push_id", pushItem.pushId);
            event.putString("session_id", Event.sessionKey);
            event.putString("feed_id", pushItem.feedId);
            event.putString("feed_type", pushItem.feedType);
            event.putString("push_type", pushItem.pushType);
            event.putString("push_sdk", "gcm");
            event.putString("lang", pushItem.lang);
            // getCurrentUser() is dereferenced directly, so a current user must exist whenever an
            // event is built.
            event.putString("user_id", UserProfile.getInstance().getCurrentUser().id);

            // Records whether notifications were enabled when the event was built; with no app
            // context, PushUtils reports true.
            event.putData("push_enable", PushUtils.areNotificationsEnabled(PushEnvironment.getAppContext()));
        }

        if (null != params && null != pushItem) {
            params.putString("push_id", pushItem.pushId);
            params.putString("session_id", Event.sessionKey);
            params.putString("feed_id", pushItem.feedId);
            params.putString("feed_type", pushItem.feedType);
            params.putString("push_type", pushItem.pushType);
            params.putString("push_sdk", "gcm");
            params.putString("lang", pushItem.lang);
            params.putString("user_id", UserProfile.getInstance().getCurrentUser().id);
            // The Bundle stores the same flag as a boolean, while the Event receives it through
            // putData.
            params.putBoolean("push_enable", PushUtils.areNotificationsEnabled(PushEnvironment.getAppContext()));
        }
    }

    public static Bundle buildArriveBundle(PushItem pushItem, long now) {
        Bundle params = new Bundle();
        fillCommonParams(params, null, pushItem);
        params.putLong("arrive_at", now);
        return params;
    }

    public static Event buildShowEvent(PushItem pushItem, long ts) {
        Event event = new Event("push_show");
        fillCommonParams(null, event, pushItem);
        event.putData("show_at", ts);
        return event;
    }

    public static Bundle buildShowBundle(PushItem pushItem, long now) {
        Bundle params = new Bundle();
        fillCommonParams(params, null, pushItem);
        params.putLong("show_at", now);
        return params;
    }

    public static Event buildClickEvent(PushItem pushItem, long ts) {
        Event event = new Event("push_click");
        fillCommonParams(null, event, pushItem);
        event.putData("click_at", ts);
        return event;
    }

    public static Bundle buildClickBundle(PushItem pushItem, long now) {
        Bundle params = new Bundle();
        fillCommonParams(params, null, pushItem);
        params.putLong("click_at", now);
        return params;
    }
}
