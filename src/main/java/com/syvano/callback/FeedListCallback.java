/*
 * Callback specialization whose result value is a list of Feed.
 */
package com.syvano.callback;

import com.syvano.Feed;

import java.util.List;

public interface FeedListCallback extends Callback<List<Feed>> {}
