// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: an immutable triple with value equality, as its callers use it.
package edu.belsavel.apt.utilities;

import java.util.Iterator;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class Tuple3<A, B, C> {
    private final A fFirst;
    private final B fSecond;
    private final C fThird;

    public Tuple3(A iFirst, B iSecond, C iThird) {
        fFirst = iFirst;
        fSecond = iSecond;
        fThird = iThird;
    }

    public static <A, B, C> Tuple3<A, B, C> of(A iFirst, B iSecond, C iThird) {
        return new Tuple3<>(iFirst, iSecond, iThird);
    }

    /**
     * Groups the elements of the three streams in order; the result ends with the shortest stream.
     */
    public static <A, B, C> Stream<Tuple3<A, B, C>> zip(Stream<? extends A> iFirst, Stream<? extends B> iSecond,
                                                        Stream<? extends C> iThird) {
        final Iterator<? extends A> lFirst = iFirst.iterator();
        final Iterator<? extends B> lSecond = iSecond.iterator();
        final Iterator<? extends C> lThird = iThird.iterator();
        final Iterator<Tuple3<A, B, C>> lTriples = new Iterator<>() {
            @Override
            public boolean hasNext() {
                return lFirst.hasNext() && lSecond.hasNext() && lThird.hasNext();
            }

            @Override
            public Tuple3<A, B, C> next() {
                return new Tuple3<>(lFirst.next(), lSecond.next(), lThird.next());
            }
        };
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(lTriples, Spliterator.ORDERED), false);
    }

    public A getFirst() {
        return fFirst;
    }

    public B getSecond() {
        return fSecond;
    }

    public C getThird() {
        return fThird;
    }

    /** A copy with the first element replaced. */
    public <X> Tuple3<X, B, C> withFirst(X iFirst) {
        return new Tuple3<>(iFirst, fSecond, fThird);
    }

    /** A copy with the second element replaced. */
    public <X> Tuple3<A, X, C> withSecond(X iSecond) {
        return new Tuple3<>(fFirst, iSecond, fThird);
    }

    @Override
    public boolean equals(Object iOther) {
        return iOther instanceof Tuple3<?, ?, ?> lOther && Objects.equals(fFirst, lOther.fFirst)
                && Objects.equals(fSecond, lOther.fSecond) && Objects.equals(fThird, lOther.fThird);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fFirst, fSecond, fThird);
    }

    @Override
    public String toString() {
        return "(" + fFirst + ", " + fSecond + ", " + fThird + ")";
    }
}
