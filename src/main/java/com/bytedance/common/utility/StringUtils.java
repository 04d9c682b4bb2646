/*
 * Null-tolerant string helpers, plus a converter from a string map to a JSON object string.
 */
package com.bytedance.common.utility;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StringUtils
{

    public StringUtils()
    {
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    /**
     * null and "" count as equal; otherwise equals decides, so a null first with a non-empty
     * second gives false.
     */
    public static boolean isEqual(String first, String second)
    {
        if(isEmpty(first) && isEmpty(second))
            return true;
        return first != null && first.equals(second);
    }

    /**
     * Entries with a null or empty key or value are dropped, so {a=1, b=""} gives {"a":"1"}; a
     * null map or any exception yields null.
     */
    public static String mapToJson(Map<String, String> map)
    {
        try
        {
            if(map == null)
                return null;
            JSONObject jsonobject = new JSONObject();
            Iterator<String> iterator = map.keySet().iterator();
            while(iterator.hasNext())
            {
                String key = iterator.next();
                String value = map.get(key);
                if(isEmpty(key) || isEmpty(value))
                    continue;
                jsonobject.put(key, value);
            }
            return jsonobject.toString();
        }
        catch(Exception _ex)
        {
            return null;
        }
    }
}
