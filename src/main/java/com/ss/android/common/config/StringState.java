/*
 * Keeps three static strings that can be set but never cleared: each setter ignores null or empty
 * input and skips the write when the value is unchanged. Getters return null until a first
 * non-empty value arrives.
 */
package com.ss.android.common.config;

import com.bytedance.common.utility.StringUtils;

public class StringState {
    private static String firstValue;
    private static String secondValue;
    private static String thirdValue;

    public static void setFirstValue(String value) {
        // Setting "a" and then "" leaves "a"; only a different non-empty string replaces it.
        if (!StringUtils.isEmpty(value) && !value.equals(firstValue)) {
            firstValue = value;
        }
    }

    public static void setSecondValue(String value) {
        if (!StringUtils.isEmpty(value) && !value.equals(secondValue)) {
            secondValue = value;
        }
    }

    public static void setThirdValue(String value) {
        if (!StringUtils.isEmpty(value) && !value.equals(thirdValue)) {
            thirdValue = value;
        }
    }

    public static String getFirstValue() {
        return firstValue;
    }

    public static String getSecondValue() {
        return secondValue;
    }

    public static String getThirdValue() {
        return thirdValue;
    }
}
