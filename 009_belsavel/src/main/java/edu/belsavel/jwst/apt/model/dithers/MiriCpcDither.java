package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.List;

public class MiriCpcDither extends MiriImagingDither {

    /* Limit the set of allowed dither types to just the 4-point one
     * and make the dither type un-editable
     */

    public MiriCpcDither() {
        // The 4-point type is set, made the only legal value and locked, so this dither never
        // takes any other type.
        ditherType.setValue(MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT);
        ditherType.setLegalValues(ImmutableList.of(MiriImagingDither.MiriImagingDitherType.MIRI_4_POINT));
        ditherType.setEditable(false);

        // No optimization or direction is required
        fOptimizedFor.setRequired(false);
        fOptimizedFor.setEditable(false);
        fDirection.setRequired(false);
        fDirection.setEditable(false);

        // None of these fields is needed
        startingPoint.setRequired(false);
        startingPoint.setEditable(false);
        numberOfPoints.setRequired(false);
        numberOfPoints.setEditable(false);
        fPoints.setRequired(false);
        fPoints.setEditable(false);
        startingSet.setRequired(false);
        startingSet.setEditable(false);
        numberOfSets.setRequired(false);
        numberOfSets.setEditable(false);
        patternSize.setRequired(false);
        patternSize.setEditable(false);

        // Set default values as appropriate
        startingSet.set(1);
        // These fields are locked above, so these values are what the four shown properties always
        // display.
        numberOfSets.set(1);
        fOptimizedFor.set(MiriDitherSpecification.OptimizedFor.POINT_SOURCE);
        fDirection.set(MiriDitherSpecification.MiriDitherDirection.POSITIVE);

        // Set dither specific set of properties
        setProperties(new TinaField[] {
            startingSet,
            numberOfSets,
            fOptimizedFor,
            fDirection
        });

        // Called last, once every field has its final settings.
        Cosi.completeInitialization(this, MiriCpcDither.class);
    }

    @Override
    public List<Point2D.Double> getFourPointOffsets(JwstExposureSpecification iExp) {
            // Offsets come from the "CPC" entry regardless of the exposure.
            return DITHER_OFFSETS.get("CPC");
    }

    /**
     * The empty override keeps the inherited pattern size check from applying here.
     */
    @Override @CosiConstraint
    protected void patternSizesConstraint() {
        // Do nothing, this has no pattern size
    }

    /**
     * CPC dither has no adjustable elements, so this adjusts no defaults
     */
    @Override
    @CosiConstraint
    public void requiredParametersConstraint() {

    }
}
