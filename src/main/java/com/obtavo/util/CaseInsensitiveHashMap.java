/*
 * A HashMap whose String keys are lowercased in the English locale on every put, lookup and
 * removal, so "Name" and "NAME" share one entry; keys of other types are used as they are.
 */
package com.obtavo.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CaseInsensitiveHashMap<K, V> extends HashMap<K, V> {

    @Override
    public V put(K key, V value) {
        // The stored key is the lowercased form, so keySet shows lowercase keys, and a later put
        // that differs only in case replaces the value.
        return super.put(lower(key), value);
    }

    @Override
    public V get(Object key) {
        return super.get(lower(key));
    }

    @Override
    public V getOrDefault(Object key, V defaultValue) {
        return super.getOrDefault(lower(key), defaultValue);
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(lower(key));
    }

    @Override
    public V remove(Object key) {
        return super.remove(lower(key));
    }

    @Override
    public V putIfAbsent(K key, V value) {
        return super.putIfAbsent(lower(key), value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        for (Map.Entry<? extends K, ? extends V> lEntry : map.entrySet()) {
            // Each entry goes through put so its key is lowercased; keys that differ only by case
            // collapse into one, and the last one wins.
            put(lEntry.getKey(), lEntry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T lower(T key) {
        // A fixed locale keeps lowercasing the same on every device, so locale-specific rules such
        // as Turkish dotted and dotless i do not change the keys.
        return key instanceof String ? (T) ((String) key).toLowerCase(Locale.ENGLISH) : key;
    }
}
