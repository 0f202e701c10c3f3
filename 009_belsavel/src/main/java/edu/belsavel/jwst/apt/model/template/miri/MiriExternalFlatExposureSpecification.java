/*
 * Abstract base for a MIRI external flat exposure made of three child exposures: imager, MRS short
 * and MRS long. Wavelengths are reported from the MRS long child. The class holds a lamp-on flag
 * that the primary subclass drives, and it picks which apertures to draw from the template. It
 * also sums mechanism overhead against the previous exposure: grating moves for MRS and the
 * inherited imager time. A Cosi constraint raises an error when a 4-point imaging dither on
 * certain subarrays has a starting set or set count other than 1. The primary and shadow
 * subclasses supply the children.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.List;

public abstract class MiriExternalFlatExposureSpecification extends MiriMultiDetectorExposureSpecification<MiriExternalFlatTemplate>
        implements MiriLampExpSpec, MiriMrsExpSpec {

    /**
     * Looked up once, when the class loads, from the SIAF held by PrdManager. getAperturesToDraw
     * compares it by identity.
     */
    private static final SiafEntry SLITLESSPRISM_APERTURE = PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM");
    /**
     * Drawn in place of the template apertures when the template's first aperture is the
     * slitless-prism entry.
     */
    private static final List<SiafEntry> SLITLESS_VIZ_APS = List.of(
            PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSLOWER"),
            PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSUPPER"));

    //-------------------------------------------------------------------------------------
    // Fields
    //-------------------------------------------------------------------------------------

    private final CosiBoolean fLampOn = new CosiBoolean(false);

    //-------------------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------------------

    MiriExternalFlatExposureSpecification(MiriExternalFlatTemplate iTemplate, MiriMultiDetectorChildExposureSpecification iImagerExposure,
                                          MiriMultiDetectorChildExposureSpecification iMrsShortExposure, MiriMultiDetectorChildExposureSpecification iMrsLongExposure) {
        super(iTemplate, iImagerExposure, iMrsShortExposure, iMrsLongExposure);
        // Runs after the superclass constructor has stored the three children.
        Cosi.completeInitialization(this, MiriExternalFlatExposureSpecification.class);
    }

    //-------------------------------------------------------------------------------------
    // Basic Accessors
    //-------------------------------------------------------------------------------------

    @Override
    public MiriInstrument.MiriWavelength getWavelength1_4() {
        // The MRS long child is the source of truth for wavelengths. The primary copies its values
        // into the MRS short child and into the shadow.
        return fMrsLongExposure.getWavelength1_4();
    }

    @Override
    public MiriInstrument.MiriWavelength getWavelength2_3() {
        return fMrsLongExposure.getWavelength2_3();
    }

    @Override
    public Boolean isLampOn() {
        return fLampOn.get();
    }

    //-------------------------------------------------------------------------------------
    // Basic Setters
    //-------------------------------------------------------------------------------------

    void setLampOn(Boolean iLampStat) {
        // Package-private. The primary's constraints set it, and they set the shadow's flag to the
        // opposite value.
        fLampOn.set(iLampStat);
    }

    //-------------------------------------------------------------------------------------
    // Shared accessors
    //-------------------------------------------------------------------------------------

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // With no template there is nothing to look up, so only the default aperture is drawn.
        if (getTemplate() == null) {
            return ImmutableList.of(getDefaultAperture());
        }
        // Only the first template aperture is checked, by reference identity against the SIAF
        // entry. A slitless-prism first aperture is drawn as the lower and upper slitless
        // apertures.
        if (!getTemplate().getApertures().isEmpty() && getTemplate().getApertures().get(0) == SLITLESSPRISM_APERTURE) {
            return SLITLESS_VIZ_APS;
        }
        return getTemplate().getApertures();
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        // Overhead is summed per mechanism. For ALL with both wavelengths changed, it is two
        // grating durations plus the inherited imager time. For MRS with both wavelengths
        // unchanged, it is 2 × GRATING_ZERO_MOVE_TIME. For IMAGER, it is the inherited time only.
        // Any other detector gives 0.
        int lMechOvhd = 0;

        // The previous exposure must be an external flat exposure, or the cast throws. Its
        // wavelengths are read only in the MRS branches.
        MiriExternalFlatExposureSpecification lPrevCgeExp = (MiriExternalFlatExposureSpecification) iPrevExp;
        MiriInstrument.MiriDetector lDetector = getTemplate().getDetector();

        if (lDetector == MiriInstrument.MiriDetector.ALL || lDetector == MiriInstrument.MiriDetector.MRS) {
            // Each grating pair is costed separately, so a change in just one wavelength adds one
            // full grating duration and one zero-move time.
            if (lPrevCgeExp.getWavelength1_4() != getWavelength1_4()) {
                lMechOvhd += MiriMrsExposureSpecification.getGratingDurationWithDiag();
            } else {
                lMechOvhd += GRATING_ZERO_MOVE_TIME;
            }

            if (lPrevCgeExp.getWavelength2_3() != getWavelength2_3()) {
                lMechOvhd += MiriMrsExposureSpecification.getGratingDurationWithDiag();
            } else {
                lMechOvhd += GRATING_ZERO_MOVE_TIME;
            }
        }

        if (lDetector == MiriInstrument.MiriDetector.ALL || lDetector == MiriInstrument.MiriDetector.IMAGER) {
            lMechOvhd += super.getMechMoveTime(iPrevExp);
        }

        return lMechOvhd;
    }

    //------------------------------------------------------------------------------------------------
    // Diagnostics
    //-----------------------------------------------------------------------------------------------

    @CosiConstraint
    public void specialCaseDiagnostic() {
        // The check is made only when the template has a dither. The result of
        // isSpecialCaseDiagNeeded is passed as the condition for the "SetsCheck" error on that
        // dither type.
        if (getTemplate().getDither() != null) {
            DiagnosticManager.ensureDiagnostic(getTemplate().getDither().ditherType, "SetsCheck", this,
                    Diagnostic.ERROR, "Starting set and number of sets must be 1.", "The starting set and " +
                            "number of sets for the selected dither must both be 1 for this exposure combination.", isSpecialCaseDiagNeeded());
        }
    }

    private boolean isSpecialCaseDiagNeeded() {
        // getDither may be overridden. The shadow takes its dither from the enclosing primary,
        // which returns null when dithering is off, so there is no error in that case.
        MiriExternalFlatDither lFlatDither = (MiriExternalFlatDither) getDither();
        if (lFlatDither != null) {
            MiriImagingDither lDither = lFlatDither.getImagingDither();
            MiriDitherSpecification.OptimizedFor lOptimizedFor = lDither.getOptimizedFor();
            MiriInstrument.MiriSubarray lSubarray = getTemplate().getSubarray();
            int lNumSets = lDither.getNumberOfSets();
            int lStartSet = lDither.getStartingSet();
            // Any missing subarray, optimization target or dither type means the case cannot be
            // decided, so no error is raised.
            if (lSubarray != null && lOptimizedFor != null && lDither.getDitherType() != null) {
                // True only for a MIRI 4-point dither that is either extended-source on SUB128 or
                // SUB256, or point-source on a slitless-prism subarray, SUB64, SUB128 or SUB256,
                // and whose sets are not exactly starting set 1 with 1 set. For example, 4-point,
                // point source, SUB64 and 2 sets gives true.
                return lDither.getDitherType().equals(MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT) &&
                        ((lOptimizedFor.equals(MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE) && (lSubarray.equals(MiriInstrument.MiriSubarray.SUB128) || lSubarray.equals(MiriInstrument.MiriSubarray.SUB256))) ||
                                (lOptimizedFor.equals(MiriDitherSpecification.OptimizedFor.POINT_SOURCE) && (lSubarray.isSlitlessPrism() || lSubarray.equals(MiriInstrument.MiriSubarray.SUB64) || lSubarray.equals(MiriInstrument.MiriSubarray.SUB128) || lSubarray.equals(MiriInstrument.MiriSubarray.SUB256)))) &&
                        (lNumSets != 1 || lStartSet != 1);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


}
