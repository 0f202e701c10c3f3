// Stand-in for the maker's separate utilities library (edu.belsavel.apt.utilities), which no part
// of this program holds: a fixed-size array of enum values, kept compactly as ordinals.
package edu.belsavel.apt.utilities;

import java.util.Arrays;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class EnumArray<E extends Enum<E>> {
    private final E[] fValues;
    private final short[] fOrdinals;

    /**
     * Every slot starts at iDefault; iValues are the enum's constants in ordinal order.
     */
    public EnumArray(int iSize, E iDefault, E[] iValues) {
        this(iValues, new short[iSize]);
        Arrays.fill(fOrdinals, (short) iDefault.ordinal());
    }

    private EnumArray(E[] iValues, short[] iOrdinals) {
        fValues = iValues;
        fOrdinals = iOrdinals;
    }

    public E get(int iIndex) {
        return fValues[fOrdinals[iIndex]];
    }

    public void set(int iIndex, E iValue) {
        fOrdinals[iIndex] = (short) iValue.ordinal();
    }

    public int size() {
        return fOrdinals.length;
    }

    /**
     * An independent copy: setting values on it leaves this array unchanged.
     */
    public EnumArray<E> copy() {
        return new EnumArray<>(fValues, fOrdinals.clone());
    }

    public Stream<E> stream() {
        return IntStream.range(0, fOrdinals.length).mapToObj(this::get);
    }

    @Override
    public boolean equals(Object iOther) {
        return iOther instanceof EnumArray<?> lOther && Arrays.equals(fOrdinals, lOther.fOrdinals)
                && Arrays.equals(fValues, lOther.fValues);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fOrdinals);
    }
}
