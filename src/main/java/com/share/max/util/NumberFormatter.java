/*
 * Shortens positive counts for display as plain, k or m strings, dividing with BigDecimal and
 * rounding down to one decimal.
 */
package com.share.max.util;

import java.math.BigDecimal;

public final class NumberFormatter {

    private static double divide(double a, double b, int digiCount) {
        if (digiCount < 0)
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));
        // Converting through Double.toString gives BigDecimal the short decimal form, and
        // ROUND_FLOOR truncates, so 1,750,000 over 1,000,000 gives 1.7, not 1.8.
        return b1.divide(b2, digiCount, BigDecimal.ROUND_FLOOR).doubleValue();
    }

    /*
     * @params count
     * return: "" if <= 0, 121 if < 1000, 45k if  1000~1,000,000, 1.7m if >= 1,000,000
     */
    public static String formatCount(int count) {
        String re = null;
        if (count <= 0) {
            return "";
        } else {
            re = String.valueOf(count);
            if (count >= 1000000) {
                re = divide(count, 1000000, 1) + "m";
            } else if (count >= 1000) {
                re = divide(count, 1000, 1) + "k";
            }
            // Removes the ".0" part, so 45000 becomes 45.0k and then 45k.
            if (re != null && re.contains(".0")) {
                re = re.replace(".0", "");
            }
        }
        return re;
    }

}
