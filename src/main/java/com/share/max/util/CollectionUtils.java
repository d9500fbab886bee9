/*
 * Null-tolerant emptiness checks for collections; isNotEmpty is the exact negation of isEmpty.
 */
package com.share.max.util;

import java.util.Collection;

public final class CollectionUtils {

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
