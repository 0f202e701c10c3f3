/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI.collections;

import edu.belsavel.CoSI.CosiSimulatedProperty;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * A set whose reads make the running constraint depend on it and whose changes run again the
 * constraints that read it, once per call that changes the contents.
 */
public final class CosiSet<E> extends AbstractSet<E> {

    private final Set<E> fSet;
    private final CosiSimulatedProperty fProperty = new CosiSimulatedProperty();

    private CosiSet(Set<E> iSet) {
        fSet = iSet;
    }

    public static <E> CosiSet<E> hashSet() {
        return new CosiSet<>(new HashSet<>());
    }

    public static <E> CosiSet<E> hashSet(int iCapacity) {
        return new CosiSet<>(new HashSet<>(iCapacity));
    }

    public static <E> CosiSet<E> linkedHashSet() {
        return new CosiSet<>(new LinkedHashSet<>());
    }

    public static <E> CosiSet<E> treeSet() {
        return new CosiSet<>(new TreeSet<>());
    }

    public static <E> CosiSet<E> treeSet(Comparator<? super E> iComparator) {
        return new CosiSet<>(new TreeSet<>(iComparator));
    }

    /** The contents, read-only and live, without depending on them. */
    public Set<E> getWithoutDependencies() {
        return Collections.unmodifiableSet(fSet);
    }

    /** Replaces the contents, as one change. */
    public void clearAndAddAll(Collection<? extends E> iElements) {
        List<E> lOld = new ArrayList<>(fSet);
        List<E> lNew = new ArrayList<>(iElements);
        fSet.clear();
        fSet.addAll(lNew);
        changed(!sameElements(lOld, fSet));
    }

    /** Whether two collections hold the same instances in the same order. */
    static boolean sameElements(Collection<?> iFirst, Collection<?> iSecond) {
        if (iFirst.size() != iSecond.size()) {
            return false;
        }
        Iterator<?> lSecond = iSecond.iterator();
        for (Object lElement : iFirst) {
            if (lElement != lSecond.next()) {
                return false;
            }
        }
        return true;
    }

    private boolean changed(boolean iChanged) {
        if (iChanged) {
            fProperty.valueChanged();
        }
        return iChanged;
    }

    @Override
    public Iterator<E> iterator() {
        fProperty.valueAccessed();
        Iterator<E> lIterator = fSet.iterator();
        return new Iterator<>() {
            @Override
            public boolean hasNext() {
                return lIterator.hasNext();
            }

            @Override
            public E next() {
                return lIterator.next();
            }

            @Override
            public void remove() {
                lIterator.remove();
                changed(true);
            }
        };
    }

    @Override
    public int size() {
        fProperty.valueAccessed();
        return fSet.size();
    }

    @Override
    public boolean contains(Object iElement) {
        fProperty.valueAccessed();
        return fSet.contains(iElement);
    }

    @Override
    public boolean add(E iElement) {
        return changed(fSet.add(iElement));
    }

    @Override
    public boolean remove(Object iElement) {
        return changed(fSet.remove(iElement));
    }

    @Override
    public boolean addAll(Collection<? extends E> iElements) {
        return changed(fSet.addAll(iElements));
    }

    @Override
    public boolean removeAll(Collection<?> iElements) {
        return changed(fSet.removeAll(iElements));
    }

    @Override
    public boolean retainAll(Collection<?> iElements) {
        return changed(fSet.retainAll(iElements));
    }

    @Override
    public boolean removeIf(Predicate<? super E> iFilter) {
        return changed(fSet.removeIf(iFilter));
    }

    @Override
    public void clear() {
        boolean lChanged = !fSet.isEmpty();
        fSet.clear();
        changed(lChanged);
    }
}
