/*
 * Turns comment JSON into FeedItem objects, one per array element, through a single shared
 * instance. parseComment fills id, content, creation time and author, and follows a non-empty
 * "reply" object recursively into source, so nested replies become a chain of FeedItems.
 */
package com.syvano.parser.feed;

import com.syvano.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentParser {

    public static List<FeedItem> parseComments(JSONArray commentsJson) {
        List<FeedItem> comments;
        // A null array gives an immutable empty list; a non-object element still adds an empty
        // FeedItem.
        if (commentsJson != null) {
            int size = commentsJson.length();
            comments = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                JSONObject commentJson = commentsJson.optJSONObject(i);
                comments.add(getInstance().parseComment(commentJson));
            }
        } else {
            comments = Collections.emptyList();
        }
        return comments;
    }

    private static final CommentParser instance = new CommentParser();

    public static CommentParser getInstance() {
        return instance;
    }

    AuthorParser replyParser;

    private CommentParser() {
        this.replyParser = new AuthorParser();
    }

    public FeedItem parseComment(JSONObject o) {
        FeedItem comment = new FeedItem();
        if (o != null) {
            comment.itemId = (o.optString("id"));
            comment.title = (o.optString("content"));
            // A missing created_at leaves the timestamp at 0.
            comment.timestamp = (o.optLong("created_at", 0));
            comment.author = replyParser.parseAuthor(o.optJSONObject("user"));
            final boolean hasReply = o.has("reply");
            if (hasReply) {
                JSONObject json = o.optJSONObject("reply");
                // A "reply" that is null, not an object or empty leaves source unset, e.g.
                // {"reply":{}} yields no source.
                if (json != null && json.length() > 0) {
                    // Recursion goes one level per nested reply object.
                    comment.source = parseComment(json);
                }
            }
        }
        return comment;
    }

}
