// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: iteration over indexed containers that are not collections (e.g. NodeList).
package edu.belsavel.apt.utilities;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.BiFunction;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.w3c.dom.NodeList;

public final class IteratorUtils {

    private IteratorUtils() {
    }

    /**
     * The items of the list in index order, read through iItem (e.g. NodeList::item).
     */
    public static <T> Iterable<T> iterateFrom(NodeList iList, BiFunction<NodeList, Integer, T> iItem) {
        return () -> new Iterator<T>() {
            private int fNext = 0;

            @Override
            public boolean hasNext() {
                return fNext < iList.getLength();
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return iItem.apply(iList, fNext++);
            }
        };
    }

    public static <T> Stream<T> streamFrom(NodeList iList, BiFunction<NodeList, Integer, T> iItem) {
        return IntStream.range(0, iList.getLength()).mapToObj(i -> iItem.apply(iList, i));
    }
}
