/*
 * True when the string holds at least one whitespace character anywhere: "a b" gives true, while
 * "ab" and "" give false.
 */
package com.syvano.util;

import java.util.regex.Pattern;

public final class StringUtils {

    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+", Pattern.CASE_INSENSITIVE);

    public static boolean containsWhitespace(String subject) {
        return WHITESPACE_PATTERN.matcher(subject).find();
    }

}
