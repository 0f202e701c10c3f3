/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI.collections;

import edu.belsavel.CoSI.CosiSimulatedProperty;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map whose reads, its views' included, make the running constraint depend on it and whose
 * changes run again the constraints that read it, once per call that changes the contents.
 */
public final class CosiMap<K, V> extends AbstractMap<K, V> {

    private final Map<K, V> fMap;
    private final CosiSimulatedProperty fProperty;

    private CosiMap(String iName, Map<K, V> iMap) {
        fMap = iMap;
        fProperty = CosiSimulatedProperty.named(iName);
    }

    public static <K, V> CosiMap<K, V> hashMap() {
        return new CosiMap<>(null, new HashMap<>());
    }

    public static <K, V> CosiMap<K, V> hashMap(String iName) {
        return new CosiMap<>(iName, new HashMap<>());
    }

    public static <K, V> CosiMap<K, V> identityHashMap() {
        return new CosiMap<>(null, new IdentityHashMap<>());
    }

    public static <K, V> CosiMap<K, V> linkedHashMap() {
        return new CosiMap<>(null, new LinkedHashMap<>());
    }

    public static <K, V> CosiMap<K, V> linkedHashMap(String iName, int iCapacity) {
        return new CosiMap<>(iName, new LinkedHashMap<>(iCapacity));
    }

    private Map<K, V> read() {
        fProperty.valueAccessed();
        return fMap;
    }

    private void changed(boolean iChanged) {
        if (iChanged) {
            fProperty.valueChanged();
        }
    }

    @Override
    public int size() {
        return read().size();
    }

    @Override
    public boolean isEmpty() {
        return read().isEmpty();
    }

    @Override
    public boolean containsKey(Object iKey) {
        return read().containsKey(iKey);
    }

    @Override
    public boolean containsValue(Object iValue) {
        return read().containsValue(iValue);
    }

    @Override
    public V get(Object iKey) {
        return read().get(iKey);
    }

    @Override
    public V put(K iKey, V iValue) {
        boolean lNew = !fMap.containsKey(iKey);
        V lOld = fMap.put(iKey, iValue);
        changed(lNew || lOld != iValue);
        return lOld;
    }

    @Override
    public V remove(Object iKey) {
        boolean lHeld = fMap.containsKey(iKey);
        V lOld = fMap.remove(iKey);
        changed(lHeld);
        return lOld;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> iEntries) {
        boolean lChanged = false;
        for (Map.Entry<? extends K, ? extends V> lEntry : iEntries.entrySet()) {
            lChanged |= !fMap.containsKey(lEntry.getKey()) || fMap.get(lEntry.getKey()) != lEntry.getValue();
            fMap.put(lEntry.getKey(), lEntry.getValue());
        }
        changed(lChanged);
    }

    @Override
    public void clear() {
        boolean lChanged = !fMap.isEmpty();
        fMap.clear();
        changed(lChanged);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                Iterator<Map.Entry<K, V>> lEntries = read().entrySet().iterator();
                return new Iterator<>() {
                    @Override
                    public boolean hasNext() {
                        return lEntries.hasNext();
                    }

                    @Override
                    public Map.Entry<K, V> next() {
                        Map.Entry<K, V> lEntry = lEntries.next();
                        return new SimpleEntry<>(lEntry) {
                            @Override
                            public V setValue(V iValue) {
                                super.setValue(iValue);
                                V lOld = lEntry.setValue(iValue);
                                changed(lOld != iValue);
                                return lOld;
                            }
                        };
                    }

                    @Override
                    public void remove() {
                        lEntries.remove();
                        changed(true);
                    }
                };
            }

            @Override
            public int size() {
                return read().size();
            }
        };
    }
}
