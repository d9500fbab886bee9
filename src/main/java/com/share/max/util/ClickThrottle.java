/*
 * Reports whether this call came within 500 ms of the previous one, keeping one static timestamp
 * that every caller shares.
 */
package com.share.max.util;

/**
 * click throttle
 * 
 */
public final class ClickThrottle {
    private static long lastClickTime = 0;

    /*
     * is rapid
     */
    public static boolean isRapidClick() {
        boolean isRapidClick = (System.currentTimeMillis() - lastClickTime) <= 500;
        lastClickTime = System.currentTimeMillis();
        return isRapidClick;
    }
}
