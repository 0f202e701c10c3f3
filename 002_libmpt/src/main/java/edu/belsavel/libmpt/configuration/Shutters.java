/*
 * Stores one enum value per shutter in a fixed-size EnumArray, addressed by ShutterIndex.index().
 * The base class offers reads, counting and copying. ModifiableShutters adds writes and is built
 * from copy() of the source's array instead of sharing it. ConstantShutters holds a single slot
 * and answers that one value for any index.
 */
package edu.belsavel.libmpt.configuration;

import edu.belsavel.apt.utilities.EnumArray;
import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.Objects;

public class Shutters<E extends Enum<E>> {
    final EnumArray<E> fShutters;

    public Shutters(E iDefault, E[] iValues, int iShutterCount) {
        fShutters = new EnumArray<>(iShutterCount, iDefault, iValues);
    }

    private Shutters(EnumArray<E> iShutters) {
        fShutters = iShutters;
    }

    /**
     * @param ix - index
     * @return if the index is valid
     */
    @Deprecated
    public boolean isValid(InstrumentModel.ShutterIndex ix) {
        final int index = ix.index();
        // Checks only the raw index against the array size; it does not consult ix.isValid().
        return index >= 0 && index < fShutters.size();
    }

    public E get(InstrumentModel.ShutterIndex iLocation) {
        // There is no bounds check here, so an index out of range is handled by EnumArray.get.
        return fShutters.get(iLocation.index());
    }

    protected E get(int ix) { return fShutters.get(ix); }

    public long count(E state) {
        // Scans every slot linearly. For OPEN, CLOSED, OPEN, count(OPEN) is 2. A ConstantShutters
        // has one slot, so it yields only 0 or 1.
        return fShutters.stream().filter(state::equals).count();
    }

    public Shutters<E> copy() {
        return new Shutters<>(fShutters.copy());
    }

    public int shutterCount() {
        return fShutters.size();
    }

    public ModifiableShutters<E> modifiableCopy() {
        return new ModifiableShutters<>(this);
    }

    @Override
    public int hashCode() {
        return fShutters.hashCode();
    }

    @Override
    public boolean equals(Object iOther) {
        // Only the backing arrays are compared, so a Shutters and a ModifiableShutters with equal
        // contents are equal.
        return iOther instanceof Shutters && Objects.equals(fShutters, ((Shutters<?>)iOther).fShutters);
    }

    public static class ModifiableShutters<E extends Enum<E>> extends Shutters<E> {

        public ModifiableShutters(E iDefault, E[] iValues, int iShutterCount) {
            super(iDefault, iValues, iShutterCount);
        }

        private ModifiableShutters(Shutters<E> iShutters) {
            super(iShutters.fShutters.copy());
        }

        public void set(InstrumentModel.ShutterIndex iLocation, E iValue) {
            set(iLocation.index(), iValue);
        }

        protected void set(int ix, E iValue) {
            fShutters.set(ix, iValue);
        }

        /**
         * Copies slot by slot through the source's get(int). A ConstantShutters source therefore
         * fills every slot with its one value. Any other source must have at least this object's
         * shutter count.
         */
        public void set(Shutters<E> iShutters) {
            for (int i = 0; i < fShutters.size(); i++) {
                fShutters.set(i, iShutters.get(i));
            }
        }
    }

    public static class ConstantShutters<E extends Enum<E>> extends Shutters<E> {
        private final E iDefault;
        private final E[] values;

        public ConstantShutters(E iDefault, E[] values) {
            super(iDefault, values, 1);
            this.iDefault = iDefault;
            this.values = values;
        }

        @Override
        public E get(InstrumentModel.ShutterIndex iLocation) {
            // Reads slot 0 whatever the location is, which is why get(int) can pass null.
            return fShutters.get(0);
        }

        @Override
        protected E get(int ix) {
            return get(null);
        }

        @Override
        public Shutters<E> copy() {
            // Builds a fresh one-slot instance from the stored default and values.
            return new ConstantShutters<>(iDefault, values);
        }

        @Override
        public ModifiableShutters<E> modifiableCopy() {
            // Always throws. Writable state needs a ModifiableShutters created with a real shutter
            // count.
            throw new UnsupportedOperationException();
        }
    }
}
