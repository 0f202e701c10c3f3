/*
 * Immutable pair of whole-shutter steps, one along dispersion and one along the spatial direction.
 * plus and minus combine it with any ShutterOffset implementation component by component and
 * return a new MsaShutterOffset, e.g. (2,-1) plus (1,3) gives (3,2). zero() hands back the shared
 * ZERO instance rather than allocating one.
 */
package edu.belsavel.jwst.msa.instrument.locations;

import com.google.common.base.Objects;

import edu.belsavel.libmpt.instrument.InstrumentModel;

public final class MsaShutterOffset implements InstrumentModel.ShutterOffset {

    public static MsaShutterOffset ZERO = new MsaShutterOffset(0, 0);

    private final int fDispersionOffset;
    private final int fSpatialOffset;

    /**
     * Constructs an immutable MSA offset with the provided dispersion and spatial offsets.
     *
     * @param dispersionOffset The number of shutters to offset in the dispersion direction.
     * @param spatialOffset The number of shutters to offset in the spatial direction.
     */
    public MsaShutterOffset(int dispersionOffset, int spatialOffset) {
        fDispersionOffset = dispersionOffset;
        fSpatialOffset = spatialOffset;
    }

    public InstrumentModel.ShutterOffset zero() {
        return ZERO;
    }

    @Override
    public int getDispersionOffset() {
        return fDispersionOffset;
    }

    @Override
    public int getSpatialOffset() {
        return fSpatialOffset;
    }

    @Override
    public MsaShutterOffset plus(InstrumentModel.ShutterOffset offset) {
        return new MsaShutterOffset(
                getDispersionOffset() + offset.getDispersionOffset(),
                getSpatialOffset() + offset.getSpatialOffset());
    }

    @Override
    public MsaShutterOffset minus(InstrumentModel.ShutterOffset offset) {
        return new MsaShutterOffset(
                getDispersionOffset() - offset.getDispersionOffset(),
                getSpatialOffset() - offset.getSpatialOffset());
    }

    @Override
    public boolean isZero() {
        return fDispersionOffset == 0 && fSpatialOffset == 0;
    }

    @Override
    public String toString() {
        return "MsaOffset: dispersion=" + fDispersionOffset + " spatial=" + fSpatialOffset;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal offsets get the same hash
        // code.
        return Objects.hashCode(fSpatialOffset, fDispersionOffset);
    }

    @Override
    public boolean equals(Object other) {

        // Only another MsaShutterOffset can be equal; a different ShutterOffset implementation
        // holding the same two values compares unequal. Results of plus or minus are compared by
        // value, not identity.
        if (other instanceof MsaShutterOffset) {
            MsaShutterOffset otherOffset = (MsaShutterOffset) other;
            return Objects.equal(fSpatialOffset, otherOffset.fSpatialOffset)
                    && Objects.equal(fDispersionOffset, otherOffset.fDispersionOffset);
        } else {
            return false;
        }

    }

}
