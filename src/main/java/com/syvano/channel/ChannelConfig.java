/*
 * Holds one shared, eagerly created instance whose public channel field starts as GooglePlay and
 * can be changed by any caller.
 */
package com.syvano.channel;

public class ChannelConfig {

    public String channel = "GooglePlay";
    private static final ChannelConfig instance = new ChannelConfig();

    public static ChannelConfig getInstance() {
        return instance;
    }
}
