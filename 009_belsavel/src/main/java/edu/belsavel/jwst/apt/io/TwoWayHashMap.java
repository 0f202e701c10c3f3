package edu.belsavel.jwst.apt.io;

import java.util.HashMap;

/**
 * TwoWayHashMap is the simplest possible implementation that allows for bidirectional searching, but does NOT enforce
 * that the map is one-to-one. This could lead to rather subtle bugs if used improperly!
 *
 */
class TwoWayHashMap<T, U>  {

    private HashMap<T, U> initialMap = new HashMap<>();
    private HashMap<U, T> reverseMap = new HashMap<>();

    /**
     * Re-putting an existing key or value leaves the old pairing in the other map. For example,
     * after put(a, 1) and then put(a, 2), getKeyFromValue(1) still returns a.
     */
    public void put(T key, U value) {
        initialMap.put(key, value);
        reverseMap.put(value, key);
    }

    public U getValueFromKey(T key) {
        return initialMap.get(key);
    }

    public T getKeyFromValue(U key) {
        return reverseMap.get(key);
    }

}
