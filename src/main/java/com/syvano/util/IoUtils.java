package com.syvano.util;

/**
 * Same helper as com.share.max.util.IoUtils; closeQuietly is inherited from it.
 */
public class IoUtils extends com.share.max.util.IoUtils {
}
