package edu.belsavel.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map in which each value belongs to one key only, so a key can be found from its value.
 * Putting a pair removes any earlier pair with the same key or the same value.
 */
public class OneToOneMap<K, V> {

    private final Map<K, V> fValues = new HashMap<>();
    private final Map<V, K> fKeys = new HashMap<>();

    public synchronized V put(K iKey, V iValue) {
        V lOld = remove(iKey);
        K lOldKey = fKeys.get(iValue);
        if (lOldKey != null) {
            fValues.remove(lOldKey);
        }
        fValues.put(iKey, iValue);
        fKeys.put(iValue, iKey);
        return lOld;
    }

    public synchronized V get(K iKey) {
        return fValues.get(iKey);
    }

    public synchronized K getKeyForValue(V iValue) {
        return fKeys.get(iValue);
    }

    public synchronized V remove(K iKey) {
        V lValue = fValues.remove(iKey);
        if (lValue != null) {
            fKeys.remove(lValue);
        }
        return lValue;
    }

    public synchronized Set<K> keySet() {
        return fValues.keySet();
    }

    public synchronized void clear() {
        fValues.clear();
        fKeys.clear();
    }
}
