package com.syvano.feed.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.simple.database.dao.Dao;
import com.syvano.Author;
import com.syvano.Feed;
import com.syvano.parser.feed.CategoryParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedCache extends Dao {

	static AuthorCache authorCache = new AuthorCache();
	
	public FeedCache() {
		super("feeds");
	}

	/**
	 * Builds an SQL "offset,count" limit starting at row 0, e.g. limit 20 gives "0,20".
	 */
	public List<Feed> queryByCategoryWithLimit(String category, String lang, int limit) {
		return queryByCategory(category, lang, "0," + limit);
	}
	
	public List<Feed> queryByCategory(String category, String lang, String limit) {
		// Rows are ordered by group descending, then by groupIndex.
		return query("category=? and lang=?", new String[]{category, lang}, "f_group desc, group_index", limit);
	}
	
	/**
	 * readFeed reads the columns back by index, so it depends on this order.
	 */
	protected void putValues(ContentValues values, Feed feed) {
		values.put("id", feed.feedId);
		values.put("title", feed.caption);
		values.put("category", feed.getCategoryName());
		values.put("type", feed.mediaType);
		values.put("url", feed.mediaUrl);
		values.put("share_count", feed.shareCount);
		values.put("comment_count", feed.commentCount);
		values.put("like_count", feed.likeCount);
		values.put("shareable", feed.shareable ? 1 : 0);
		values.put("commentable", feed.commentable ? 1 : 0);
		values.put("creator_id", feed.author.id);
		values.put("f_group", feed.group);
		values.put("group_index", feed.groupIndex);
		values.put("lang", feed.lang);
		values.put("top_img", feed.getCoverJson());
		values.put("liked", feed.liked ? 1 : 0);
		values.put("favorited", feed.favorited ? 1 : 0);
		values.put("view_count", feed.viewCount);
		values.put("reported", feed.reported ? 1 : 0);
		values.put("cate_json", feed.category.getJsonString());
		values.put("trending", feed.trending ? 1 : 0);
		values.put("refresh_time", feed.refreshTime);
		values.put("seq_id", feed.seqId);
		values.put("refresh_id", feed.refreshId);
		values.put("share_url", feed.shareUrl);
		values.put("format", feed.format);
		
		// Each feed saves its author as well; readFeed looks the author up again by creator_id.
		authorCache.insert(feed.author);
	}

	@Override
	protected void fillValues(ContentValues values, Object obj) {
		putValues(values, (Feed)obj);
	}

	@Override
	protected Object readRow(Cursor cursor) {
		return readFeed(cursor);
	}
	
	public void deleteFeeds(List<Feed> deleteds) {
		for(Feed f : deleteds){
			// Null feeds and entries with empty ids are skipped.
			if(f != null && !TextUtils.isEmpty(f.feedId)){
				this.delete("id=?", new String[]{f.feedId});
				Log.e("", "### delete id : "+ f.feedId);
			}
		}
	}
	
	/**
	 * The cursor indexes follow the putValues column order; index 2, category, is the list the feed
	 * is cached under, and the feed's own category is rebuilt from cate_json at index 19.
	 */
	protected Feed readFeed(Cursor cursor) {
		Feed feed = Feed.create();
		feed.feedId = cursor.getString(0);	//id
		feed.caption = cursor.getString(1);	//title
		feed.categoryName = cursor.getString(2);	//category
		feed.mediaType = cursor.getString(3);		//type
		feed.mediaUrl = cursor.getString(4);	//url
		feed.shareCount = cursor.getInt(5);			//share_count
		feed.commentCount = cursor.getInt(6);	//comment_count
		feed.likeCount = cursor.getInt(7);		//like_count
		feed.shareable = cursor.getInt(8) > 0;		//shareable
		feed.commentable = cursor.getInt(9) > 0;	//commentable
		String authorId = cursor.getString(10);//creator_id
		// If no author row matches, the author comes back as whatever queryFirst returns for no
		// match.
		feed.author = (Author) authorCache.queryFirst("id=?", new String[]{authorId});
		feed.group = cursor.getInt(11);		//f_group
		feed.groupIndex = cursor.getInt(12);	//group_index
		feed.lang = cursor.getString(13);		//lang
		feed.setCoverJson(cursor.getString(14));//top_img
		feed.liked = cursor.getInt(15) > 0;	//liked
		feed.favorited = cursor.getInt(16) > 0;	//favorited
		feed.viewCount = cursor.getInt(17);		//view_count
		feed.reported = cursor.getInt(18) > 0;//reported
		// If cate_json fails to parse, feed.category keeps the value set by Feed.create.
		try {
			String cateJson = cursor.getString(19);//cate_json
			feed.category = CategoryParser.getInstance().parseCategory(new JSONObject(cateJson));
			// Kept so that writing the feed back stores the same cate_json.
			feed.category.json = new JSONObject(cateJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		feed.trending = cursor.getInt(20) > 0; //trending
		
		feed.refreshTime = cursor.getString(21); //refresh_time
		// Read as a long to match seqId.
		feed.seqId = cursor.getLong(22); //seq_id
		feed.refreshId = cursor.getString(23); //refresh_id
		feed.shareUrl = cursor.getString(24); //share_url
		feed.format = cursor.getString(25); //format
		
		return feed;
	}
}
