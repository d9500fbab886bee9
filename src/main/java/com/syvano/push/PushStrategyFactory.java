/*
 * Maps a push type, compared without regard to case, to a notification. single_all, like, share
 * and comment get a FeedNotification, sys_inform gets a BrowserNotification, and any other type
 * gets null. A null pushType throws NullPointerException.
 */
package com.syvano.push;

import com.syvano.push.notification.BaseNotification;
import com.syvano.push.notification.BrowserNotification;
import com.syvano.push.notification.FeedNotification;

public class PushStrategyFactory {
    public static BaseNotification createPushStrategy(String pushType) {
        if (!pushType.equalsIgnoreCase("single_all")
                && !pushType.equalsIgnoreCase("like")
                && !pushType.equalsIgnoreCase("share")
                && !pushType.equalsIgnoreCase("comment")) {
            if (pushType.equalsIgnoreCase("sys_inform")) {
                return new BrowserNotification();
            }
            return null;
        }

        return new FeedNotification();
    }
}
