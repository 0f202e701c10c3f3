// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: an immutable pair with value equality, as its callers use it.
package edu.belsavel.apt.utilities;

import java.util.Iterator;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class Tuple2<A, B> {
    private final A fFirst;
    private final B fSecond;

    public Tuple2(A iFirst, B iSecond) {
        fFirst = iFirst;
        fSecond = iSecond;
    }

    public static <A, B> Tuple2<A, B> of(A iFirst, B iSecond) {
        return new Tuple2<>(iFirst, iSecond);
    }

    /**
     * Pairs the elements of the two streams in order; the result ends with the shorter stream.
     */
    public static <A, B> Stream<Tuple2<A, B>> zip(Stream<? extends A> iFirst, Stream<? extends B> iSecond) {
        final Iterator<? extends A> lFirst = iFirst.iterator();
        final Iterator<? extends B> lSecond = iSecond.iterator();
        final Iterator<Tuple2<A, B>> lPairs = new Iterator<>() {
            @Override
            public boolean hasNext() {
                return lFirst.hasNext() && lSecond.hasNext();
            }

            @Override
            public Tuple2<A, B> next() {
                return new Tuple2<>(lFirst.next(), lSecond.next());
            }
        };
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(lPairs, Spliterator.ORDERED), false);
    }

    public A getFirst() {
        return fFirst;
    }

    public B getSecond() {
        return fSecond;
    }

    @Override
    public boolean equals(Object iOther) {
        return iOther instanceof Tuple2<?, ?> lOther
                && Objects.equals(fFirst, lOther.fFirst) && Objects.equals(fSecond, lOther.fSecond);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fFirst, fSecond);
    }

    @Override
    public String toString() {
        return "(" + fFirst + ", " + fSecond + ")";
    }
}
