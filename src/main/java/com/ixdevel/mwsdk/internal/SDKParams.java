/*
 * Holds SDK settings as string pairs and converts them on read to the requested type. For a
 * missing key the boxed getters return null. A value that does not parse throws
 * NumberFormatException from every numeric getter except getInt.
 */
package com.ixdevel.mwsdk.internal;

import com.ixdevel.mwsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SDKParams {
    private Map<String, String> configs = new HashMap<String, String>();

    public SDKParams() {}

    /**
     * Copies every entry from the given map; a null map leaves the params empty.
     */
    public SDKParams(Map<String, String> properties) {
        this();
        if (properties != null) {
            Set<String> keys = properties.keySet();
            for (String key : keys) {
                put(key, properties.get(key));
            }
        }
    }

    /**
     * 判断给定的key对于的键值是否存在
     *
     * @param key
     * @return
     */
    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * 根据key获取Boolean类型的值
     *
     * @param key
     * @return
     */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        // Only "true", in any letter case, gives true; any other value that is present gives
        // false.
        return value == null ? null : Boolean.parseBoolean(value);
    }

    /**
     * 根据key获取Byte类型的值
     *
     * @param key
     * @return
     */
    public Byte getByte(String key) {
        String value = getString(key);
        return value == null ? null : Byte.parseByte(value);
    }

    /**
     * 根据key获取Double类型的值
     *
     * @param key
     * @return
     */
    public Double getDouble(String key) {
        String value = getString(key);
        return value == null ? null : Double.parseDouble(value);
    }

    /**
     * 根据key获取Float类型的值
     *
     * @param key
     * @return
     */
    public Float getFloat(String key) {
        String value = getString(key);
        return value == null ? null : Float.parseFloat(value);
    }

    /**
     * 根据key获取Integer类型的值
     *
     * @param key
     * @return
     */
    public int getInt(String key) {
        // Returns 0 both for a value that does not parse and for a missing key. In the missing
        // case, unboxing the null from the conditional throws inside the try, and the catch logs
        // it.
        String value = getString(key);
        try{
            return value == null ? null : Integer.parseInt(value);
        }catch(Exception e){
            LogUtil.errorLog("SDKParams getInt error:"+e.getMessage());
            return 0;
        }

    }

    /**
     * 根据key获取Long类型的值
     *
     * @param key
     * @return
     */
    public Long getLong(String key) {
        String value = getString(key);
        return value == null ? null : Long.parseLong(value);
    }

    /**
     * 根据key获取Short类型的值
     *
     * @param key
     * @return
     */
    public Short getShort(String key) {
        String value = getString(key);
        return value == null ? null : Short.parseShort(value);
    }

    /**
     * 根据key获取String类型的值
     *
     * @param key
     * @return
     */
    public String getString(String key) {
        // A key mapped to null and an absent key both return null.
        if (configs.containsKey(key)) {
            return configs.get(key);
        }

        return null;
    }

    /**
     * 添加一个配置值
     *
     * @param key  键
     * @param value string类型的值
     */
    public void put(String key, String value) {
        // Putting an existing key replaces its earlier value.
        configs.put(key, value);
    }

    @Override
    public String toString() {
        // Builds one key=value line per entry, in HashMap iteration order, which need not match
        // insertion order.
        StringBuilder builder = new StringBuilder();
        Set<String> keys = configs.keySet();
        for (String key : keys) {
            builder.append(key);
            builder.append("=");
            builder.append(configs.get(key));
            builder.append("\n");
        }
        return builder.toString();
    }
}
