package com.melvira.dealer.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算: exact decimal arithmetic on prices that come as numbers or as numeric text. null and
 * "" count as 0; results are rounded half up to the given number of places.
 */
public class BigDecimalUtils {

    private static BigDecimal toDecimal(Object value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Double || value instanceof Float) {
            return BigDecimal.valueOf(((Number) value).doubleValue());
        }
        String text = value.toString().trim();
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    /**
     * Two decimal places: 12.5 gives "12.50".
     */
    public static String format2(Object value) {
        return toDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String format(Object value) {
        return format2(value);
    }

    public static double parseDouble(String value) {
        return toDecimal(value).doubleValue();
    }

    public static double add(Object a, Object b, int scale) {
        return toDecimal(a).add(toDecimal(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * a − b.
     */
    public static Double subtract(Object a, Object b, int scale) {
        return toDecimal(a).subtract(toDecimal(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * a − b, unrounded.
     */
    public static double subtract(Object a, Object b) {
        return toDecimal(a).subtract(toDecimal(b)).doubleValue();
    }

    public static BigDecimal multiply(Object a, Object b, int scale) {
        return toDecimal(a).multiply(toDecimal(b)).setScale(scale, RoundingMode.HALF_UP);
    }
}
