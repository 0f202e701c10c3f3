/*
 * Models a MIRI LRS dither as a document element. It holds a selectable pattern type and four
 * optional step fields, and turns the selection into a list of offset points. Offsets come from a
 * dither table loaded once when the class initializes; most types are looked up by their db value,
 * and MAPPING builds a grid from the step fields. Methods marked as Cosi constraints decide which
 * step fields are required and which types are legal. They base this on the parent template's
 * subarray, its time-series status and limited-access permissions, and also raise a time-series
 * error on the observation. The constructor must build and register every field before calling
 * Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsChildExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriLrsDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class MiriLrsDither extends AbstractTinaDocumentElement implements MiriDitherSpecification {

    public static String DITHER_TYPE = "Dither Type";
    public static String NUM_SPEC_STEPS = "No. Spectral Steps";
    public static String SPEC_STEP_OFFSET = "Spectral Step Offset";
    public static String NUM_SPATIAL_STEPS = "No. Spatial Steps";
    public static String SPATIAL_STEP_OFFSET = "Spatial Step Offset";
    /**
     * Keys are dither-type db values, as returned by getDbValue(), and each maps to that pattern's
     * offset list; the table is read once when the class initializes.
     */
    private static final Map<String, List<Point2D.Double>> LRS_DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_LRS);
    // The LAP dithers are all loaded dithers except the along slit nod
    private static final Map<String, List<Point2D.Double>> LRS_LAP_OFFSETS = new HashMap<String, List<Point2D.Double>>() {{
        // The anonymous subclass initializer copies every entry and then drops the nod key. It
        // depends on LRS_DITHER_OFFSETS being declared above, because static initializers run in
        // textual order and would otherwise see null.
        putAll(LRS_DITHER_OFFSETS);
        remove("ALONG_SLIT_NOD");
    }};

    /**
     * Every enum constant starts out legal; cosiUpdateAllowedDithers later narrows the list when a
     * limited-access manager is present.
     */
    private final CosiConstrainedSelection<MiriLrsDitherType> ditherType = CosiConstrainedSelection.builder(this, DITHER_TYPE, true)
            .setLegalValues(MiriLrsDitherType.values())
            .build();
    /**
     * The four step fields are built in the constructor and only matter for MAPPING, where
     * requiredParametersConstraint makes all of them required.
     */
    private CosiConstrainedInt numberOfSpectralSteps;
    private CosiConstrainedDouble spectralStepOffset;
    private CosiConstrainedInt numberOfSpatialSteps;
    private CosiConstrainedDouble spatialStepOffset;

    static {
        // Runs once per class load, so FormFactory can build the editing form for any instance of
        // this element type.
        FormFactory.registerFormBuilder(MiriLrsDither.class, new MiriLrsDitherFormBuilder());
    }

    public MiriLrsDither() {
        super();

        ditherType.setHelpInfo(JwstHelpInfo.MIRI_LRS_DITHER);

        // Step counts must be at least 1 and offsets at least 0.0; all four start out not
        // required.
        numberOfSpectralSteps = new CosiConstrainedInt(this, NUM_SPEC_STEPS, false, 1, Integer.MAX_VALUE);
        spectralStepOffset = new CosiConstrainedDouble(this, SPEC_STEP_OFFSET, false, 0.0, Double.MAX_VALUE);
        numberOfSpatialSteps = new CosiConstrainedInt(this, NUM_SPATIAL_STEPS, false, 1, Integer.MAX_VALUE);
        spatialStepOffset = new CosiConstrainedDouble(this, SPATIAL_STEP_OFFSET, false, 0.0, Double.MAX_VALUE);

        // The predicate yields false when there is no LRS template ancestor, no subarray or no
        // selected type. It yields true for NONE on a subarray that is not a slitless prism, or
        // for any type whose db value is a key of LRS_LAP_OFFSETS. ALONG_SLIT_NOD therefore never
        // passes through the key test, because its key was removed from that map.
        LimitedAccessParametersManager.addLapValueDiagnostic(ditherType, (o) -> {
            MiriLrsDitherType iDither = (MiriLrsDitherType) o;
            MiriLrsTemplate lTemplate = (MiriLrsTemplate) getFirstAncestor(MiriLrsTemplate.class);

            if (lTemplate == null || lTemplate.getSubarray() == null || iDither == null) {
                return false;
            }

            return (lTemplate.getSubarray() != null && !lTemplate.getSubarray().isSlitlessPrism()
                    && iDither == MiriLrsDitherType.NONE)
                    || LRS_LAP_OFFSETS.containsKey(iDither.getDbValue());

        });

        // Registers the selection and the four step fields as this element's properties; all of
        // them must already be constructed at this point.
        setProperties(ditherType, numberOfSpectralSteps, spectralStepOffset, numberOfSpatialSteps, spatialStepOffset);

        // Called last, once every field exists and the LAP predicate is attached.
        Cosi.completeInitialization(this, MiriLrsDither.class);
    }

    @Override
    public Integer getNumber() {
        // Constant 1, whatever the selected type or step values.
        return 1;
    }

    /**
     * toString returns the display text passed to the constructor, while getDbValue returns the
     * dither-table key. For example, ONE_PIXEL_SLIT_SCAN displays as "1-PIXEL SLIT SCAN" and looks
     * up "1PIXEL_SLIT_SCAN", whereas MAPPING uses name() for both lookups and its key.
     */
    public enum MiriLrsDitherType implements DitherType {

        NONE("NONE"),
        ALONG_SLIT_NOD("ALONG SLIT NOD"),
        MAPPING("MAPPING"),
        ONE_PIXEL_SLIT_SCAN("1-PIXEL SLIT SCAN") {
            public String getDbValue() {
                return "1PIXEL_SLIT_SCAN";
            }
        },
        TWO_PIXEL_SLIT_SCAN("2-PIXEL SLIT SCAN") {
            public String getDbValue() {
                return "2PIXEL_SLIT_SCAN";
            }
        },
        SEVEN_PIXEL_SLIT_SCAN("7-PIXEL SLIT SCAN") {
            public String getDbValue() {
                return "7PIXEL_SLIT_SCAN";
            }
        },
        PIXEL_MAP_7_X_3_CENTER("7X3 PIXEL MAP CENTER") {
            public String getDbValue() {
                return "7X3_PIXEL_MAP_CENTER";
            }
        },
        PIXEL_MAP_7_X_3_NOD_1("7X3 PIXEL MAP NOD1") {
            public String getDbValue() {
                return "7X3_PIXEL_MAP_NOD1";
            }
        },
        PIXEL_MAP_7_X_3_NOD_2("7X3 PIXEL MAP NOD2") {
            public String getDbValue() {
                return "7X3_PIXEL_MAP_NOD2";
            }
        },
        INTRAPIXEL_SLITLESS_SCAN("INTRAPIXEL SLITLESS SCAN"),
        INTRAPIXEL_SLIT_SCAN_CENTER("INTRAPIXEL SLIT SCAN CENTER"),
        INTRAPIXEL_SLIT_SCAN_NOD_1("INTRAPIXEL SLIT SCAN NOD1") {
            public String getDbValue() {
                return "INTRAPIXEL_SLIT_SCAN_NOD1";
            }
        },
        INTRAPIXEL_SLIT_SCAN_NOD_2("INTRAPIXEL SLIT SCAN NOD2") {
            public String getDbValue() {
                return "INTRAPIXEL_SLIT_SCAN_NOD2";
            }
        },
        LONG_CROSS_SCAN_CENTER("LONG CROSS SCAN CENTER"),
        LONG_CROSS_SCAN_NOD_1("LONG CROSS SCAN NOD1") {
            public String getDbValue() {
                return "LONG_CROSS_SCAN_NOD1";
            }
        },
        LONG_CROSS_SCAN_NOD_2("LONG CROSS SCAN NOD2") {
            public String getDbValue() {
                return "LONG_CROSS_SCAN_NOD2";
            }
        },
        SHORT_CROSS_SCAN_CENTER("SHORT CROSS SCAN CENTER"),
        SHORT_CROSS_SCAN_NOD_1("SHORT CROSS SCAN NOD1") {
            public String getDbValue() {
                return "SHORT_CROSS_SCAN_NOD1";
            }
        },
        SHORT_CROSS_SCAN_NOD_2("SHORT CROSS SCAN NOD2") {
            public String getDbValue() {
                return "SHORT_CROSS_SCAN_NOD2";
            }
        },
        ONE_PIXEL_SLITLESS_LONG("1-PIXEL SLITLESS SCAN LONG") {
            public String getDbValue() {
                return "1PIXEL_SLITLESS_SCAN_LONG";
            }
        },
        ONE_PIXEL_SLITLESS_SHORT("1-PIXEL SLITLESS SCAN SHORT") {
            public String getDbValue() {
                return "1PIXEL_SLITLESS_SCAN_SHORT";
            }
        },
        TWO_PIXEL_SLITLESS_SHORT("2-PIXEL SLITLESS SCAN SHORT") {
            public String getDbValue() {
                return "2PIXEL_SLITLESS_SCAN_SHORT";
            }
        },
        PIXEL_MAP_7_X_3_SLITLESS("7X3 PIXEL MAP SLITLESS") {
            public String getDbValue() {
                return "7X3_PIXEL_MAP_SLITLESS";
            }
        },
        SEVEN_PIXEL_9_X_3_SLITLESS("7-PIXEL 9X3 MAP SLITLESS") {
            public String getDbValue() {
                return "7PIXEL_9X3_MAP_SLITLESS";
            }
        },
        FIVE_PIXEL_8_X_4_SLITLESS("5-PIXEL 8X4 MAP SLITLESS") {
            public String getDbValue() {
                return "5PIXEL_8X4_MAP_SLITLESS";
            }
        },
        SEVEN_PIXEL_SLITLESS_SCAN("7-PIXEL SLITLESS SCAN") {
            public String getDbValue() {
                return "7PIXEL_SLITLESS_SCAN";
            }
        },
        FIVE_PIXEL_SLITLESS_SCAN("5-PIXEL SLITLESS SCAN") {
            public String getDbValue() {
                return "5PIXEL_SLITLESS_SCAN";
            }
        },
        SEVEN_PIXEL_FIVE_PIXEL_SLIT_SCAN("7PIX + 5PIX SLIT SCAN") {
            public String getDbValue() {
                return "7PIX_5PIX_SLIT_SCAN";
            }
        },
        EXTENDED_FLAT_SLITLESS("EXTENDED FLAT SLITLESS");


        /**
         * Display text; it is also the value handed to isAccessAllowed in the LAP checks below.
         */
        private final String stringValue;

        /**
         * Default key is the constant name; each constant whose name differs from its table key
         * overrides this method.
         */
        public String getDbValue() {
            return name();
        }

        /**
         * Candidates offered for non-prism subarrays, each filtered by LAP access. NONE,
         * ALONG_SLIT_NOD and MAPPING are absent here because calculateLegalDithers adds them
         * separately.
         */
        public static List<MiriLrsDitherType> MIRI_LRS_SLITTED_LAP_DITHERS = ImmutableList.of(
                ONE_PIXEL_SLIT_SCAN,
                TWO_PIXEL_SLIT_SCAN,
                SEVEN_PIXEL_SLIT_SCAN,
                PIXEL_MAP_7_X_3_CENTER,
                PIXEL_MAP_7_X_3_NOD_1,
                PIXEL_MAP_7_X_3_NOD_2,
                INTRAPIXEL_SLIT_SCAN_CENTER,
                INTRAPIXEL_SLIT_SCAN_NOD_1,
                INTRAPIXEL_SLIT_SCAN_NOD_2,
                LONG_CROSS_SCAN_CENTER,
                LONG_CROSS_SCAN_NOD_1,
                LONG_CROSS_SCAN_NOD_2,
                SHORT_CROSS_SCAN_CENTER,
                SHORT_CROSS_SCAN_NOD_1,
                SHORT_CROSS_SCAN_NOD_2,
                SEVEN_PIXEL_FIVE_PIXEL_SLIT_SCAN);

        /**
         * Candidates offered only when the template's subarray is a slitless prism and the
         * observation is not time-series.
         */
        public static List<MiriLrsDitherType> MIRI_LRS_SLITLESS_LAP_DITHERS
                = ImmutableList.of(
                ONE_PIXEL_SLITLESS_LONG,
                ONE_PIXEL_SLITLESS_SHORT,
                TWO_PIXEL_SLITLESS_SHORT,
                PIXEL_MAP_7_X_3_SLITLESS,
                SEVEN_PIXEL_9_X_3_SLITLESS,
                FIVE_PIXEL_8_X_4_SLITLESS,
                SEVEN_PIXEL_SLITLESS_SCAN,
                FIVE_PIXEL_SLITLESS_SCAN,
                INTRAPIXEL_SLITLESS_SCAN,
                EXTENDED_FLAT_SLITLESS);

        MiriLrsDitherType(String iStringValue) {
            stringValue = iStringValue;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    /**
     * Null when no type is selected; the methods below test for null before using it.
     */
    public MiriLrsDitherType getDitherType() {
        return ditherType.get();
    }

    @Override
    public String getDitherTypeAsString() {
        // Display-text form of the selection, used by cosiUpdateTsoDiag for the LAP access check.
        return ditherType.getValueAsString();
    }

    public void setDitherType(MiriLrsDitherType iType) {
        ditherType.set(iType);
    }

    public void setDitherTypeFromString(String iValue) {
        ditherType.setValueFromString(iValue);
    }

    /**
     * @return the number of spectral steps. Can be null.
     */
    public Integer getNumberOfSpectralSteps() {
        return numberOfSpectralSteps.get();
    }

    public String getNumberOfSpectralStepsAsString() {
        return numberOfSpectralSteps.getValueAsString();
    }

    public void setNumberOfSpectralSteps(int iNumSpectralSteps) {
        numberOfSpectralSteps.set(iNumSpectralSteps);
    }

    public void setNumberOfSpectralStepsFromString(String iValue) {
        numberOfSpectralSteps.setValueFromString(iValue);
    }

    /**
     * @return the spectral step offset. Can be null.
     */
    public Double getSpectralStepOffset() {
        return spectralStepOffset.get();
    }

    public String getSpectralStepOffsetAsString() {
        return spectralStepOffset.getValueAsString();
    }

    public void setSpectralStepOffset(double iSpectralStepOffset) {
        spectralStepOffset.set(iSpectralStepOffset);
    }

    public void setSpectralStepOffsetFromString(String iValue) {
        spectralStepOffset.setValueFromString(iValue);
    }

    /**
     * @return the number of spatial steps. Can be null.
     */
    public Integer getNumberOfSpatialSteps() {
        return numberOfSpatialSteps.get();
    }

    public String getNumberOfSpatialStepsAsString() {
        return numberOfSpatialSteps.getValueAsString();
    }

    public void setNumberOfSpatialSteps(int iNumSpatialSteps) {
        numberOfSpatialSteps.set(iNumSpatialSteps);
    }

    public void setNumberOfSpatialStepsFromString(String iValue) {
        numberOfSpatialSteps.setValueFromString(iValue);
    }

    /**
     * @return the spatial step offset. Can be null.
     */
    public Double getSpatialStepOffset() {
        return spatialStepOffset.get();
    }

    public String getSpatialStepOffsetAsString() {
        return spatialStepOffset.getValueAsString();
    }

    public void setSpatialStepOffset(double iSpatialStepOffset) {
        spatialStepOffset.set(iSpatialStepOffset);
    }

    public void setSpatialStepOffsetFromString(String iValue) {
        spatialStepOffset.setValueFromString(iValue);
    }

    @Override
    public int getNumPrimaryDithers() {
        // Checks run in a fixed order: a table entry wins, then ALONG_SLIT_NOD gives 2 (its key is
        // absent from LRS_LAP_OFFSETS), and anything else falls back to the step product. For
        // example, MAPPING with 3 spatial and 2 spectral steps gives 6, and unset steps give 1.
        if ((getDitherType() != null) && (LRS_LAP_OFFSETS.get(getDitherType().getDbValue()) != null)) {
            return LRS_LAP_OFFSETS.get(getDitherType().getDbValue()).size();
        }
        if (MiriLrsDitherType.ALONG_SLIT_NOD == getDitherType()) {
            return 2;
        }
        return (getNumberOfSpatialSteps() == null
                || getNumberOfSpectralSteps() == null
                ? 1
                : (getNumberOfSpatialSteps() * getNumberOfSpectralSteps()));
    }

    @Override
    public int getNumSecondaryDithers() {
        // Constant 1; this dither defines no secondary pattern.
        return 1;
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {

        // Starts empty; the empty list is returned when a non-NONE type has no table entry.
        List<Point2D.Double> lOffsets = new Vector<>();

        // Served from the full table because this key was removed from LRS_LAP_OFFSETS. The list
        // stored in the map is returned directly, not copied, so callers should not modify it.
        if (MiriLrsDitherType.ALONG_SLIT_NOD == getDitherType()) {
            return LRS_DITHER_OFFSETS.get(MiriLrsDitherType.ALONG_SLIT_NOD.getDbValue());
        }
        // The grid is built only when all four step fields are set; spatial steps become x and
        // spectral steps become y. MAPPING with any field unset falls into the next branch and
        // returns a table entry or the empty list.
        if (MiriLrsDitherType.MAPPING == getDitherType()
                && getNumberOfSpectralSteps() != null && getSpectralStepOffset() != null
                && getNumberOfSpatialSteps() != null && getSpatialStepOffset() != null) {
            lOffsets = calculateMappingOffsets(getNumberOfSpatialSteps(), getSpatialStepOffset(),
                    getNumberOfSpectralSteps(), getSpectralStepOffset());
        } else if (MiriLrsDitherType.NONE != getDitherType() && (getDitherType() != null)) {
            if (LRS_LAP_OFFSETS.containsKey(getDitherType().getDbValue())) {
                return LRS_LAP_OFFSETS.get(getDitherType().getDbValue());
            }
        } else {
            // NONE or no selection gives a single zero offset, so there is always one pointing.
            lOffsets.add(new Point2D.Double(0.0, 0.0));
        }
        return lOffsets;
    }

    private List<Point2D.Double> applyOffsetsAtNod(List<Point2D.Double> iOffsets, Point2D.Double iNod) {
        return getOffsets(iOffsets, ImmutableList.of(iNod));
    }

    @Override
    public String getTypeName() {
        return "MIRI LRS Dither";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * Builds an iXStep by iYStep grid starting at -(steps/2)*size on each axis. The division is
     * integer division, so floor changes nothing. With x as 3 steps of 2.0 and y as 2 steps of
     * 1.5, minX is -2.0 and minY is -1.5. That gives points (-2,-1.5), (0,-1.5), (2,-1.5), (-2,0),
     * (0,0), (2,0), ordered with x varying fastest. An even count is not symmetric: 2 steps of 1.0
     * give -1.0 and 0.0.
     */
    private List<Point2D.Double> calculateMappingOffsets(int iXStep, double iXSize, int iYStep, double iYSize) {
        List<Point2D.Double> lOffsets = new Vector<>();

        double lMinX = -Math.floor(iXStep / 2) * iXSize;
        double lMinY = -Math.floor(iYStep / 2) * iYSize;

        for (int i = 0; i < iYStep; i++) {
            for (int j = 0; j < iXStep; j++) {
                double x = lMinX + j * iXSize;
                double y = lMinY + i * iYSize;
                lOffsets.add(new Point2D.Double(x, y));
            }
        }

        return lOffsets;
    }

    @Override
    public String toString() {
        return getTypeName();
    }

    /**
     * All four step fields are required exactly while MAPPING is selected. Switching to another
     * type makes them optional again but leaves their values in place.
     */
    @CosiConstraint
    private void requiredParametersConstraint() {
        if (MiriLrsDitherType.MAPPING.equals(getDitherType())) {
            numberOfSpectralSteps.setRequired(true);
            spectralStepOffset.setRequired(true);
            numberOfSpatialSteps.setRequired(true);
            spatialStepOffset.setRequired(true);
        } else {
            numberOfSpectralSteps.setRequired(false);
            spectralStepOffset.setRequired(false);
            numberOfSpatialSteps.setRequired(false);
            spatialStepOffset.setRequired(false);

        }

    }

    @CosiConstraint
    private void cosiUpdateAllowedDithers() {
        // With no LAP manager, every type is legal; otherwise the list is derived from the
        // template and access rules.
        if (getLapManager() == null) {
            ditherType.setLegalValues(Arrays.asList(MiriLrsDitherType.values()));
        } else {
            calculateLegalDithers();
        }
    }

    /**
     * With no LRS template ancestor, the method returns early and leaves the current legal values
     * untouched.
     */
    private void calculateLegalDithers() {
        MiriLrsTemplate lTemplate = (MiriLrsTemplate) getFirstAncestor(MiriLrsTemplate.class);
        if (lTemplate == null) {
            return;
        }
        ImmutableList.Builder<MiriLrsDitherType> lAllowedDitherBuilder = ImmutableList.builder();

        // A slitless prism gets only NONE as a base choice. Other subarrays get NONE only when LAP
        // access allows it, plus ALONG_SLIT_NOD and MAPPING. A null subarray takes the non-prism
        // path.
        if (lTemplate.getSubarray() != null && lTemplate.getSubarray().isSlitlessPrism()) {
            lAllowedDitherBuilder.add(MiriLrsDitherType.NONE);
        } else {
            if (getLapManager().isAccessAllowed(MiriLrsTemplate.class, DITHER_TYPE, MiriLrsDitherType.NONE.toString())) {
                lAllowedDitherBuilder.add(MiriLrsDitherType.NONE);
            }

            lAllowedDitherBuilder.add(MiriLrsDitherType.ALONG_SLIT_NOD);
            lAllowedDitherBuilder.add(MiriLrsDitherType.MAPPING);
        }

        // Time-series observations get only the base choices. Otherwise each LAP pattern in the
        // list matching the subarray is kept if access is allowed for its display text. For
        // example, a slitted non-time-series template with access to NONE and "1-PIXEL SLIT SCAN"
        // yields NONE, ALONG_SLIT_NOD, MAPPING, ONE_PIXEL_SLIT_SCAN.
        if (!MiriMrsChildExposureSpecification.isTimeSeriesObservation(lTemplate)) {
            if (lTemplate.getSubarray() != null && lTemplate.getSubarray().isSlitlessPrism()) {
                lAllowedDitherBuilder.addAll(
                        MiriLrsDitherType.MIRI_LRS_SLITLESS_LAP_DITHERS.stream()
                                .filter(d -> getLapManager().isAccessAllowed(MiriLrsTemplate.class, DITHER_TYPE, d.toString()))
                                .collect(Collectors.toList()));
            } else {
                lAllowedDitherBuilder.addAll(
                        MiriLrsDitherType.MIRI_LRS_SLITTED_LAP_DITHERS.stream()
                                .filter(d -> getLapManager().isAccessAllowed(MiriLrsTemplate.class, DITHER_TYPE, d.toString()))
                                .collect(Collectors.toList()));
            }


        }

        // The builder keeps insertion order, so base choices come before LAP patterns in the legal
        // list.
        ditherType.setLegalValues(lAllowedDitherBuilder.build());

    }

    @CosiConstraint
    private void cosiUpdateTsoDiag() {
        // Skipped when there is no LAP manager or no template, since there are no access rules to
        // check or no observation to report on.
        MiriLrsTemplate lTemplate = (MiriLrsTemplate) getFirstAncestor(MiriLrsTemplate.class);
        if (getLapManager() == null || lTemplate == null) {
            return;
        }

        // The error is needed only for a slitless-prism subarray outside a time-series observation
        // whose current type is denied LAP access.
        boolean lDiagNeeded = !MiriMrsChildExposureSpecification.isTimeSeriesObservation(lTemplate)
                && lTemplate.getSubarray() != null
                && lTemplate.getSubarray().isSlitlessPrism()
                && !getLapManager().isAccessAllowed(MiriLrsTemplate.class, DITHER_TYPE, getDitherTypeAsString());

        // The error is attached to the observation's special-requirements tab with this element as
        // its source. The flag is passed on every run, including when it is false, rather than
        // only when the error applies.
        DiagnosticManager.ensureDiagnostic(lTemplate.getObservation().getSpecialRequirementsTabForDiagnostics(),
                JwstDiagnosticText.TIME_SERIES_REQUIRED, this, Diagnostic.ERROR, lDiagNeeded);
    }


}
