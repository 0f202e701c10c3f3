/*
 * Stand-in for the program maker's separate constraint library edu.belsavel.CoSI, which is not
 * part of this program's sources; written from the program's own calls into it.
 */
package edu.belsavel.CoSI.collections;

import edu.belsavel.CoSI.CosiSimulatedProperty;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Vector;
import java.util.function.Predicate;

/**
 * A list whose reads make the running constraint depend on it and whose changes run again the
 * constraints that read it, once per call that changes the contents.
 */
public final class CosiList<E> extends AbstractList<E> implements RandomAccess {

    private final List<E> fList;
    private final CosiSimulatedProperty fProperty;

    private CosiList(String iName, List<E> iList) {
        fList = iList;
        fProperty = CosiSimulatedProperty.named(iName);
    }

    public static <E> CosiList<E> arrayList() {
        return new CosiList<>(null, new ArrayList<>());
    }

    public static <E> CosiList<E> arrayList(String iName) {
        return new CosiList<>(iName, new ArrayList<>());
    }

    public static <E> CosiList<E> arrayList(Collection<? extends E> iElements) {
        return new CosiList<>(null, new ArrayList<>(iElements));
    }

    public static <E> CosiList<E> vector() {
        return new CosiList<>(null, new Vector<>());
    }

    public static <E> CosiList<E> vector(String iName) {
        return new CosiList<>(iName, new Vector<>());
    }

    public static <E> CosiList<E> vector(String iName, int iCapacity) {
        return new CosiList<>(iName, new Vector<>(iCapacity));
    }

    /** The contents, read-only and live, without depending on them. */
    public List<E> getWithoutDependencies() {
        return Collections.unmodifiableList(fList);
    }

    /** Replaces the contents, as one change. */
    public void clearAndAddAll(Collection<? extends E> iElements) {
        List<E> lOld = new ArrayList<>(fList);
        List<E> lNew = new ArrayList<>(iElements);
        fList.clear();
        fList.addAll(lNew);
        changed(!CosiSet.sameElements(lOld, fList));
    }

    private List<E> read() {
        fProperty.valueAccessed();
        return fList;
    }

    private boolean changed(boolean iChanged) {
        if (iChanged) {
            modCount++;
            fProperty.valueChanged();
        }
        return iChanged;
    }

    @Override
    public E get(int iIndex) {
        return read().get(iIndex);
    }

    @Override
    public int size() {
        return read().size();
    }

    @Override
    public boolean contains(Object iElement) {
        return read().contains(iElement);
    }

    @Override
    public int indexOf(Object iElement) {
        return read().indexOf(iElement);
    }

    @Override
    public int lastIndexOf(Object iElement) {
        return read().lastIndexOf(iElement);
    }

    @Override
    public E set(int iIndex, E iElement) {
        E lOld = fList.set(iIndex, iElement);
        changed(lOld != iElement);
        return lOld;
    }

    @Override
    public void add(int iIndex, E iElement) {
        fList.add(iIndex, iElement);
        changed(true);
    }

    @Override
    public E remove(int iIndex) {
        E lOld = fList.remove(iIndex);
        changed(true);
        return lOld;
    }

    @Override
    public boolean add(E iElement) {
        return changed(fList.add(iElement));
    }

    @Override
    public boolean remove(Object iElement) {
        return changed(fList.remove(iElement));
    }

    @Override
    public boolean addAll(Collection<? extends E> iElements) {
        return changed(fList.addAll(iElements));
    }

    @Override
    public boolean addAll(int iIndex, Collection<? extends E> iElements) {
        return changed(fList.addAll(iIndex, iElements));
    }

    @Override
    public boolean removeAll(Collection<?> iElements) {
        return changed(fList.removeAll(iElements));
    }

    @Override
    public boolean retainAll(Collection<?> iElements) {
        return changed(fList.retainAll(iElements));
    }

    @Override
    public boolean removeIf(Predicate<? super E> iFilter) {
        return changed(fList.removeIf(iFilter));
    }

    @Override
    public void clear() {
        boolean lChanged = !fList.isEmpty();
        fList.clear();
        changed(lChanged);
    }

    @Override
    public void sort(Comparator<? super E> iComparator) {
        List<E> lOld = new ArrayList<>(fList);
        fList.sort(iComparator);
        changed(!CosiSet.sameElements(lOld, fList));
    }
}
