/*
 * Holds one feed entry, identified by itemId alone; equals and hashCode ignore every other field.
 */
package com.syvano;

public class FeedItem {
	public String itemId = "";
	
	public Author author;
	
	public long timestamp = 0;
	
	public String title = "";
	
	public FeedItem source;
	
	public int status;

	public int readState = 0;
	
	
	
	
	public static FeedItem createEmpty(){
		FeedItem item = new FeedItem();
		// Sets status to -1, which differs from the default 0 that a plain new FeedItem has.
		item.status = -1;
		return item;
	}

    public FeedItem copyFrom(FeedItem item) {
        itemId = item.itemId;
        // author and source are copied by reference, so both items share those objects.
        author = item.author;
        timestamp = item.timestamp;
        title = item.title;
        source = item.source;
        status = item.status;
        readState = item.readState;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeedItem feedItem = (FeedItem) o;

        return itemId != null ? itemId.equals(feedItem.itemId) : feedItem.itemId == null;
    }

    @Override
    public int hashCode() {
        return itemId != null ? itemId.hashCode() : 0;
    }
}
