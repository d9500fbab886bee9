/*
 * Callback specialization whose result value is a list of FeedItem.
 */
package com.syvano.callback;

import com.syvano.FeedItem;

import java.util.List;

public interface ItemListCallback extends Callback<List<FeedItem>> {}
