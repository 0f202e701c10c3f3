/*
 * Supplies MIRI imaging dither behaviour for MIMF exposures, limiting the choices to cycling and
 * Reuleaux patterns and deriving the offsets from the exposure's primary filter. The static block
 * registers the form builder and fixes the legal value lists, which the constructor applies to the
 * inherited fields before finishing Cosi initialization. getOffsets resolves a pattern size
 * through getEffectivePatternSize, which falls back to a filter-based default, and then reads the
 * shared DITHER_OFFSETS table with a "TYPE-SIZE" key. requiredParametersConstraint switches the
 * starting point and number-of-points fields between required/editable and locked, depending on
 * the dither type.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMimfExposureSpecification;
import edu.belsavel.jwst.apt.view.template.miri.MiriMimfDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class MiriMimfDither extends MiriImagingDither {
    // Miri imaging dither for MIMF exposures; provides the dither offsets based on the primary filter.
    private static List<MiriImagingDither.MiriImagingDitherType> lLegalDitherTypes;
    private static List<MiriImagingDither.MiriImagingPatternSize> lLegalPatternSizes;

    static {
        // Runs once when the class loads, so every instance shares one registered form builder and
        // the same legal value lists.
        FormFactory.registerFormBuilder(MiriMimfDither.class, new MiriMimfDitherFormBuilder());
        lLegalDitherTypes = Arrays.asList(MiriImagingDitherType.CYCLING, MiriImagingDitherType.REULEAUX);
        lLegalPatternSizes = Arrays.asList(MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL,
                MiriImagingPatternSize.MEDIUM, MiriImagingPatternSize.LARGE);
    }

    public MiriMimfDither() {
        // The instance fields are restricted to the class-wide legal lists, and pattern size
        // starts as DEFAULT, so getEffectivePatternSize resolves it from the filter until the user
        // picks a size.
        ditherType.setLegalValues(lLegalDitherTypes);
        patternSize.setLegalValues(lLegalPatternSizes);
        patternSize.set(MiriImagingPatternSize.DEFAULT);
        this.setProperties(new TinaField[]{ditherType, startingPoint, numberOfPoints, patternSize});
        // Called only after the legal values and property list are set, so Cosi sees the fully
        // configured fields.
        Cosi.completeInitialization(this, MiriMimfDither.class);
    }

    @Override
    public int getNumPrimaryDithers() {
        // Falls back to 1 when the type is null or unhandled. Cycling uses numberOfPoints, or 1 if
        // that is null. Reuleaux always reads the count for the "-SMALL" key, whatever pattern
        // size is selected.
        int lNumDithers = 1;
        if (getDitherType() != null) {
            switch (getDitherType()) {
                case CYCLING:
                    lNumDithers = (getNumberOfPoints() != null) ? (getNumberOfPoints()) : lNumDithers;
                    break;
                case REULEAUX:
                    lNumDithers = getDitherType().getNumPoints("-SMALL");
                    break;
                default:
                    lNumDithers = 1;
            }
        }
        return lNumDithers;
    }

    @Override
    public String getTypeName() {
        return "Miri Mimf Dither";
    }

    @Override
    public String toString() {
        return "Dither " + getNumber();
    }

    // Pattern size used when none or DEFAULT is selected, depending on filter and dither type.
    private MiriImagingPatternSize getDefaultMimfPatternSize(MiriInstrument.MiriFilter aMiriFilter,
            MiriImagingDither.MiriImagingDitherType aDitherType) {
        // SMALL is the result unless the filter is F770W with a cycling pattern; for example,
        // F770W with CYCLING gives MEDIUM, F770W with REULEAUX gives SMALL, and a null filter
        // gives SMALL.
        MiriImagingPatternSize lMiriImagingPatternSize = MiriImagingPatternSize.SMALL;
        if (aMiriFilter != null) {
            switch (aMiriFilter) {
                case F560W:
                    lMiriImagingPatternSize = MiriImagingPatternSize.SMALL;
                    break;
                case F770W:
                    if (aDitherType == MiriImagingDither.MiriImagingDitherType.REULEAUX) {
                        lMiriImagingPatternSize = MiriImagingPatternSize.SMALL;
                    } else if (aDitherType == MiriImagingDither.MiriImagingDitherType.CYCLING) {
                        lMiriImagingPatternSize = MiriImagingPatternSize.MEDIUM;
                    } else {
                        lMiriImagingPatternSize = MiriImagingPatternSize.SMALL;
                    }
                    break;
                default:
                    lMiriImagingPatternSize = MiriImagingPatternSize.SMALL;
                    break;
            }
        }
        return lMiriImagingPatternSize;
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification aJwstExposureSpecification) {
        List<Point2D.Double> lOffsets = new Vector<>();

        if (aJwstExposureSpecification instanceof MiriMimfExposureSpecification) {
            MiriInstrument.MiriFilter lPrimaryFilter = ((MiriMimfExposureSpecification) aJwstExposureSpecification).getPrimaryFilter();
            // The cast throws ClassCastException if the template's subarray is not a MiriSubarray.
            MiriInstrument.MiriSubarray lSubarray = (MiriInstrument.MiriSubarray) aJwstExposureSpecification.getTemplate().getSubarray();

            MiriImagingDither.MiriImagingDitherType lDitherType = getDitherType();
            MiriImagingDither.MiriImagingPatternSize lPatternSize = getEffectivePatternSize(lPrimaryFilter,
                    lDitherType,
                    lSubarray);

            // Without a primary filter or a dither type, no key can be built, so the empty list
            // below is returned.
            if (lPrimaryFilter != null && lDitherType != null) {
                int lDitherNumber = 1;
                int lSubOffsetNumber = 1;

                if (lDitherType == MiriImagingDither.MiriImagingDitherType.CYCLING) {
                    if (lPatternSize != null) {
                        // With F770W and a DEFAULT size, the key is "CYCLING-MEDIUM";
                        // filterPointsForCycling then narrows the table entry before it is
                        // returned.
                        List<Point2D.Double> lPrdDitherOffsets = DITHER_OFFSETS.get("CYCLING-" + lPatternSize);
                        List<Point2D.Double> lFilteredPrdDitherOffsets = filterPointsForCycling(lDitherType, lPrdDitherOffsets);
                        return lFilteredPrdDitherOffsets;
                    }
                } else if (lDitherType == MiriImagingDither.MiriImagingDitherType.REULEAUX) {
                    // PRD carries the pattern list of offsets for IMF
                    return DITHER_OFFSETS.get(lDitherType.toKeyString() + "-" + lPatternSize);
                }
            }
        }
        // Reached for non-MIMF specifications or incomplete settings, and the result is an empty,
        // modifiable Vector rather than null.
        return lOffsets;
    }

    @Override
    public MiriImagingPatternSize getEffectivePatternSize(MiriInstrument.MiriFilter aFilter,
            MiriImagingDither.MiriImagingDitherType aDitherType, MiriInstrument.MiriSubarray aSubarrayMode) {
        // An explicit SMALL, MEDIUM or LARGE choice is kept as is; only null or DEFAULT is
        // replaced by the filter- and type-based default.
        MiriImagingPatternSize lEffectivePatternSize = this.getPatternSize();

        if ((null == lEffectivePatternSize) || (MiriImagingPatternSize.DEFAULT == lEffectivePatternSize)) {
            lEffectivePatternSize = getDefaultMimfPatternSize(aFilter, aDitherType);
        }
        return lEffectivePatternSize;
    }

    /**
     * Overriding with an empty body means the superclass's pattern-size checks are not applied to
     * this dither.
     */
    @Override
    @CosiConstraint
    protected void patternSizesConstraint() {
        // Intentionally empty for MIMF dithers.
    }

    @CosiConstraint
    @Override
    public void requiredParametersConstraint() {
        // A null dither type leaves every field's required and editable state as it was.
        MiriImagingDither.MiriImagingDitherType lDitherType = getDitherType();
        if (lDitherType != null) {
            switch (lDitherType) {
                case CYCLING:
                    // Cycling offsets depend on where the pattern starts and how many points it
                    // has, so both fields must be filled in.
                    startingPoint.setRequired(true);
                    startingPoint.setEditable(true);
                    numberOfPoints.setRequired(true);
                    numberOfPoints.setEditable(true);
                    break;
                case REULEAUX:
                    startingPoint.setRequired(false);
                    startingPoint.setEditable(false);
                    numberOfPoints.setRequired(false);
                    numberOfPoints.setEditable(false);
                    break;
                default:
                    startingPoint.setRequired(false);
                    startingPoint.setEditable(false);
                    numberOfPoints.setRequired(false);
                    numberOfPoints.setEditable(false);
                    // Only dither types outside the two legal ones reach this branch, and they
                    // also make the pattern size mandatory.
                    patternSize.setRequired(true);
                    patternSize.setEditable(true);
                    break;
            }
        }
    }

}
