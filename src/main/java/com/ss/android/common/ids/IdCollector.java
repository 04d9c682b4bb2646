/*
 * Builds "|"-separated strings from two static sources: a set of id strings and a container of
 * IdEntry objects. joinEntries skips entries whose key is already in the set, so the two strings
 * do not repeat a key. Both return "" when their source is empty or when anything throws while
 * joining.
 */
package com.ss.android.common.ids;

import com.bytedance.common.utility.collection.Container;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class IdCollector {
    private static Set<String> ids = new HashSet();
    private static Container<IdEntry> entries = new Container<>();

    /**
     * Each entry supplies a key and a flag; only enabled entries are joined by joinEntries.
     */
    public interface IdEntry {
        String getKey();

        boolean isEnabled();
    }

    public static String joinIds() {
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (String key : ids) {
                // The separator follows every key but the last: for the set {"a","b"}, index 0
                // appends "a|" and index 1 equals size-1, giving "a|b" in HashSet iteration order.
                if (i >= ids.size() - 1) {
                    sb.append(key);
                } else {
                    sb.append(key).append("|");
                }
                i++;
            }
            return sb.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    public static String joinEntries() {
        if (entries == null || entries.isEmpty()) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            Iterator<IdEntry> it = entries.iterator();
            while (it.hasNext()) {
                IdEntry idEntry = it.next();
                // only enabled entries whose key is not already among the ids
                if (!(idEntry == null || ids.contains(idEntry.getKey()) || !idEntry.isEnabled())) {
                    // The separator goes before every included key but the first.
                    if (i > 0) {
                        sb.append("|");
                    }
                    sb.append(idEntry.getKey());
                    i++;
                }
            }
            return sb.toString();
        } catch (Throwable th) {
            return "";
        }
    }
}
