/*
 * Maps one feed JSON object onto a Feed from Feed.create(), delegating "user" to a static
 * AuthorParser and "category" to the CategoryParser instance. Counts default to 0 and flags to
 * false when absent, and refreshTime is stamped with the current time.
 */
package com.syvano.parser.feed;

import com.syvano.Feed;
import com.syvano.FeedCategory;
import com.syvano.time.DateFormats;

import java.util.Date;

import org.json.JSONObject;

public class FeedParser {

    /**
     * Formats the present moment with the shared date-time format from DateFormats.
     */
    public static String currentDate() {
        return DateFormats.getDateTimeFormat().format(new Date());
    }

    private static AuthorParser authorParser;

    static {
        authorParser = new AuthorParser();
    }

    public FeedParser() {
    }

    public Feed parseFeed(JSONObject o) {
        Feed feed = Feed.create();
        if (o != null) {
            feed.feedId = (o.optString("id"));
            feed.caption = (o.optString("title"));
            feed.mediaType = (o.optString("type"));
            feed.mediaUrl = (o.optString("url"));
            feed.shareCount = (o.optInt("share_count", 0));
            feed.commentCount = (o.optInt("comment_count", 0));
            feed.likeCount = (o.optInt("like_count", 0));

            JSONObject userJson = o.optJSONObject("user");
            feed.author = authorParser.parseAuthor(userJson);

            JSONObject categoryJson = o.optJSONObject("category");
            FeedCategory category = CategoryParser.getInstance().parseCategory(categoryJson);
            // The raw object is kept alongside the parsed one, so json is null when "category" is
            // absent while the category itself is an empty FeedCategory.
            category.json = categoryJson;
            feed.category = category;

            feed.lang = (o.optString("lang"));

            // An object value arrives here as its JSON text, and an absent key as "{}".
            feed.setCoverJson(o.optString("cover_image", "{}"));

            feed.liked = (o.optBoolean("liked", false));
            feed.favorited = (o.optBoolean("favorited", false));
            feed.shareable = (o.optBoolean("shareable", false));
            feed.commentable = (o.optBoolean("commentable", false));

            feed.viewCount = o.optInt("view_count", 0);
            // refreshTime holds the parse time, not data from the JSON.
            feed.refreshTime = (currentDate());
            // A missing seq_id gives 0.
            feed.seqId = o.optLong("seq_id");
            feed.shareUrl = o.optString("share_url");
            feed.format = o.optString("format");
        }
        return feed;
    }
}
