/*
 * Publishes, fetches and pages through feeds. publishFeed flattens a Feed, its tags and its
 * stickers into a JSON body. fetchFeed parses a single feed with feedParser. The list fetches (by
 * user, by page and by tag) each build a URL and go through requestFeeds, which parses the reply
 * in a BackgroundTask and then calls the callback. Both parsers are fields shared by every request
 * one FeedApi instance makes. The page URL embeds the language read from UserProfile at call time,
 * so the same arguments can hit a different URL after that setting changes.
 */
package com.syvano.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syvano.BaseApi;
import com.syvano.Feed;
import com.syvano.StickerInfo;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.Callback;
import com.syvano.callback.FeedListCallback;
import com.syvano.config.ApiConfig;
import com.syvano.parser.StatusParser;
import com.syvano.parser.feed.FeedListParser;
import com.syvano.parser.feed.FeedParser;
import com.syvano.storage.UserProfile;
import com.syvano.task.BackgroundTask;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedApi extends BaseApi {

    /**
     * A single parser shared by all list requests of this object, including requests whose
     * background tasks overlap.
     */
    final FeedListParser listParser = new FeedListParser();
    final FeedParser feedParser = new FeedParser();

    /**
     * Turns the sticker map into a JSON array with one object per map value, in the map's
     * iteration order; the integer keys are not sent. Every object carries "type". Image stickers
     * send their content as "id" and other stickers send it as "text".
     */
    private JSONArray serializeStickers(Map<Integer, StickerInfo> stickers) {
        JSONArray array = new JSONArray();
        for (StickerInfo sticker : stickers.values()) {
            JSONObject obj = new JSONObject();
            putSafely(obj, "type", sticker.type);
            if (sticker.isImage()) {
                putSafely(obj, "id", sticker.content);
            } else {
                putSafely(obj, "text", sticker.content);
            }
            array.put(obj);
        }
        return array;
    }

    public void publishFeed(Feed item, String tags, Map<Integer, StickerInfo> stickers, final BooleanCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl).append("v1/feeds/");
        JSONObject params = new JSONObject();
        putSafely(params, "title", item.caption);
        putSafely(params, "file_id", item.mediaUrl);
        putSafely(params, "type", item.mediaType);
        // A feed without a category still sends the category_id key, with an empty value.
        putSafely(params, "category_id", item.category != null ? item.category.id : "");
        // The tags string is URL-encoded before it goes into the JSON body, so "a b" is sent as
        // "a+b".
        putSafely(params, "tag", URLEncoder.encode(tags));
        putSafely(params, "shareable", item.shareable);
        putSafely(params, "commentable", item.commentable);
        // The language comes from UserProfile at publish time, not from the Feed.
        putSafely(params, "lang", UserProfile.getInstance().getLanguage());
        // When the map is null or empty, the stickers key is left out entirely.
        if (stickers != null && stickers.size() > 0) {
            putSafely(params, "stickers", serializeStickers(stickers));
        }
        sendRequest(Request.Method.POST, builder.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, StatusParser.getInstance().parseStatus(response));
                }
            }
        }, callback);
    }

    public void fetchFeedsByTag(String tag, FeedListCallback callback) {
        // The tag's first page, as a tag's list asks for it (TagFeedsFragment: channel "fresh").
        fetchFeedPage(tag, "fresh", "next", 0, callback);
    }

    public void fetchFeed(String feedId, final Callback<Feed> callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        // A single feed is fetched from v1/feeds/{feedId}/, and the whole reply is handed to
        // feedParser.
        builder.append("v1/feeds/").append(feedId).append("/");
        sendRequest(Request.Method.GET, builder.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, feedParser.parseFeed(response));
                }
            }
        }, callback);
    }

    public void fetchUserFeeds(String userId, String readTag, FeedListCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        // A null or empty userId falls back to the "mine" path segment, giving
        // "v1/users/mine/feeds/".
        if (TextUtils.isEmpty(userId)) {
            userId = "mine";
        }

        builder.append("v1/users/").append(userId).append("/feeds/");
        if (!TextUtils.isEmpty(readTag))
            builder.append("?read_tag=").append(readTag);
        requestFeeds(builder.toString(), null, callback);
    }

    /**
     * Every caller here passes null params, so each list request is a plain GET of the URL. When
     * the callback is null, the reply is not parsed at all.
     */
    private void requestFeeds(String url, JSONObject params,
                              final FeedListCallback callback) {
        sendRequest(Request.Method.GET, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                if (callback != null) {
                    // Parsing runs in doInBackground, and the callback is called from
                    // onPostExecute once the task completes.
                    BackgroundTask<List<Feed>> task = new BackgroundTask<List<Feed>>() {

                        @Override
                        protected List<Feed> doInBackground() {
                            return parseFeedList();
                        }

                        @Override
                        protected void onPostExecute(List<Feed> feeds) {
                            deliverFeeds(feeds);
                        }

                        protected List<Feed> parseFeedList() {
                            return listParser.parseFeeds(response);
                        }

                        protected void deliverFeeds(List<Feed> feeds) {
                            if (callback != null) {
                                callback.onResult(null, listParser.parseFeeds(response));
                            }
                        }
                    };
                    task.execute();
                }
            }
        }, callback);
    }

    /**
     * Example: language "en", category "c", channel "fresh", direction "prev" and time 1500 give
     * ".../v1/feeds/en/c/fresh/prev/?read_tag=1500". With direction "next", time is not used. An
     * empty channel drops its path segment.
     */
    public void fetchFeedPage(String category, String channel, String direction, long time, FeedListCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        // The URL has the form v1/feeds/{language}/{category}/[{channel}/]{direction}/.
        builder.append("v1/feeds/").append(UserProfile.getInstance().getLanguage()).append("/").append(category).append("/");
        if (!TextUtils.isEmpty(channel)) {
            builder.append(channel).append("/");
        }
        builder.append(direction).append("/");
        // Only "prev", in any letter case, carries read_tag; any other direction ignores time.
        if ("prev".equalsIgnoreCase(direction)) {
            builder.append("?read_tag=").append(time);
        }
        requestFeeds(builder.toString(), null, callback);
    }
}
