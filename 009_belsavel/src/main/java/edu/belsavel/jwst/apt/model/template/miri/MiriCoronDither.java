/*
 * Holds the dither choice for MIRI coronagraphy and turns it into a list of offsets. Most types
 * are looked up by name in a table loaded from the PRD dither file. BACKGROUND instead builds one
 * offset per background ROI aperture of the owning template, expressed in the ideal frame of the
 * science exposure's aperture. A Cosi constraint switches the legal choices between the target set
 * and the background set, depending on whether the template is a background observation. The
 * primary dither count equals the number of offsets; the number and the secondary count are always
 * 1.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriCoronDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class MiriCoronDither extends AbstractTinaDocumentElement implements MiriDitherSpecification {

    static {
        // The form builder is registered once, when the class loads, for the dither form.
        FormFactory.registerFormBuilder(MiriCoronDither.class, new MiriCoronDitherFormBuilder());

    }

    // ---------------------------------------------------------------------------------
    // Constants and Variables
    // ---------------------------------------------------------------------------------
    private static final List<MiriCoronDitherType> TA_DITHER_VALUES = Arrays.stream(MiriCoronDitherType.values())
            .filter(dt -> !MiriCoronDitherType.BACKGROUND.equals(dt))
            .collect(Collectors.toList());

    /**
     * A background observation may choose only NONE or BACKGROUND; TA_DITHER_VALUES above holds
     * every type except BACKGROUND.
     */
    private static final List<MiriCoronDitherType> BACKGROUND_DITHER_VALUES = ImmutableList.of(
            MiriCoronDitherType.NONE,
            MiriCoronDitherType.BACKGROUND);

    /**
     * Dither type field name
     */
    public static final String MIRI_CORON_DITHER = "Dither Type";

    /**
     * The table is keyed by each type's display name, for example "5-POINT-SMALL-GRID", and is
     * loaded once for all instances.
     */
    public static final Map<String, List<Point2D.Double>> OFFSET_TABLE = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_CORON);

    /**
     * Coron dither type field
     */
    private final CosiConstrainedSelection<MiriCoronDitherType> fDitherType = CosiConstrainedSelection.builder(this, MIRI_CORON_DITHER, true)
            .setLegalValues(TA_DITHER_VALUES)
            .setInitialValue(MiriCoronDitherType.NONE)
            .build();

    /**
     * The owning template supplies the background-observation flag, the ROI apertures and the
     * science exposure aperture.
     */
    private final MiriCoronTemplate fTemplate;
    
    // ---------------------------------------------------------------------------------
    // Class Constructor
    // ---------------------------------------------------------------------------------
    public MiriCoronDither(MiriCoronTemplate iTemplate) {
        // fTemplate is assigned before Cosi.completeInitialization because configureLegalValues
        // dereferences it.
        fDitherType.setHelpInfo(JwstHelpInfo.MIRI_CORON_DITHER_TYPE);
        fTemplate = iTemplate;
        setProperties(fDitherType);
        Cosi.completeInitialization(this, MiriCoronDither.class);
    }

    /**
     * Every exposure gets the same offsets, so the argument is ignored.
     */
    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
        // The offsets do not depend on the exposure
        return getOffsets();
    }

    private List<Point2D.Double> getOffsets() {
        MiriCoronDitherType lDitherType = fDitherType.get();

        // Determine which list of offsets we are interested in
        if (lDitherType == null) {
            // An unset dither type yields no offsets, so getNumPrimaryDithers returns 0.
            return ImmutableList.of();
        }

        if (getDitherType() == MiriCoronDitherType.BACKGROUND) {
            // Each background ROI aperture adds one offset, so two apertures give two primary
            // dithers.
            List<SiafEntry> lBackgroundRoiApertures = fTemplate.getBackgroundRoiApertures();

            List<Point2D.Double> lOffsets = lBackgroundRoiApertures.stream()
                    .map(
                            entry ->
                            {
                                SiafEntry lScienceAperture = fTemplate.getExposure().getAperture();
                                // The ROI aperture's V2/V3 reference point is converted into ideal
                                // coordinates of the science aperture, so each offset is the ROI
                                // position relative to that aperture.
                                Point2D.Double lCoord = lScienceAperture.vToIdlPrecise(new Coords(entry.V2Ref, entry.V3Ref));
                                return lCoord;
                            })
                    .collect(Collectors.toList());

            return lOffsets;
        }

        // NONE is also looked up in the table under "NONE". A name missing from the table throws
        // NullPointerException here instead of returning null.
        return Preconditions.checkNotNull(OFFSET_TABLE.get(lDitherType.fName));
    }

    // ================================================================================
    // Miri Dither Specification Interface Overrides
    // ================================================================================

    @Override
    public Integer getNumber() {
        return 1;
    }

    @Override
    public int getNumPrimaryDithers() {
        // The offsets are rebuilt on each call, so BACKGROUND counts reflect the template's
        // current ROI apertures.
        return getOffsets().size();
    }

    @Override
    public int getNumSecondaryDithers() {
        return 1;
    }

    // ================================================================================
    // ElementInterface Overrides
    // ================================================================================
    @Override
    public String getTypeName() {
        return "MIRI Coronagraphy Dither";
    }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("Method not implemented.");
    }

    // ================================================================================
    // Object Overrides
    // ================================================================================
    @Override
    public String toString() {
        return "Dither Type: " + fDitherType.toString();
    }

    // ================================================================================
    // Miri Coron Field Logic
    // ================================================================================
    @Override
    public String getDitherTypeAsString() {
        return fDitherType.getValueAsString();
    }

    public void setDitherTypeFromString(String iDitherTypeFromString) {
        fDitherType.setValueFromString(iDitherTypeFromString);
    }

    public MiriCoronDitherType getDitherType() {
        return fDitherType.get();
    }

    /**
     * Runs as a Cosi constraint, so the legal list follows the template's background flag: target
     * observations get NONE and the two grids, background observations get NONE and BACKGROUND.
     */
    @CosiConstraint
    private void configureLegalValues() {
        if (!fTemplate.isBackgroundObservation()) {
            fDitherType.setLegalValues(TA_DITHER_VALUES);
        } else {
            fDitherType.setLegalValues(BACKGROUND_DITHER_VALUES);
        }
    }

    // =========================================================================
    // Value types
    // =========================================================================
    public enum MiriCoronDitherType {
        NONE("NONE"),
        FIVE_POINT_SMALL_GRID("5-POINT-SMALL-GRID"),
        NINE_POINT_SMALL_GRID("9-POINT-SMALL-GRID"),
        BACKGROUND("BACKGROUND");

        /**
         * The same string is the display text and the OFFSET_TABLE key, so renaming it changes the
         * table lookup.
         */
        private final String fName;

        MiriCoronDitherType(String iName) {
            fName = iName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

}
