/*
 * Callback specialization whose result value is a list of FeedCategory.
 */
package com.syvano.callback;

import com.syvano.FeedCategory;

import java.util.List;

public interface FeedCategoryCallback extends Callback<List<FeedCategory>> {}
