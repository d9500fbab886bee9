/*
 * Parses one page of feeds: each element of "feeds" goes through a FeedParser shared by all
 * instances. The result is then tagged with its index and with the page-level "trending" flag and
 * "refresh_id".
 */
package com.syvano.parser.feed;

import com.syvano.Feed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedListParser {

    private static FeedParser feedParser;

    static {
        feedParser = new FeedParser();
    }

    public List<Feed> parseFeeds(JSONObject o) {
        List<Feed> feeds;
        // Null input gives an immutable empty list; a missing "feeds" array gives an empty
        // ArrayList.
        if (o == null) {
            feeds = Collections.emptyList();
        } else {
            JSONArray feedArray = o.optJSONArray("feeds");
            // Read once per page and copied into every feed; an absent key gives "" and false.
            final String deeplink = o.optString("refresh_id");
            final boolean trending = o.optBoolean("trending");
            feeds = new ArrayList<>();
            if (feedArray != null) {
                int len = feedArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject feedJson = feedArray.optJSONObject(i);
                    Feed feed = feedParser.parseFeed(feedJson);
                    // groupIndex is set to the feed's position in the page, starting at 0.
                    feed.groupIndex = i;
                    feed.trending = trending;
                    feed.refreshId = deeplink;
                    feeds.add(feed);
                }
            }
        }
        return feeds;
    }
}
