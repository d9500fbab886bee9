package com.share.max.feed;

/**
 * Empty holder type with no members.
 */
public class FeedConstants {
}
