package com.share.max.feed;

/**
 * Posted just before the main screen opens, so the login and language screens finish.
 */
public class GoToMainEvent {
}
