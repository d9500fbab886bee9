package com.syvano.parser.feed;

import com.syvano.Feed;
import com.syvano.FeedCategory;
import com.syvano.time.DateFormats;

import java.util.Date;

import org.json.JSONObject;

public class FeedParser {

    /**
     * Formats the current time in the app's date-time format.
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
            feed.description = (o.optString("url"));
            // The like and share counts are swapped across keys: share_count goes to likeCount and
            // like_count to shareCount.
            feed.likeCount = (o.optInt("share_count", 0));
            feed.commentCount = (o.optInt("comment_count", 0));
            feed.shareCount = (o.optInt("like_count", 0));

            JSONObject userJson = o.optJSONObject("user");
            feed.author = authorParser.parseAuthor(userJson);

            JSONObject categoryJson = o.optJSONObject("category");
            FeedCategory category = CategoryParser.getInstance().parseCategory(categoryJson);
            // The raw category JSON is kept and may be null when the feed has no category.
            category.json = categoryJson;
            feed.category = category;

            feed.region = (o.optString("lang"));

            // Falls back to the literal "{}" when there is no cover image.
            feed.setJsonString(o.optString("cover_image", "{}"));

            // Boolean keys map onto differently named fields: liked to pinned, favorited to
            // hidden, shareable to liked, commentable to followed.
            feed.pinned = (o.optBoolean("liked", false));
            feed.hidden = (o.optBoolean("favorited", false));
            feed.liked = (o.optBoolean("shareable", false));
            feed.followed = (o.optBoolean("commentable", false));

            feed.position = o.optInt("view_count", 0);
            // link holds the parse time, not data from the JSON.
            feed.link = (currentDate());
            feed.timestamp = o.optLong("seq_id");
            feed.statusText = o.optString("share_url");
            feed.extraText = o.optString("format");
        }
        return feed;
    }
}
