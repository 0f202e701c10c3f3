// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: helpers that pair stream elements with each other or with running numbers.
package edu.belsavel.apt.utilities;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public final class Tuple {

    private Tuple() {
    }

    /**
     * An element with its number; the fields and the accessors give the same values.
     */
    public static final class Indexed<T> {
        public final int index;
        public final T value;

        Indexed(int iIndex, T iValue) {
            index = iIndex;
            value = iValue;
        }

        public int index() {
            return index;
        }

        public T value() {
            return value;
        }
    }

    /**
     * Calls iAction with each element and its number, counting from iStart in list order.
     */
    public static <T> void forEachIndexed(int iStart, List<? extends T> iList, BiConsumer<Integer, ? super T> iAction) {
        for (int i = 0; i < iList.size(); i++) {
            iAction.accept(iStart + i, iList.get(i));
        }
    }

    /**
     * Numbers the elements from iStart in list order and maps each number and element.
     */
    public static <T, R> Stream<R> zipWithIndices(int iStart, List<? extends T> iList,
                                                  BiFunction<Integer, ? super T, ? extends R> iMapper) {
        return IntStream.range(0, iList.size()).mapToObj(i -> iMapper.apply(iStart + i, iList.get(i)));
    }

    /**
     * Numbers the elements of the stream from iStart in encounter order.
     */
    public static <T> Stream<Indexed<T>> zipWithIndices(int iStart, Stream<? extends T> iStream) {
        return Tuple2.zip(Stream.iterate(iStart, i -> i + 1), iStream)
                .map(t -> new Indexed<T>(t.getFirst(), t.getSecond()));
    }

    /**
     * Combines the elements of the two streams pairwise in order; the result ends with the shorter
     * stream.
     */
    public static <A, B, R> Stream<R> zip(Stream<? extends A> iFirst, Stream<? extends B> iSecond,
                                          BiFunction<? super A, ? super B, ? extends R> iCombiner) {
        return Tuple2.<A, B>zip(iFirst, iSecond).map(t -> iCombiner.apply(t.getFirst(), t.getSecond()));
    }
}
