package edu.belsavel.libmpt.instrument;

import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.jwst.prd.msa.MsaShutterMapFactory;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.model.MsaModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;

import java.util.stream.Stream;

/**
 * This class describes a generic instrument mosaic plan. A MPT implements
 * this interface to plug in a specific instrument's MPT.
 */
public interface InstrumentModel<T extends InstrumentModel.ShutterIndex> {

    /**
     * ShutterIndex objects map shutters to a 1-D index coordinate.
     * <p>
     * There is no requirement that the shutters have any physical
     * coherence or ordering. These indices are just simple
     * integers that MPT classes have no reason to know about.
     */
    public interface ShutterIndex extends MsaShutterMapFactory.ShutterPosition, Comparable {

        /**
         * Position in the flat 1-D numbering, which Shutters uses directly as an array index.
         */
        int index();

        /**
         * Grid coordinates along the dispersion and spatial axes, the same pair that
         * shutterIndexOf takes.
         */
        int dispersion();

        int spatial();

        /**
         * Moves by a (dispersion, spatial) coordinate difference, not by a difference of index()
         * values.
         */
        ShutterIndex offset(ShutterOffset iOffset);

        ShutterIndex offset(ShutterOffset iOffset, boolean iRelative);

        boolean isValid();

        /**
         * Orders by index() alone. Comparing with anything that is not a ShutterIndex returns 0
         * rather than throwing, so such objects rank as equal.
         */
        @Override
        default int compareTo(Object other) {
            return other instanceof ShutterIndex ? Integer.compare(index(), ((ShutterIndex) other).index()) : 0;
        }

    }

    /**
     * ShutterOffset objects describe an offset between two ShutterIndex objects.
     * <p>
     * In general, it's not guaranteed that index(loc2) - index(loc1) will
     * offset loc1 by a constant O, although MPTs will generally seek to
     * make that true as shutter arrays tend to have a "pretty regular"
     * two-dimensional structure.
     * <p>
     * ShutterOffset, conversely, is an offset as described by a difference
     * in coordinate position.
     */
    public interface ShutterOffset {

        int getDispersionOffset();

        int getSpatialOffset();

        boolean isZero();

        /**
         * Both combine the dispersion and spatial parts of two offsets into a new ShutterOffset.
         */
        ShutterOffset plus(ShutterOffset iOffset);

        ShutterOffset minus(ShutterOffset iOffset);

    }

    /**
     * @return an object describing the instrument's MSA
     */
    MsaModel<T> msaModel();

    /**
     * @return a stream over all shutters in the instrument MSA
     */
    Stream<T> locations();

    /**
     * @return shutter index for the specified MSA and (dispersion, spatial)
     */
    T shutterIndexOf(int iMsa, int iDispersion, int iSpatial);

    /**
     * @return shutter index for the specified (dispersion, spatial)
     */
    T shutterIndexOf(int iDispersion, int iSpatial);

    /**
     * @return ShutterOffset describing the (dispersion, spatial) offset
     */
    ShutterOffset shutterOffsetOf(int iDispersion, int iSpatial);

    /**
     * @return a modifiable Configuration object for the specified instrument
     */
    Configuration.ModifiableConfiguration makeConfiguration(String iName);

    /**
     * @return a ModifiableConfiguration copy of iConfiguration appropriate for this Instrument
     */
    Configuration.ModifiableConfiguration copyConfiguration(Configuration iConfiguration);

    /**
     * @return the mask needed to apply iConfiguration to the instrument MSA
     */
    Mask makeMaskForConfiguration(Configuration iConfiguration, MsaShutterConflictModel iConflictModel);

    /**
     * @return GratingFilter that matches iName for this Instrument
     */
    public GratingFilter getGratingFilter(String iName);

    /**
     * @return MsaSlitlet that matches iName for this Instrument
     */
    public MsaSlitlet getMsaSlitlet(String iName);

    /**
     * Factory method for acquiring a shutter model appropriate for this MPT type
     */
    public MsaShutterConflictModel makeShutterConflictModel(PlannerSpecification lDefinition);

}
