/*
 * Models the MIRI external flat dither. It holds imaging, MRS and coronagraph sub-dithers and
 * forwards offset and count queries to whichever one the selected type picks. Methods marked as
 * CoSI constraints keep several things in step with the type, the detector and the subarray: the
 * visible property list, the delegate, whether optimization and direction are required and
 * editable, and their legal values. A diagnostic reports dither types that do not suit the
 * template's detector. The getters for sub-dither values return an empty string when a field is
 * not among the current type's properties, so inactive values are hidden from persistence and the
 * UI.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.view.template.miri.MiriExternalFlatDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

public class MiriExternalFlatDither extends MiriAbstractDither {

    /**
     * Also serves as the field label for the coronagraph flat dither's own type selection.
     */
    public static String DITHER_TYPE = "Dither Type";

    /**
     * Lists all sixteen enum constants as legal. Which of them are allowed for a detector is
     * checked separately by the diagnostic.
     */
    public final CosiConstrainedSelection<MiriExternalFlatDitherType> ditherType =
            CosiConstrainedSelection.builder(this, DITHER_TYPE, true)
                    .setLegalValues(new MiriExternalFlatDitherType[] {
                            MiriExternalFlatDitherType.MIRI_4_POINT, MiriExternalFlatDitherType.MIRI_2_POINT,
                            MiriExternalFlatDitherType.SPARSE_CYCLING, MiriExternalFlatDitherType.CYCLING,
                            MiriExternalFlatDitherType.REULEAUX, MiriExternalFlatDitherType.CYCLING_MICRO,
                            MiriExternalFlatDitherType.MRS_4_POINT, MiriExternalFlatDitherType.MRS_2_POINT,
                            MiriExternalFlatDitherType.LFLAT_CORON1065, MiriExternalFlatDitherType.LFLAT_CORON1140,
                            MiriExternalFlatDitherType.LFLAT_CORON1550, MiriExternalFlatDitherType.LFLAT_CORONLYOT,
                            MiriExternalFlatDitherType.PFLAT_CORON1065, MiriExternalFlatDitherType.PFLAT_CORON1140,
                            MiriExternalFlatDitherType.PFLAT_CORON1550, MiriExternalFlatDitherType.PFLAT_CORONLYOT})
                    .build();

    /**
     * The imaging and MRS sub-dithers receive this object when they are built; the coronagraph
     * sub-dither does not.
     */
    private MiriExternalFlatImagingDither lImagingDither = new MiriExternalFlatImagingDither(this);
    private MiriExternalFlatMrsDither lMrsDither = new MiriExternalFlatMrsDither(this);
    private MiriExternalFlatCoronDither lCoronDither = new MiriExternalFlatCoronDither();

    /**
     * Holds the sub-dither that answers the delegated methods. Only updatePropertiesAndDelegate
     * sets it.
     */
    private CosiObject<MiriAbstractDither> lDelegate = new CosiObject<>();

    static {
        FormFactory.registerFormBuilder(MiriExternalFlatDither.class, new MiriExternalFlatDitherFormBuilder());
    }

    public MiriExternalFlatDither() {
        // Only the imaging sub-dither is added as a child and marked as embedded.
        add(lImagingDither, false);
        lImagingDither.setEmbedded(true);

        // Registers the detector diagnostic before CoSI initialization completes.
        restrictLegalDithersForDetector();
        Cosi.completeInitialization(this, MiriExternalFlatDither.class);
    }


    public enum MiriDitherCategory {
        IMAGING, MRS, CORON
    }

    /**
     * An instance field because its entries refer to this object's fields. It must be declared
     * after the sub-dither fields, since field initializers run in textual order. CYCLING_MICRO
     * has no entry, so isActiveProperty returns false for every field, and the property list falls
     * back to the type field alone.
     */
    private EnumMap<MiriExternalFlatDitherType, TinaField[]> PROPERTIES_MAP = new EnumMap<>(MiriExternalFlatDitherType.class) {{
        put(MiriExternalFlatDitherType.CYCLING, new TinaField[] {ditherType, lImagingDither.startingPoint, lImagingDither.numberOfPoints, lImagingDither.patternSize});
        put(MiriExternalFlatDitherType.REULEAUX, new TinaField[] {ditherType, lImagingDither.patternSize});
        put(MiriExternalFlatDitherType.SPARSE_CYCLING, new TinaField[] {ditherType, lImagingDither.fPoints, lImagingDither.patternSize});
        put(MiriExternalFlatDitherType.LFLAT_CORON1065, new TinaField[]{ditherType});
        put(MiriExternalFlatDitherType.LFLAT_CORON1140, new TinaField[]{ditherType});
        put(MiriExternalFlatDitherType.LFLAT_CORON1550, new TinaField[]{ditherType});
        put(MiriExternalFlatDitherType.LFLAT_CORONLYOT, new TinaField[]{ditherType});
        put(MiriExternalFlatDitherType.PFLAT_CORON1065, new TinaField[]{ditherType});
        put(MiriExternalFlatDitherType.PFLAT_CORON1140, new TinaField[]{ditherType});
        put(MiriExternalFlatDitherType.PFLAT_CORON1550, new TinaField[]{ditherType});
        put(MiriExternalFlatDitherType.PFLAT_CORONLYOT, new TinaField[]{ditherType});
        put(MiriExternalFlatDitherType.MIRI_2_POINT, new TinaField[]{ditherType});
        put(MiriExternalFlatDitherType.MIRI_4_POINT, new TinaField[]{ditherType, fOptimizedFor, fDirection, lImagingDither.startingSet, lImagingDither.numberOfSets});
        put(MiriExternalFlatDitherType.MRS_2_POINT, new TinaField[]{ditherType, fOptimizedFor, fDirection, lMrsDither.fChannel});
        put(MiriExternalFlatDitherType.MRS_4_POINT, new TinaField[]{ditherType, fOptimizedFor, fDirection, lMrsDither.fChannel});
    }};

    /**
     * Example: with REULEAUX selected, patternSize is active and startingPoint is not, so
     * getStartingPointAsString returns "". With no type, EnumMap finds no entry and no field is
     * active.
     */
    private boolean isActiveProperty(TinaField iField) {
        return Arrays.asList(PROPERTIES_MAP.getOrDefault(getDitherType(), new TinaField[0])).contains(iField);
    }

    // ------------------------------------------------
    // Getters and Setters for persistence and UI
    // ------------------------------------------------

    public void setDitherType(MiriExternalFlatDitherType iDitherType) {
        ditherType.set(iDitherType);
    }

    @Override
    public void setDitherTypeFromString(String iDitherType) {
        ditherType.setValueFromString(iDitherType);
    }

    public MiriExternalFlatDitherType getDitherType() {
        return ditherType.get();
    }

    @Override
    public String getDitherTypeAsString() {
        return ditherType.getValueAsString();
    }

    // Imaging dither values
    public void setStartingPointFromString(String iValue) {
        // Setters always pass values through to the sub-dither, whatever the type. Only the
        // getters check whether the field is active.
        lImagingDither.setStartingPointFromString(iValue);
    }

    public String getStartingPointAsString() {
        return isActiveProperty(lImagingDither.startingPoint) ? lImagingDither.getStartingPointAsString() : "";
    }

    public void setNumberOfPointsFromString(String iValue) {
        lImagingDither.setNumberOfPointsFromString(iValue);
    }

    public String getNumberOfPointsAsString() {
        return isActiveProperty(lImagingDither.numberOfPoints) ? lImagingDither.getNumberOfPointsAsString() : "";
    }

    public void setPatternSize(MiriImagingDither.MiriImagingPatternSize iPatternSize) {
        lImagingDither.setPatternSize(iPatternSize);
    }

    public String getPatternSizeAsString() {
        return isActiveProperty(lImagingDither.patternSize) ? lImagingDither.getPatternSizeAsString() : "";
    }

    public void setNumberOfSetsFromString(String iValue) {
        lImagingDither.setNumberOfSetsFromString(iValue);
    }

    public String getNumberOfSetsAsString() {
        return isActiveProperty(lImagingDither.numberOfSets) ? lImagingDither.getNumberOfSetsAsString() : "";
    }

    public void setStartingSetFromString(String iValue) {
        lImagingDither.setStartingSetFromString(iValue);
    }

    public String getStartingSetAsString() {
        return isActiveProperty(lImagingDither.startingSet) ? lImagingDither.getStartingSetAsString() : "";
    }

    public void setPointsFrom(String iValue) {
        lImagingDither.setPointsFrom(iValue);
    }

    public String getPointsAsString() {
        return isActiveProperty(lImagingDither.fPoints) ? lImagingDither.getPointsAsString() : "";
    }

    // MRS values
    public void setPrimaryChannelFromString(String iValue) {
        lMrsDither.setPrimaryChannelFromString(iValue);
    }

    public String getPrimaryChannelAsString() {
        return isActiveProperty(lMrsDither.fChannel) ? lMrsDither.getPrimaryChannelAsString() : "";
    }

    @Override
    public String getOptimizedForAsString() {
        // Optimization and direction belong to this object, not to a sub-dither, so their values
        // come from the parent class and are gated the same way.
        return isActiveProperty(fOptimizedFor) ? super.getOptimizedForAsString() : "";
    }

    @Override
    public String getDirectionAsString() {
        return isActiveProperty(fDirection) ? super.getDirectionAsString() : "";
    }

    // Accessors for submodels
    public MiriExternalFlatImagingDither getImagingDither() {
        return lImagingDither;
    }

    public MiriExternalFlatMrsDither getMrsDither() {
        return lMrsDither;
    }

    public MiriExternalFlatCoronDither getCoronDither() {return lCoronDither; }

    @Override
    public String getTypeName() {
        return "Miri External Flat Dither";
    }

    // ------------------
    // Delegated Methods
    // ------------------

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
        // Each delegated method reads whichever sub-dither the last run of
        // updatePropertiesAndDelegate selected.
        return lDelegate.get().getOffsets(iExp);
    }

    @Override
    public int getNumPrimaryDithers() {
        return lDelegate.get().getNumPrimaryDithers();
    }

    @Override
    public int getNumSecondaryDithers() {
        return lDelegate.get().getNumSecondaryDithers();
    }

    @Override
    public Integer getTotalDithers() {
        return lDelegate.get().getTotalDithers();
    }

    // ----------------------
    // Constraints
    // ----------------------

    @CosiConstraint
    private void updatePropertiesAndDelegate() {
        // Shows the properties listed for the type, or just the type field when it has no entry,
        // as with CYCLING_MICRO or null.
        MiriExternalFlatDitherType lType =  getDitherType();
        setProperties(PROPERTIES_MAP.getOrDefault(lType, new TinaField[]{ditherType}));

        // With no type chosen, imaging handles the queries and no type is passed down.
        if (lType == null) {
            lDelegate.set(lImagingDither);
        } else {
            switch (lType) {
                case CYCLING:
                case CYCLING_MICRO:
                case REULEAUX:
                case SPARSE_CYCLING:
                case MIRI_2_POINT:
                case MIRI_4_POINT:
                    lDelegate.set(lImagingDither);
                    break;
                case MRS_2_POINT:
                case MRS_4_POINT:
                    lDelegate.set(lMrsDither);
                    break;
                case LFLAT_CORON1065:
                case LFLAT_CORON1140:
                case LFLAT_CORON1550:
                case LFLAT_CORONLYOT:
                case PFLAT_CORON1065:
                case PFLAT_CORON1140:
                case PFLAT_CORON1550:
                case PFLAT_CORONLYOT:
                // The default branch also lands here, so any constant not named above is handled
                // by the coronagraph sub-dither.
                default:
                    lDelegate.set(lCoronDither);
            }
            // Copies the selected type's text into the delegate so that its own selection matches.
            // The coronagraph sub-dither then looks up offsets by that type.
            lDelegate.get().setDitherTypeFromString(getDitherTypeAsString());
        }
    }

    @CosiConstraint
    private void setDefaultDitherType() {
        // An MRS detector selects MRS_4_POINT; any other detector value selects MIRI_4_POINT.
        MiriInstrument.MiriDetector lDetector = ((MiriTemplate) getFirstAncestor(MiriTemplate.class)).getDetector();
        if (lDetector == MiriInstrument.MiriDetector.MRS) {
            setDitherType(MiriExternalFlatDitherType.MRS_4_POINT);
        } else {
            setDitherType(MiriExternalFlatDitherType.MIRI_4_POINT);
        }
    }

    private void restrictLegalDithersForDetector() {
        // Raises an error on the type field when the chosen type does not suit the detector.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_EXT_FLAT_DITHERS, ditherType, Severity.ERROR) {
            public Object[] getDiagStringArgs() {
                MiriExternalFlatTemplate iTemplate = (MiriExternalFlatTemplate) getFirstAncestor(MiriExternalFlatTemplate.class);
                // Message arguments: the current type and the template's detector.
                return new Object[]{getDitherType(), iTemplate.getDetector()};
            }

            @Override
            public boolean isDiagNeeded() {
                // Get the detector, dither category and whether or not there is a fiducial override to imager
                MiriExternalFlatTemplate iTemplate = (MiriExternalFlatTemplate) getFirstAncestor(MiriExternalFlatTemplate.class);
                // Outside an external flat template there is nothing to check, so no diagnostic is
                // raised.
                if (iTemplate == null) {
                    return false;
                }
                MiriInstrument.MiriDetector lDetector = iTemplate.getDetector();
                MiriExternalFlatDither.MiriDitherCategory lDitherCategory = getDitherType().getCategory();
                // An imager override exists when any fiducial override has an aperture name
                // starting with "MIRIM".
                boolean lHasImagerOverride = iTemplate.getFiducialPointOverride().stream().anyMatch(s -> s.AperName.startsWith("MIRIM"));
                // Cases: with detector ALL, an error is raised for a non-MRS type without an
                // imager override, or an MRS type with one. Example: MIRI_4_POINT with no MIRIM
                // override gives an error; adding such an override clears it. With detector MRS,
                // any non-MRS type is an error. With IMAGER, any MRS type is an error. Other
                // detector values never raise it.
                return iTemplate != null &&
                        ((lDetector == MiriInstrument.MiriDetector.ALL && (lDitherCategory != MiriDitherCategory.MRS && !lHasImagerOverride || (lDitherCategory == MiriDitherCategory.MRS && lHasImagerOverride))) ||
                                (lDetector == MiriInstrument.MiriDetector.MRS && (lDitherCategory != MiriDitherCategory.MRS)) ||
                                (lDetector == MiriInstrument.MiriDetector.IMAGER && (lDitherCategory == MiriDitherCategory.MRS)));
            }
        });
    }

    /**
     * Set the legal values of fOptimizedFor to only POINT_SOURCE if the subarray is SUB64 or slitless prism
     */
    @CosiConstraint
    private void legalOptimizedConstraint() {
        // When there is no template or no subarray, the legal values are left as they were.
        MiriTemplate lTemplate = (MiriTemplate) getFirstAncestor(MiriTemplate.class);
        if (lTemplate != null) {
            MiriInstrument.MiriSubarray lSubarray = lTemplate.getSubarray();
            if (lSubarray != null) {
                // SUB64 or a slitless prism subarray allows POINT_SOURCE only. Otherwise
                // POINT_SOURCE and EXTENDED_SOURCE are allowed; BACKGROUND is never offered here.
                if (lSubarray.equals(MiriInstrument.MiriSubarray.SUB64) || lSubarray.isSlitlessPrism()) {
                    fOptimizedFor.setLegalValues(MiriDitherSpecification.OptimizedFor.POINT_SOURCE_ONLY);
                } else {
                    fOptimizedFor.setLegalValues(MiriDitherSpecification.OptimizedFor.DEFAULT_LEGAL_VALUES);
                }
            }
        }
    }


    /**
     * Set required and editable for fOptimizedFor and fDirection
     */
    @CosiConstraint
    public void requiredParametersConstraint() {
        MiriExternalFlatDitherType lType = getDitherType();
        if(lType == MiriExternalFlatDitherType.MIRI_4_POINT) {
            fOptimizedFor.setRequired(true);
            fOptimizedFor.setEditable(true);
            fDirection.setEditable(true);
            fDirection.setRequired(true);
            // For MIRI_4_POINT, direction is set to POSITIVE each time this constraint runs.
            fDirection.set(MiriDitherSpecification.MiriDitherDirection.POSITIVE);
        }
        else if (lType == MiriExternalFlatDitherType.MRS_4_POINT || lType == MiriExternalFlatDitherType.MRS_2_POINT) {
            // Optimized for and direction are required for MRS 2 and 4 point
            fOptimizedFor.setRequired(true);
            fOptimizedFor.setEditable(true);
            fDirection.setEditable(true);
            fDirection.setRequired(true);
        }
        else {
            // Every other type, null included, makes both fields optional and read-only.
            fOptimizedFor.setRequired(false);
            fOptimizedFor.setEditable(false);
            fDirection.setRequired(false);
            fDirection.setEditable(false);
        }
    }

    /**
     * Restrict the legal directions when an MRS dither is optimized for extended source
     */
    @CosiConstraint
    private void updateLegalDirections() {
        // Only an MRS type optimized for an extended source gets the extended direction list.
        // Every other case, imaging types included, gets the point-source list.
        if (getOptimizedFor() == MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE &&
                (getDitherType() == MiriExternalFlatDitherType.MRS_4_POINT || getDitherType() == MiriExternalFlatDitherType.MRS_2_POINT)) {
            fDirection.setLegalValues(MiriMrsDither.LEGAL_EXTENDED_DIRECTIONS);
        } else {
            fDirection.setLegalValues(MiriMrsDither.LEGAL_POINT_DIRECTIONS);
        }
    }

    // ----------------------
    // Enumerated MIRI Dither types
    // ----------------------

    public enum MiriExternalFlatDitherType implements DitherType {
        CYCLING("CYCLING", MiriDitherCategory.IMAGING),
        CYCLING_MICRO("CYCLING-MICRO", MiriDitherCategory.IMAGING),
        REULEAUX("REULEAUX", MiriDitherCategory.IMAGING),
        SPARSE_CYCLING("Sparse Cycling", MiriDitherCategory.IMAGING),
        MIRI_2_POINT("2-Point", MiriDitherCategory.IMAGING),
        MIRI_4_POINT("4-Point-Sets", MiriDitherCategory.IMAGING),

        LFLAT_CORON1065("LFLAT-CORON1065", MiriDitherCategory.CORON),
        LFLAT_CORON1140("LFLAT-CORON1140", MiriDitherCategory.CORON),
        LFLAT_CORON1550("LFLAT-CORON1550", MiriDitherCategory.CORON),
        LFLAT_CORONLYOT("LFLAT-CORONLYOT", MiriDitherCategory.CORON),
        PFLAT_CORON1065("PFLAT-CORON1065", MiriDitherCategory.CORON),
        PFLAT_CORON1140("PFLAT-CORON1140", MiriDitherCategory.CORON),
        PFLAT_CORON1550("PFLAT-CORON1550", MiriDitherCategory.CORON),
        PFLAT_CORONLYOT("PFLAT-CORONLYOT", MiriDitherCategory.CORON),

        MRS_2_POINT("MRS 2-Point", MiriDitherCategory.MRS),
        MRS_4_POINT("MRS 4-Point", MiriDitherCategory.MRS);


        /**
         * Display text, returned by toString, such as "4-Point-Sets" for MIRI_4_POINT.
         */
        private final String fName;
        /**
         * Read by the detector diagnostic. Which sub-dither handles a type is decided by the
         * switch in updatePropertiesAndDelegate, not by this category.
         */
        private final MiriDitherCategory fCategory;

        MiriExternalFlatDitherType(String iName, MiriDitherCategory iCategory) {
            fName = iName;
            fCategory = iCategory;
        }

        @Override
        public String toString() {
            return fName;
        }

        /**
         * The constant name, used as the key into the coronagraph offset table.
         */
        public String toKeyString() {
            return name();
        }

        public MiriDitherCategory getCategory() {
            return fCategory;
        }
    }

}
