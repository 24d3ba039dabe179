/*
 * Null-tolerant comparison and equality helpers, plus conversions between primitive and boxed int
 * and long arrays.
 */
package com.sydeto.news.util;

public class ObjectUtil {

    /**
     * Orders null before any non-null value: compare(null, 5) is -1 and compare(5, null) is 1. Two
     * non-null values must be Comparable, or the cast throws ClassCastException.
     */
    public static <V> int compare(V a, V b) {
        if (a == null) {
            return b == null ? 0 : -1;
        } else {
            return b == null ? 1 : ((Comparable) a).compareTo(b);
        }
    }

    public static boolean isEquals(Object actual, Object expected) {
        // The identity check comes first, so two nulls or the same object are equal without
        // calling equals.
        return (actual == expected) ? true : (actual == null ? expected == null : actual.equals(expected));
    }


    public static Integer[] transformIntArray(int[] src) {
        Integer[] object = new Integer[src.length];
        for (int i = 0; i < src.length; i++) {
            object[i] = src[i];
        }
        return object;
    }

    public static Long[] transformLongArray(long[] src) {
        Long[] object = new Long[src.length];
        for (int i = 0; i < src.length; i++) {
            object[i] = src[i];
        }
        return object;
    }

    /**
     * Unboxing throws NullPointerException if any element is null; the Long variant behaves the
     * same way.
     */
    public static int[] transformIntArray(Integer[] src) {
        int[] object = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            object[i] = src[i];
        }
        return object;
    }

    public static long[] transformLongArray(Long[] src) {
        long[] object = new long[src.length];
        for (int i = 0; i < src.length; i++) {
            object[i] = src[i];
        }
        return object;
    }
}
