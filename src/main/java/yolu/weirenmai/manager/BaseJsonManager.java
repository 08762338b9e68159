/*
 * Reads values from org.json objects so that a missing key or a failed read gives a default (0,
 * 0.0, false or null) instead of an exception, and each failure is printed. Lists of objects are
 * built by passing each element's JSON text to the Jackson mapper given at construction.
 */
package yolu.weirenmai.manager;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseJsonManager
{
    ObjectMapper mapper;
    
    public BaseJsonManager(ObjectMapper objectMapper)
    {
        this.mapper = objectMapper;
    }
    
    /**
     * Returns null when the key is missing or its value is not an array, and an empty list for an
     * empty array; an element that fails to convert is skipped, so the list can be shorter than
     * the array.
     */
    public <T> List<T> getObjectList(JSONObject jsonObject, String key, Class<T> valueType)
    {
        try
        {
            if (jsonObject.has(key))
            {
                List<T> list = new ArrayList<T>();
                JSONArray array = jsonObject.getJSONArray(key);
                for (int i = 0; i < array.length(); i++)
                {
                    try
                    {
                        JSONObject object = array.getJSONObject(i);
                        list.add(mapper.readValue(object.toString(), valueType));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                return list;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Unlike getObjectList, one unreadable element drops the whole result: the exception is caught
     * outside the loop and the method returns null.
     */
    public List<String> getStringList(JSONObject jsonObject, String key)
    {
        try
        {
            if (jsonObject.has(key))
            {
                List<String> list = new ArrayList<String>();
                JSONArray array = jsonObject.getJSONArray(key);
                for (int i = 0; i < array.length(); i++)
                {
                    String value = array.getString(i);
                    list.add(value);
                }
                return list;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * A missing key and an unreadable value both give 0, so callers cannot tell them from a real
     * 0; the login callbacks count on this by treating uid 0 as failure.
     */
    public int getInt(JSONObject jsonObject, String key)
    {
        try
        {
            if (jsonObject.has(key))
            {
                return jsonObject.getInt(key);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }
    
    public double getDouble(JSONObject jsonObject, String key)
    {
        try
        {
            if (jsonObject.has(key))
            {
                return jsonObject.getDouble(key);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0.0;
    }
    
    /**
     * A missing key or a value that cannot be read as a boolean both give false.
     */
    public boolean getBoolean(JSONObject jsonObject, String key)
    {
        try
        {
            if (jsonObject.has(key))
            {
                return jsonObject.getBoolean(key);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    public long getLong(JSONObject jsonObject, String key)
    {
        try
        {
            if (jsonObject.has(key))
            {
                return jsonObject.getLong(key);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Returns null for a missing key, which the login callbacks test to decide whether an account
     * was returned.
     */
    public String getString(JSONObject jsonObject, String key)
    {
        try
        {
            if (jsonObject.has(key))
            {
                return jsonObject.getString(key);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
