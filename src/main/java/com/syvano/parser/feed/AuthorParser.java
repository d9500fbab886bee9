/*
 * Maps a user JSON object onto a new Author, copying id and avatar also into userId and avatarUrl;
 * null input yields an empty Author, never null.
 */
package com.syvano.parser.feed;

import com.syvano.Author;

import org.json.JSONObject;

public class AuthorParser {

    public Author parseAuthor(JSONObject o) {
        Author author = new Author();
        if (o != null) {
            author.id = o.optString("id");
            author.name = o.optString("name");
            author.avatar = o.optString("avatar");
            // The description comes from the "announcement" key.
            author.description = o.optString("announcement");
            author.userId = author.id;
            author.avatarUrl = author.avatar;
        }
        return author;
    }
}
