package edu.belsavel.utilities.datastructures;

import java.util.AbstractSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A set that compares its elements by identity (==) instead of equals, so two equal but distinct
 * objects are both kept.
 */
public class IdentityHashSet<E> extends AbstractSet<E> {

    private final Map<E, Boolean> fMap = new IdentityHashMap<>();

    @Override
    public boolean add(E iElement) {
        return fMap.put(iElement, Boolean.TRUE) == null;
    }

    @Override
    public boolean remove(Object iElement) {
        return fMap.remove(iElement) != null;
    }

    @Override
    public boolean contains(Object iElement) {
        return fMap.containsKey(iElement);
    }

    @Override
    public Iterator<E> iterator() {
        return fMap.keySet().iterator();
    }

    @Override
    public int size() {
        return fMap.size();
    }

    @Override
    public void clear() {
        fMap.clear();
    }
}
