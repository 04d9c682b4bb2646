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
        boolean flag;
        if(s == null || s.length() == 0)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Null and "" count as equal. Otherwise this is a plain case-sensitive equals.
     */
    public static boolean isEqual(String first, String second)
    {
        boolean flag;
        if(isEmpty(first) && isEmpty(second))
            flag = true;
        else if(first != null && first.equals(second))
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Returns null for a null map or when building the JSON fails. An empty map gives "{}".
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
                // Entries with a null or empty key or value are dropped from the JSON.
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
