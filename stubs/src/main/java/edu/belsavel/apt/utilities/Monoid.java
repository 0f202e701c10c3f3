// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: a value type with an identity and an associative sum, for reductions.
package edu.belsavel.apt.utilities;

import java.util.ArrayList;
import java.util.List;

public interface Monoid<T> {

    T zero();

    T sum(T iFirst, T iSecond);

    /**
     * Lists under concatenation: zero is an empty list, and a sum is a new list holding the first
     * list's elements followed by the second's.
     */
    static <E> Monoid<List<E>> list() {
        return new Monoid<>() {
            @Override
            public List<E> zero() {
                return new ArrayList<>();
            }

            @Override
            public List<E> sum(List<E> iFirst, List<E> iSecond) {
                final List<E> lSum = new ArrayList<>(iFirst);
                lSum.addAll(iSecond);
                return lSum;
            }
        };
    }
}
