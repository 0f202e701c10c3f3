/*
 * Models the MIRI imaging dither: a set of constrained fields picked by dither type, and the code
 * that turns those picks into lists of pointing offsets for an exposure. The offsets come from two
 * tables loaded through JwstPrdManager when the class is initialized. Their keys are built from
 * the dither type, the pattern size, the filter length and the subarray. The methods marked
 * @CosiConstraint keep the fields consistent: they set each field required or editable by dither
 * type, narrow the legal pattern sizes and optimization choices by the enclosing template's
 * subarray, and build the legal dither types from a base list, an access check and any coordinated
 * parallel. The Points text is parsed into 1-based indices in fExpandedPoints, which the sparse
 * cycling path reads when it selects offsets.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCpcExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatChildExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Adds the imaging dither fields to the ones it inherits. fOptimizedFor, fDirection,
 * getOptimizedFor, getDirection and getLapManager come from the superclass chain, and the
 * constraint methods here drive them.
 */
public class MiriImagingDither extends MiriAbstractDither {

    /**
     * Field names passed to each field's constructor; DITHER_TYPE is also the field name given to
     * the access check in getLapDithers.
     */
    public static String DITHER_TYPE = "Dither Type";
    public static String STARTING_POINT = "Starting Point";
    public static String NUMBER_OF_POINTS = "Number of Points";
    public static String POINTS = "Points";
    public static String STARTING_SET = "Starting Set";
    public static String NUMBER_OF_SETS = "Number of Sets";
    public static String PATTERN_SIZE = "Pattern Size";

    /**
     * Base dither types legal for imaging; updateLegalDithersConstraint appends the access-gated
     * type and any compromise types to this list.
     */
    private static final List<MiriImagingDitherType> LEGAL_DITHERS = ImmutableList.of(MiriImagingDitherType.CYCLING, MiriImagingDitherType.REULEAUX, MiriImagingDitherType.MIRI_2_POINT, MiriImagingDitherType.MIRI_4_POINT);
    /**
     * Legal pattern sizes per subarray, read by patternSizesConstraint. The constructor fills it,
     * so every construction puts the same lists again. It must be declared before NO_DITHER,
     * because building NO_DITHER during class initialization runs that constructor, which writes
     * into this map.
     */
    private static final Map<MiriSubarray, List<MiriImagingPatternSize>> LEGAL_SUBARRAY_SIZES = new HashMap<>();

    /**
     * Shared "None" dither; its getOffsets returns a single zero offset whatever the exposure.
     */
    public static MiriImagingDither NO_DITHER = new PredefinedMiriImagingDither("None");

    /**
     * Imaging offset tables, each an ordered offset list under a key such as "CYCLING-LARGE",
     * "REULEAUX-SMALL", "4-POINT-LONG-64" or an upper-cased display name like "2-POINT".
     */
    protected static final Map<String, List<Point2D.Double>> DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_IMAGING);
    /**
     * Offsets for the compromise dithers, keyed by the enum constant name from toKeyString, e.g.
     * "MIR077_NIS_3".
     */
    private static final Map<String, List<Point2D.Double>> COMPROMISE_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_COMPROMISE);

    /**
     * Through requiredParametersConstraint, the type chosen here decides which of the fields below
     * are required and editable.
     */
    public final CosiConstrainedSelection<MiriImagingDitherType> ditherType;
    public CosiConstrainedInt startingPoint;
    public CosiConstrainedInt numberOfPoints;
    public TinaCosiStringField fPoints;
    public CosiConstrainedInt startingSet;
    public CosiConstrainedInt numberOfSets;
    public final CosiConstrainedSelection<MiriImagingPatternSize> patternSize;

    /**
     * Indices parsed from fPoints by expandPoints, 1-based into a cycling table; only the
     * SPARSE_CYCLING branch of filterPointsForCycling uses them to pick offsets.
     */
    private final CosiObject<List<Integer>> fExpandedPoints = new CosiObject<>();

    /**
     * Private identity key for the parse-error diagnostic. It lets expandPoints remove the
     * diagnostic it added on an earlier run before it adds a new one.
     */
    private final Object fParseDiagnosticKey = new Object();

    public MiriImagingDither() {
        super();

        // Full-size and the larger subarrays allow all four sizes; the 128 and 64 pixel subarrays
        // allow only DEFAULT and SMALL.
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.FULL, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL, MiriImagingPatternSize.MEDIUM, MiriImagingPatternSize.LARGE}));
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.BRIGHTSKY, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL, MiriImagingPatternSize.MEDIUM, MiriImagingPatternSize.LARGE}));
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SUB256, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL, MiriImagingPatternSize.MEDIUM, MiriImagingPatternSize.LARGE}));
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SUB128, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL}));
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SUB64, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL}));
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SLITLESSPRISM, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL, MiriImagingPatternSize.MEDIUM, MiriImagingPatternSize.LARGE}));
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SUB128_IP, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL}));
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SUB64_IP, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL}));
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SUBSLIT, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL, MiriImagingPatternSize.MEDIUM, MiriImagingPatternSize.LARGE}));
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SLITLESSPRISM_IP, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL, MiriImagingPatternSize.MEDIUM, MiriImagingPatternSize.LARGE}));
        LEGAL_SUBARRAY_SIZES.put(MiriSubarray.SLITLESSPRISM_IPS, Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL, MiriImagingPatternSize.MEDIUM, MiriImagingPatternSize.LARGE}));

        ditherType = CosiConstrainedSelection.builder(this, DITHER_TYPE, true).build();

        // Starting point is bounded 1 to 311; filterPointsForCycling also rejects a start past the
        // end of the chosen cycling table.
        startingPoint = new CosiConstrainedInt(this, STARTING_POINT, true, 1, 311);
        // At least 3 points and no practical upper bound, since the cycling loop wraps through the
        // table as often as needed.
        numberOfPoints = new CosiConstrainedInt(this, NUMBER_OF_POINTS, true, 3, Integer.MAX_VALUE);
        fPoints = new TinaCosiStringField(this, POINTS, false);
        // Sets are 1-based and bounded 1 to 10; getFourPointOffsets maps set n to the four offsets
        // starting at index (n - 1) * 4.
        startingSet = new CosiConstrainedInt(this, STARTING_SET, true, 1, 10);
        numberOfSets = new CosiConstrainedInt(this, NUMBER_OF_SETS, true, 1, 10);
        patternSize = CosiConstrainedSelection.builder(this, PATTERN_SIZE, true).build();

        // DEFAULT is never used as a table key; getEffectivePatternSize resolves it per filter,
        // type and subarray.
        patternSize.set(MiriImagingPatternSize.DEFAULT);

        // Registers the fields in this order, including the inherited optimization and direction
        // fields.
        setProperties(new TinaField[]{
                ditherType,
                startingPoint,
                numberOfPoints,
                fPoints,
                startingSet,
                numberOfSets,
                fOptimizedFor,
                fDirection,
                patternSize

        });
        // Runs only after every field has been created and registered.
        Cosi.completeInitialization(this, MiriImagingDither.class);
    }


    /**
     * Replaces the allowed types; updateLegalDithersConstraint also writes this list, so a list
     * set here can be replaced when that method runs.
     */
    public void setLegalDitherTypes(List<MiriImagingDitherType> iLegals) {
        this.ditherType.setLegalValues(iLegals);
    }

    /**
     * Replaces the allowed sizes; patternSizesConstraint also writes this list, so a list set here
     * can be replaced when that method runs.
     */
    public void setLegalPatternSizes(List<MiriImagingPatternSize> iLegals) {
        this.patternSize.setLegalValues(iLegals);
    }

////////////////////////////////////////////////////////////////////////////////
// Dither Type Accessors
////////////////////////////////////////////////////////////////////////////////

    public MiriImagingDitherType getDitherType() {
        return this.ditherType.get();
    }

    @Override
    public String getDitherTypeAsString() {
        return this.ditherType.getValueAsString();
    }

    @Override
    public void setDitherTypeFromString(String iType) {
        this.ditherType.setValueFromSerializationString(iType);
    }

    public void setDitherType(MiriImagingDitherType iType) {
        this.ditherType.set(iType);
    }

////////////////////////////////////////////////////////////////////////////////
// Starting Point Accessors
////////////////////////////////////////////////////////////////////////////////

    public Integer getStartingPoint() {
        return this.startingPoint.get();
    }

    public String getStartingPointAsString() {
        return this.startingPoint.getValueAsString();
    }

    public void setStartingPoint(int iStart) {
        this.startingPoint.set(iStart);
    }

    public void setStartingPointFromString(String iStart) {
        this.startingPoint.setValueFromString(iStart);
    }

////////////////////////////////////////////////////////////////////////////////
// Points Accessors
////////////////////////////////////////////////////////////////////////////////

    public String getPointsAsString() {
        return fPoints.getValueAsString();
    }

    public void setPointsFrom(String iPoints) {
        fPoints.setValueFromString(iPoints);
    }

    /**
     * Returns the indices expandPoints last parsed from the Points text, not the text itself.
     */
    public List<Integer> getDitherPoints() {
        return fExpandedPoints.get();
    }

////////////////////////////////////////////////////////////////////////////////
// Number of Points Accessors
////////////////////////////////////////////////////////////////////////////////

    public Integer getNumberOfPoints() {
        return this.numberOfPoints.get();
    }

    public String getNumberOfPointsAsString() {
        return this.numberOfPoints.getValueAsString();
    }

    public void setNumberOfPoints(int iNumPoints) {
        this.numberOfPoints.set(iNumPoints);
    }

    public void setNumberOfPointsFromString(String iNumPoints) {
        this.numberOfPoints.setValueFromString(iNumPoints);
    }

////////////////////////////////////////////////////////////////////////////////
// Number of Sets Accessors
////////////////////////////////////////////////////////////////////////////////

    public Integer getNumberOfSets() {
        // Falls back to 1 when unset, so callers that multiply by four get one set.
        return this.numberOfSets.get() != null ? this.numberOfSets.get() : 1;
    }

    public String getNumberOfSetsAsString() {
        return this.numberOfSets.getValueAsString();
    }

    public void setNumberOfSets(int iNumSets) {
        this.numberOfSets.set(iNumSets);
    }

    public void setNumberOfSetsFromString(String iNumSets) {
        this.numberOfSets.setValueFromString(iNumSets);
    }

////////////////////////////////////////////////////////////////////////////////
// Starting Set Accessors
////////////////////////////////////////////////////////////////////////////////

    public Integer getStartingSet() {
        // Falls back to 1 when unset, so the four-point selection starts at the first set.
        return this.startingSet.get() != null ? this.startingSet.get() : 1;
    }

    public String getStartingSetAsString() {
        return this.startingSet.getValueAsString();
    }

    public void setStartingSet(int iSet) {
        this.startingSet.set(iSet);
    }

    public void setStartingSetFromString(String iSet) {
        this.startingSet.setValueFromString(iSet);
    }

//////////////////////////////////////////////////////////////////////////////
// Primary Dither Points
//////////////////////////////////////////////////////////////////////////////
    @Override
    public int getNumPrimaryDithers() {
        // Counts the primary dither positions per type; with no type chosen there is one position.
        if (getDitherType() != null) {
            switch (getDitherType()) {
                case CYCLING:
                    // Uses the requested count, not the table size, because cycling wraps around
                    // the table.
                    return getNumberOfPoints() != null ? getNumberOfPoints() : 1;
                case REULEAUX:
                    // Counts the SMALL Reuleaux table whatever size is selected.
                    return getDitherType().getNumPoints("-SMALL");
                case SPARSE_CYCLING:
                    // Counts the points the parsed indices select from the SMALL cycling table;
                    // with no usable index filterPointsForCycling returns one origin point, so the
                    // count is 1.
                    return filterPointsForCycling(getDitherType(), DITHER_OFFSETS.get("CYCLING-SMALL")).size();
                case MIRI_4_POINT:
                    Integer lNumberOfSets = getNumberOfSets();
                    // Four offsets per set, e.g. 3 sets give 12.
                    return lNumberOfSets != null ? lNumberOfSets * 4 : 4;
                default:
                    // Other types count their whole table: compromise types by constant name, the
                    // rest by upper-cased display name, e.g. MIRI_2_POINT reads "2-POINT".
                    return getDitherType().getNumPoints("");
            }
        } else {
            return 1;
        }
    }
//////////////////////////////////////////////////////////////////////////////
// Secondary Dither Points
//////////////////////////////////////////////////////////////////////////////

    @Override
    public int getNumSecondaryDithers() {
        // Always one secondary position for this dither.
        return 1;
    }

////////////////////////////////////////////////////////////////////////////////
// Pattern Size Accessors
////////////////////////////////////////////////////////////////////////////////

    public MiriImagingPatternSize getPatternSize() {
        return this.patternSize.get();
    }

    public String getPatternSizeAsString() {
        return this.patternSize.getValueAsString();
    }

    public void setPatternSize(MiriImagingPatternSize iSize) {
        this.patternSize.set(iSize);
    }

    /**
     * An explicit SMALL, MEDIUM or LARGE is returned as is; only DEFAULT or an unset size is
     * replaced by the computed default.
     */
    public MiriImagingPatternSize getEffectivePatternSize(MiriFilter iFilter, MiriImagingDitherType iType, MiriSubarray iSubarray) {
        MiriImagingPatternSize lSize = getPatternSize();
        if (lSize == null || MiriImagingPatternSize.DEFAULT == lSize) {
            lSize = getDefaultPatternSize(iFilter, iType, iSubarray);
        }
        return lSize;
    }

    /**
     * Never returns null: it starts at MEDIUM, and each branch only moves to another size or
     * returns DEFAULT.
     */
    private MiriImagingPatternSize getDefaultPatternSize(MiriFilter iFilter, MiriImagingDitherType iType, MiriSubarray iSubarray) {
        MiriImagingPatternSize lSize = MiriImagingPatternSize.MEDIUM;
        // if this is a compromise dither the pattern sizes should not be changed from it's default
        if (MiriImagingDitherType.COMPROMISE_DITHERS.contains(iType)) {
            return MiriImagingPatternSize.DEFAULT;
        }
        // Without a type or a subarray the MEDIUM start value is kept.
        if (iType != null && iSubarray != null) {
            switch (iSubarray) {
                // These larger subarrays give LARGE for any non-compromise type.
                case FULL:
                case SUBSLIT:
                case BRIGHTSKY:
                case SUB256:
                    lSize = MiriImagingPatternSize.LARGE;
                    break;

                case SUB128:
                case SUB128_IP:
                    // For SUB128, the cycling types take SMALL and Reuleaux depends on the filter,
                    // e.g. F770W gives LARGE and F2100W gives MEDIUM; any other type or filter
                    // keeps MEDIUM.
                    switch (iType) {
                        case CYCLING:
                        case SPARSE_CYCLING:
                            lSize = MiriImagingPatternSize.SMALL;
                            break;

                        case REULEAUX:
                            if (iFilter != null) {
                                switch (iFilter) {
                                    case F560W:
                                    case F770W:
                                    case F1000W:
                                    case F1130W:
                                        lSize = MiriImagingPatternSize.LARGE;
                                        break;
                                    case F1280W:
                                    case F1500W:
                                    case F1800W:
                                    case F2100W:
                                    case F2550W:
                                        lSize = MiriImagingPatternSize.MEDIUM;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case SUB64:
                case SUB64_IP:
                    // For SUB64, Reuleaux is one step smaller than for SUB128: F560W and F770W
                    // give MEDIUM, F1000W to F2100W give SMALL, and F2550W matches neither list,
                    // so it keeps MEDIUM.
                    switch (iType) {
                        case CYCLING:
                        case SPARSE_CYCLING:
                            lSize = MiriImagingPatternSize.SMALL;
                            break;
                        case REULEAUX:
                            if (iFilter != null) {
                                switch (iFilter) {
                                    case F560W:
                                    case F770W:
                                        lSize = MiriImagingPatternSize.MEDIUM;
                                        break;
                                    case F1000W:
                                    case F1130W:
                                    case F1280W:
                                    case F1500W:
                                    case F1800W:
                                    case F2100W:
                                        lSize = MiriImagingPatternSize.SMALL;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case SLITLESSPRISM:
                case SLITLESSPRISM_IP:
                case SLITLESSPRISM_IPS:
                    // All slitless prism subarrays use SMALL.
                    lSize = MiriImagingPatternSize.SMALL;
                    break;
                case MASK1065:
                case MASK1140:
                case MASK1550:
                case MASKLYOT:
                    // For the mask subarrays, F560W and F770W give SMALL and any other filter
                    // gives MEDIUM; with no filter the MEDIUM start value stays.
                    if (iFilter != null) {
                        switch (iFilter) {
                            case F560W:
                            case F770W:
                                lSize = MiriImagingPatternSize.SMALL;
                                break;
                            default:
                                lSize = MiriImagingPatternSize.MEDIUM;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return lSize;
    }

    /**
     * Builds the four-point-sets offsets for an exposure by choosing a table from the optimization
     * target, the filter length and the subarray. Without an optimization choice or a subarray it
     * returns only the origin.
     */
    public List<Point2D.Double> getFourPointOffsets(JwstExposureSpecification iExp) {
        List<Point2D.Double> lOffsets = new LinkedList<>();
        lOffsets.add(new Point2D.Double(0, 0));
        MiriDitherSpecification.OptimizedFor lSource = this.getOptimizedFor();
        // The casts require a MIRI exposure specification and a MIRI subarray on its template.
        MiriFilter lFilter = ((MiriExposureSpecification) iExp).getPrimaryFilter();
        MiriSubarray lSubarray = (MiriSubarray) iExp.getTemplate().getSubarray();
        if (lSource != null && lSubarray != null) {
            // For extended sources, SUB256 and SUB128 return their whole tables at once and skip
            // the starting-set selection below; every other subarray copies the generic extended
            // table and goes on to that selection.
            if (lSource.equals(MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE)) {// EXTENDED_SOURCE
                switch (lSubarray) {
                    case SUB256:
                        return DITHER_OFFSETS.get("4-POINT-EXTENDED-256");
                    case SUB128:
                        return DITHER_OFFSETS.get("4-POINT-EXTENDED-128");
                    default:
                        lOffsets.clear();
                        lOffsets.addAll(DITHER_OFFSETS.get("4-POINT-EXTENDED"));
                        break;
                }
            } else {
                // Filters in MiriInstrument.getLongFilters use the LONG tables; any other filter,
                // or none, uses the SHORT ones.
                if (lFilter != null && MiriInstrument.getLongFilters().contains(lFilter)) {// Long Filter
                    // The named subarrays return a whole table directly; only the default case,
                    // e.g. FULL, copies the table and reaches the set selection.
                    switch (lSubarray) {
                        case SUB256:
                            return DITHER_OFFSETS.get("4-POINT-LONG-128-256");
                        case SUB128:
                        case SUB128_IP:
                            return DITHER_OFFSETS.get("4-POINT-LONG-128-256");
                        case SUB64:
                        case SUB64_IP:
                        case SLITLESSPRISM:
                        case SLITLESSPRISM_IP:
                        case SLITLESSPRISM_IPS:
                            return DITHER_OFFSETS.get("4-POINT-LONG-64");
                        default:
                            lOffsets.clear();
                            lOffsets.addAll(DITHER_OFFSETS.get("4-POINT-LONG"));
                            break;
                    }

                } else {// Short Filter
                    // Every named subarray shares the same short-filter table here, returned
                    // whole.
                    switch (lSubarray) {
                        case SUB256:
                            return DITHER_OFFSETS.get("4-POINT-SHORT-64-128-256");
                        case SUB128:
                        case SUB128_IP:
                            return DITHER_OFFSETS.get("4-POINT-SHORT-64-128-256");
                        case SUB64:
                        case SUB64_IP:
                        case SLITLESSPRISM:
                        case SLITLESSPRISM_IP:
                        case SLITLESSPRISM_IPS:
                            return DITHER_OFFSETS.get("4-POINT-SHORT-64-128-256");
                        default:
                            lOffsets.clear();
                            lOffsets.addAll(DITHER_OFFSETS.get("4-POINT-SHORT"));
                            break;
                    }
                }
            }

            if (getStartingSet() == null || getNumberOfSets() == null) {
                return lOffsets;
            } else {
                // Selects whole sets: first = (startingSet - 1) * 4, clamped to 0..table size, and
                // last = first + numberOfSets * 4. With a 16-point table, start set 3 and 3 sets,
                // first = 8 and last = 20, which runs past the end.
                int lFirstPoint = Math.max(Math.min((getStartingSet() - 1) * 4, lOffsets.size()), 0);
                int lLastPoint = Math.max(lFirstPoint + (getNumberOfSets() * 4), 1);
                List<Point2D.Double> lSelectedPoints = new LinkedList<>();
                if (lLastPoint <= lOffsets.size()) {
                    // A view over lOffsets, which is a local copy, so this selection leaves the
                    // stored table unchanged.
                    lSelectedPoints = lOffsets.subList(lFirstPoint, lLastPoint);
                } else {
                    // Wraps once to the front: last becomes 20 - 16 = 4, so offsets 8 to 15 and
                    // then 0 to 3 are taken, 12 in all.
                    lLastPoint -= lOffsets.size();
                    lSelectedPoints.addAll(lOffsets.subList(lFirstPoint, lOffsets.size()));
                    lSelectedPoints.addAll(lOffsets.subList(0, lLastPoint));
                }
                return lSelectedPoints;
            }
        }
        return lOffsets;
    }

    /**
     * Chooses the offsets by dither type for the exposure kinds listed; any other exposure, or no
     * dither type, gets only the origin.
     */
    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {

        List<Point2D.Double> lOffsets = new LinkedList<>();
        lOffsets.add(new Point2D.Double(0, 0));
        if (iExp instanceof MiriImagingExposureSpecification
                || iExp instanceof MiriCpcExposureSpecification
                || iExp instanceof MiriExternalFlatExposureSpecification
                || iExp instanceof MiriExternalFlatChildExposureSpecification
                || iExp instanceof MiriWfssExposureSpecification) {

            MiriFilter lFilter = ((MiriExposureSpecification) iExp).getPrimaryFilter();
            MiriSubarray lSubarray = (MiriSubarray) iExp.getTemplate().getSubarray();
            MiriImagingDitherType lType = getDitherType();
            // Resolves DEFAULT to a concrete size so that it can become part of a table key.
            MiriImagingPatternSize lDitherSize = getEffectivePatternSize(lFilter, lType, lSubarray);

            if (lType != null) {
                switch (lType) {
                    case CYCLING:
                        if (lDitherSize != null) {
                            // The key uses the size name, e.g. "CYCLING-LARGE", and the table is
                            // then cut to the starting point and count.
                            return filterPointsForCycling(lType, DITHER_OFFSETS.get("CYCLING-" + lDitherSize));
                        }
                        break;
                    case REULEAUX:
                        // E.g. REULEAUX with SMALL reads "REULEAUX-SMALL"; the stored list is
                        // returned as is.
                        return DITHER_OFFSETS.get(lType.toKeyString() + "-" + lDitherSize);

                    case SPARSE_CYCLING:
                        if (lDitherSize != null) {
                            // Sparse cycling shares the cycling tables and then keeps only the
                            // points named by the parsed indices.
                            return filterPointsForCycling(lType, DITHER_OFFSETS.get("CYCLING-" + lDitherSize));
                        }
                        break;
                    case MIRI_4_POINT:
                        lOffsets = getFourPointOffsets(iExp);
                        if (getDirection() != null && getDirection().equals(MiriDitherSpecification.MiriDitherDirection.NEGATIVE)) {
                            // NEGATIVE mirrors the pattern in x; POSITIVE or an unset direction
                            // leaves it as it is.
                            lOffsets = getNegativeOffsets(lOffsets);
                        }
                        return lOffsets;

                    default:
                        // Compromise types read the compromise table by constant name and the
                        // others read the imaging table by upper-cased display name, e.g.
                        // CYCLING_MICRO reads "CYCLING-MICRO" and WFSS_3_POINT_IMAGE reads
                        // "WFSS3PTIMG".
                        return MiriImagingDitherType.COMPROMISE_DITHERS.contains(lType) ? COMPROMISE_OFFSETS.get(lType.toKeyString()) : DITHER_OFFSETS.get(lType.toString().toUpperCase());
                }
            }
        }
        return lOffsets;
    }

    /**
     * Returns a new list with each x negated and y kept, e.g. (1.5, -2.0) becomes (-1.5, -2.0);
     * the input list is not changed.
     */
    protected List<Point2D.Double> getNegativeOffsets(List<Point2D.Double> iOffsets) {
        List<Point2D.Double> lOffsets = new LinkedList<>();
        iOffsets.stream().forEach((lOffset) -> {
            lOffsets.add(new Point2D.Double(lOffset.x * -1, lOffset.y));
        });
        return lOffsets;
    }

    @Override
    public String getTypeName() {
        return "Miri Imaging Dither";
    }

    /**
     * Cuts a cycling table down for CYCLING or SPARSE_CYCLING; any other type gets the table back
     * unchanged. The result list starts as one origin point, and SPARSE_CYCLING returns that point
     * when no index selects anything.
     */
    protected List<Point2D.Double> filterPointsForCycling(MiriImagingDitherType iDitherType, List<Point2D.Double> iPoints) {
        List<Point2D.Double> lResult = new ArrayList<>(Arrays.asList(new Point2D.Double()));
        switch (iDitherType) {
            case CYCLING: {
                Integer lNumPointsLeft = numberOfPoints.get();
                Integer lStartPoint = startingPoint.get();
                // CYCLING clears the list, so a missing or out-of-range start or count yields an
                // empty list.
                lResult.clear();
                if (lNumPointsLeft != null && lStartPoint != null && lStartPoint > 0 && lStartPoint <= iPoints.size()) {
                    // Wrap around to the first point until the requested number of points is taken
                    while (lNumPointsLeft > 0) {
                        // Each pass runs from the start point to the table end or to the last
                        // point still needed, and the next pass resumes at point 1. With 10
                        // points, start 8 and 5 requested, the first pass takes 8 to 10 and leaves
                        // 5 - 2 - 1 = 2, and the second takes 1 and 2, for 5 in all.
                        Integer lEndPoint = lNumPointsLeft + lStartPoint > iPoints.size()
                                ? iPoints.size() : lNumPointsLeft + lStartPoint - 1;
                        lResult.addAll(iPoints.subList(lStartPoint - 1, lEndPoint));
                        lNumPointsLeft = lNumPointsLeft - (lEndPoint - lStartPoint) - 1;
                        lStartPoint = 1;
                    }
                    return Collections.unmodifiableList(lResult);
                }
                break;
            }
            case SPARSE_CYCLING: {
                List<Integer> lExpandedPoints = fExpandedPoints.get();
                // Indices outside 1..table size are dropped, e.g. [1, 5, 40] against a 10-point
                // table keeps points 1 and 5; the order and any repeats in the index list are
                // kept.
                if (lExpandedPoints != null && lExpandedPoints.size() > 0) {
                    // Points are 1-based indices into the cycling pattern
                    List<Point2D.Double> lSelectedPoints = lExpandedPoints.stream()
                            .filter(index -> index > 0 && index <= iPoints.size())
                            .map(index -> iPoints.get(index - 1))
                            .collect(Collectors.toList());
                    if (lSelectedPoints.size() > 0) {
                        return Collections.unmodifiableList(lSelectedPoints);
                    }
                }
                break;
            }
            default:
                // Types other than the two cycling kinds are not filtered.
                return iPoints;
        }
        return lResult;
    }

    /**
     * The display names passed to the constructor serve as toString and, upper-cased, as imaging
     * table keys; the constant names from toKeyString key the compromise table.
     */
    public enum MiriImagingDitherType implements DitherType {
        CYCLING("CYCLING"),
        CYCLING_MICRO("CYCLING-MICRO"),
        REULEAUX("REULEAUX"),
        /**
         * Its display name contains a space, and it is also the value passed to the access check
         * in getLapDithers.
         */
        SPARSE_CYCLING("Sparse Cycling"),
        MIRI_2_POINT("2-Point"),
        MIRI_4_POINT("4-Point-Sets"),
        WFSS_3_POINT_IMAGE("WFSS3PTIMG"),
        MIR056_NIS_2("2-POINT-MIRI-F560W-WITH-NIRISS"),
        MIR077_NIS_3("3-POINT-MIRI-F770W-WITH-NIRISS"),
        MIR077_NIS_4("4-POINT-MIRI-F770W-WITH-NIRISS"),
        MIR077_NIS_9("9-POINT-MIRI-F770W-WITH-NIRISS"),
        MIR100_NIS_3("3-POINT-MIRI-F1000W-WITH-NIRISS"),
        MIR100_NIS_4("4-POINT-MIRI-F1000W-WITH-NIRISS"),
        MIR100_NIS_9("9-POINT-MIRI-F1000W-WITH-NIRISS"),
        MIR128_NIS_2("2-POINT-MIRI-F1280W-WITH-NIRISS"),
        MIR128_NIS_3("3-POINT-MIRI-F1280W-WITH-NIRISS"),
        MIR128_NIS_4("4-POINT-MIRI-F1280W-WITH-NIRISS"),
        MIR128_NIS_9("9-POINT-MIRI-F1280W-WITH-NIRISS"),
        MIR150_NIS_3("3-POINT-MIRI-F1500W-WITH-NIRISS"),
        MIR150_NIS_4("4-POINT-MIRI-F1500W-WITH-NIRISS"),
        MIR180_NIS_2("2-POINT-MIRI-F1800W-WITH-NIRISS"),
        MIR180_NIS_3("3-POINT-MIRI-F1800W-WITH-NIRISS"),
        MIR180_NIS_4("4-POINT-MIRI-F1800W-WITH-NIRISS"),
        MIR180_NIS_9("9-POINT-MIRI-F1800W-WITH-NIRISS"),
        MIR210_NIS_2("2-POINT-MIRI-F2100W-WITH-NIRISS"),
        MIR210_NIS_3("3-POINT-MIRI-F2100W-WITH-NIRISS"),
        MIR210_NIS_4("4-POINT-MIRI-F2100W-WITH-NIRISS"),
        MIR255_NIS_2("2-POINT-MIRI-F2550W-WITH-NIRISS"),
        MIR255_NIS_3("3-POINT-MIRI-F2550W-WITH-NIRISS"),
        MIR255_NIS_4("4-POINT-MIRI-F2550W-WITH-NIRISS"),
        MIR255_NIS_9("9-POINT-MIRI-F2550W-WITH-NIRISS"),
        MIR077_NRC_2("2-POINT-MIRI-F770W-WITH-NIRCam"),
        MIR077_NRC_3("3-POINT-MIRI-F770W-WITH-NIRCam"),
        MIR077_NRC_4("4-POINT-MIRI-F770W-WITH-NIRCam"),
        MIR077_NRC_9("9-POINT-MIRI-F770W-WITH-NIRCam"),
        MIR100_NRC_3("3-POINT-MIRI-F1000W-WITH-NIRCam"),
        MIR100_NRC_4("4-POINT-MIRI-F1000W-WITH-NIRCam"),
        MIR128_NRC_2("2-POINT-MIRI-F1280W-WITH-NIRCam"),
        MIR128_NRC_3("3-POINT-MIRI-F1280W-WITH-NIRCam"),
        MIR128_NRC_4("4-POINT-MIRI-F1280W-WITH-NIRCam"),
        MIR128_NRC_9("9-POINT-MIRI-F1280W-WITH-NIRCam"),
        MIR150_NRC_2("2-POINT-MIRI-F1500W-WITH-NIRCam"),
        MIR150_NRC_3("3-POINT-MIRI-F1500W-WITH-NIRCam"),
        MIR150_NRC_4("4-POINT-MIRI-F1500W-WITH-NIRCam"),
        MIR150_NRC_9("9-POINT-MIRI-F1500W-WITH-NIRCam"),
        MIR180_NRC_2("2-POINT-MIRI-F1800W-WITH-NIRCam"),
        MIR180_NRC_3("3-POINT-MIRI-F1800W-WITH-NIRCam"),
        MIR180_NRC_4("4-POINT-MIRI-F1800W-WITH-NIRCam"),
        MIR210_NRC_2("2-POINT-MIRI-F2100W-WITH-NIRCam"),
        MIR210_NRC_3("3-POINT-MIRI-F2100W-WITH-NIRCam"),
        MIR210_NRC_4("4-POINT-MIRI-F2100W-WITH-NIRCam"),
        MIR210_NRC_9("9-POINT-MIRI-F2100W-WITH-NIRCam"),
        MIR255_NRC_2("2-POINT-MIRI-F2550W-WITH-NIRCam"),
        MIR255_NRC_3("3-POINT-MIRI-F2550W-WITH-NIRCam"),
        MIR255_NRC_4("4-POINT-MIRI-F2550W-WITH-NIRCam"),
        MIR255_NRC_9("9-POINT-MIRI-F2550W-WITH-NIRCam");

        private final String fName;

        /**
         * Types offered with a single NIRISS WFSS parallel; CYCLING and REULEAUX are included but
         * are not compromise types.
         */
        public static final List<MiriImagingDitherType> NIRISS_PARALLEL = ImmutableList.of(
                MIR056_NIS_2, MIR077_NIS_3, MIR077_NIS_4, MIR077_NIS_9, MIR100_NIS_3, MIR100_NIS_4, MIR100_NIS_9,
                MIR128_NIS_2, MIR128_NIS_3, MIR128_NIS_4, MIR128_NIS_9, MIR150_NIS_3, MIR150_NIS_4,
                MIR180_NIS_2, MIR180_NIS_3, MIR180_NIS_4, MIR180_NIS_9, MIR210_NIS_2, MIR210_NIS_3, MIR210_NIS_4,
                MIR255_NIS_2, MIR255_NIS_3, MIR255_NIS_4, MIR255_NIS_9,
                CYCLING, REULEAUX
        );

        /**
         * Types offered with a single NIRCam parallel, built the same way.
         */
        public static final List<MiriImagingDitherType> NIRCAM_PARALLEL = ImmutableList.of(
                MIR077_NRC_2, MIR077_NRC_3, MIR077_NRC_4, MIR077_NRC_9, MIR100_NRC_3, MIR100_NRC_4,
                MIR128_NRC_2, MIR128_NRC_3, MIR128_NRC_4, MIR128_NRC_9,
                MIR150_NRC_2, MIR150_NRC_3, MIR150_NRC_4, MIR150_NRC_9,
                MIR180_NRC_2, MIR180_NRC_3, MIR180_NRC_4, MIR210_NRC_2, MIR210_NRC_3, MIR210_NRC_4, MIR210_NRC_9,
                MIR255_NRC_2, MIR255_NRC_3, MIR255_NRC_4, MIR255_NRC_9,
                CYCLING, REULEAUX
        );

        /**
         * Every MIR*_NIS_* and MIR*_NRC_* type: the union of both parallel lists minus CYCLING and
         * REULEAUX. These types read COMPROMISE_OFFSETS and keep the DEFAULT pattern size.
         */
        public static final Set<MiriImagingDitherType> COMPROMISE_DITHERS;

        static {
            // EnumSet.copyOf needs a non-empty collection, which NIRISS_PARALLEL is.
            EnumSet<MiriImagingDitherType> lCompromiseDithers = EnumSet.copyOf(NIRISS_PARALLEL);
            lCompromiseDithers.addAll(NIRCAM_PARALLEL);
            lCompromiseDithers.removeAll(ImmutableList.of(CYCLING, REULEAUX));
            COMPROMISE_DITHERS = Collections.unmodifiableSet(lCompromiseDithers);
        }

        MiriImagingDitherType(String iName) {
            this.fName = iName;
        }

        @Override
        public String toString() {
            return fName;
        }

        /**
         * Counts a type's offsets. Compromise types ignore the suffix; others append it to the
         * upper-cased display name, e.g. REULEAUX with "-SMALL" counts "REULEAUX-SMALL".
         */
        public int getNumPoints(String lSize) {
            List<Point2D.Double> lOffsets = COMPROMISE_DITHERS.contains(this) ? MiriImagingDither.COMPROMISE_OFFSETS.get(this.toKeyString())
                    : MiriImagingDither.DITHER_OFFSETS.get(this.toString().toUpperCase() + lSize);
            return lOffsets.size();
        }

        /**
         * Returns the constant name, e.g. MIR255_NRC_9, unlike toString.
         */
        public String toKeyString() {
            return this.name();
        }
    }

    /**
     * The names SMALL, MEDIUM and LARGE become table key suffixes; DEFAULT stands for the size
     * getDefaultPatternSize chooses.
     */
    public enum MiriImagingPatternSize {

        DEFAULT,
        SMALL,
        MEDIUM,
        LARGE;
    }

////////////////////////////////////////////////////////////////////////////////////////////
/// Filter / Subarray on Dither Type
    @CosiConstraint
    private void expandPoints() {
        // Re-parses the Points text; a null text returns early and leaves both the stored indices
        // and any earlier diagnostic in place.
        final String lPoints = this.fPoints.get();
        if (lPoints == null) {
            return;
        }

        final PointsParser.Result lParseResult = PointsParser.parsePoints(lPoints);
        // The parsed indices are stored even when the parse reports an error.
        this.fExpandedPoints.set(lParseResult.fParsed);

        // The old parse diagnostic is removed before any new one is added. An error is reported
        // only while Points is required, and requiredParametersConstraint makes it required for
        // SPARSE_CYCLING alone.
        this.fPoints.removeDiagnostic(this.fParseDiagnosticKey);
        if (lParseResult.fError != null && fPoints.isRequired()) {
            DiagnosticManager.addDiagnostic(this.fPoints, this.fParseDiagnosticKey, this,
                    Diagnostic.ERROR, lParseResult.fError.getText(), lParseResult.fError.getExplanation());
        }
    }

    /**
     * Resets every dither field to optional and read-only and clears the optimization and
     * direction values, then reopens only the fields the chosen type uses; with no type set
     * nothing changes.
     */
    @CosiConstraint
    public void requiredParametersConstraint() {

        MiriImagingDitherType lType = getDitherType();
        if (lType != null) {
            fOptimizedFor.setRequired(false);
            fOptimizedFor.setEditable(false);
            fDirection.setRequired(false);
            fDirection.setEditable(false);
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
            // Each run clears both values, so MIRI_4_POINT below ends with direction POSITIVE
            // after every run.
            fOptimizedFor.set(null);
            fDirection.set(null);

            switch (lType) {
                // CYCLING uses the start, the count (at least 3) and the size.
                case CYCLING:
                    startingPoint.setRequired(true);
                    startingPoint.setEditable(true);
                    numberOfPoints.setEditable(true);
                    numberOfPoints.setRequired(true);
                    numberOfPoints.setEditable(true);
                    numberOfPoints.setMin(3);
                    patternSize.setRequired(true);
                    patternSize.setEditable(true);
                    break;
                // REULEAUX uses only the pattern size.
                case REULEAUX:
                    patternSize.setRequired(true);
                    patternSize.setEditable(true);
                    break;

                // SPARSE_CYCLING uses the Points list and the size; making Points required also
                // lets expandPoints report parse errors.
                case SPARSE_CYCLING:
                    fPoints.setEditable(true);
                    fPoints.setRequired(true);
                    patternSize.setRequired(true);
                    patternSize.setEditable(true);
                    break;
                // MIRI_4_POINT uses the sets, the optimization and the direction; other types,
                // such as the compromise and 2-point dithers, leave every field closed.
                case MIRI_4_POINT:
                    startingSet.setRequired(true);
                    startingSet.setEditable(true);
                    numberOfSets.setRequired(true);
                    numberOfSets.setEditable(true);
                    fOptimizedFor.setRequired(true);
                    fOptimizedFor.setEditable(true);
                    fDirection.setEditable(true);
                    fDirection.setRequired(true);
                    fDirection.set(MiriDitherSpecification.MiriDitherDirection.POSITIVE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Narrows the legal pattern sizes by the subarray of the nearest MiriTemplate ancestor;
     * without such a template nothing changes.
     */
    @CosiConstraint
    protected void patternSizesConstraint() {
        MiriTemplate lTemplate = (MiriTemplate) this.getFirstAncestor(MiriTemplate.class);
        if (lTemplate != null) {
            MiriSubarray lSubarray = lTemplate.getSubarray();
            MiriImagingDitherType lType = getDitherType();

            // Reuleaux on SUB128 allows all four sizes and on SUB64 drops LARGE; on any other
            // subarray the legal list is left as it is.
            if (lType == MiriImagingDitherType.REULEAUX) {
                if (lSubarray == MiriSubarray.SUB128 || lSubarray == MiriSubarray.SUB128_IP) {
                    this.patternSize.setLegalValues(Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL, MiriImagingPatternSize.MEDIUM, MiriImagingPatternSize.LARGE}));
                } else if (lSubarray == MiriSubarray.SUB64 || lSubarray == MiriSubarray.SUB64_IP) {
                    this.patternSize.setLegalValues(Arrays.asList(new MiriImagingPatternSize[]{MiriImagingPatternSize.DEFAULT, MiriImagingPatternSize.SMALL, MiriImagingPatternSize.MEDIUM}));
                }
            } else {
                if (lSubarray != null) {
                    // Other types read the per-subarray map; subarrays absent from it, such as the
                    // mask ones, get the FULL list.
                    this.patternSize.setLegalValues(LEGAL_SUBARRAY_SIZES.getOrDefault(lSubarray, LEGAL_SUBARRAY_SIZES.get(MiriSubarray.FULL)));
                }
            }
        }

    }

    /**
     * SUB64, SUB64_IP and the slitless prism subarrays allow only point-source optimization, and
     * other subarrays get the default choices; with no template or subarray the list is left
     * alone.
     */
    @CosiConstraint
    protected void legalOptimizedConstraint() {
        MiriTemplate lTemplate = (MiriTemplate) this.getFirstAncestor(MiriTemplate.class);
        if (lTemplate != null) {
            MiriSubarray lSubarray = lTemplate.getSubarray();

            if (lSubarray != null) {
                if (lSubarray.equals(MiriSubarray.SUB64) || lSubarray.equals(MiriSubarray.SUB64_IP) || lSubarray.isSlitlessPrism()) {
                    this.fOptimizedFor.setLegalValues(MiriDitherSpecification.OptimizedFor.POINT_SOURCE_ONLY);
                } else {
                    this.fOptimizedFor.setLegalValues(MiriDitherSpecification.OptimizedFor.DEFAULT_LEGAL_VALUES);
                }
            }
        }
    }

    /**
     * Rebuilds the legal dither types from the nearest MiriImagingTemplate: the base types, then
     * any access-gated type, then, for a coordinated parallel and prime, the compromise list that
     * matches its parallel.
     */
    @CosiConstraint
    protected void updateLegalDithersConstraint() {
        MiriImagingTemplate lTemplate = (MiriImagingTemplate) this.getFirstAncestor(MiriImagingTemplate.class);
        if (lTemplate != null) {

            if (lTemplate.isCoordinatedParallelAndPrime()) {
                this.ditherType.setLegalValues(ImmutableList.<MiriImagingDitherType>builder().addAll(LEGAL_DITHERS).addAll(getLapDithers()).addAll(getCompromiseDithers(lTemplate.getObservation().getOnlyParallelTemplates())).build());
            } else {
                this.ditherType.setLegalValues(ImmutableList.<MiriImagingDitherType>builder().addAll(LEGAL_DITHERS).addAll(getLapDithers()).build());
            }
        }
    }

    /**
     * Returns SPARSE_CYCLING only when getLapManager gives a manager that allows that value for
     * the Dither Type field of MiriImagingTemplate; otherwise the list is empty.
     */
    private Iterable<? extends MiriImagingDither.MiriImagingDitherType> getLapDithers() {
        // CHeck that the sparse cycling is there if allowed by the LAP
        ArrayList<MiriImagingDitherType> lLapDithers = new ArrayList<>();
        if (getLapManager() != null
                && getLapManager().isAccessAllowed(MiriImagingTemplate.class, DITHER_TYPE, MiriImagingDitherType.SPARSE_CYCLING.toString())) {
            lLapDithers.add(MiriImagingDitherType.SPARSE_CYCLING);
        }
        return lLapDithers;
    }

    /**
     * A null or empty list, more than one parallel, or a single parallel of another kind all yield
     * an empty list.
     */
    private List<MiriImagingDitherType> getCompromiseDithers(List<JwstTemplate<? extends JwstInstrument>> iParallels) {
        // With a single NIRISS WFSS or NIRCam parallel, get the compromise dithers relative to that parallel
        if (iParallels == null || iParallels.size() == 0) {
            return ImmutableList.of();
        } else if (iParallels.size() == 1) {
            JwstTemplate<? extends JwstInstrument> lParallel = iParallels.get(0);
            if (lParallel instanceof NirissWfssTemplate) {
                return MiriImagingDitherType.NIRISS_PARALLEL;
            } else if (lParallel instanceof NirCamTemplate) {
                return MiriImagingDitherType.NIRCAM_PARALLEL;
            }
        }
        return ImmutableList.of();
    }

    /**
     * A fixed, named dither with one zero offset; the superclass constructor still builds every
     * field and fills the subarray map.
     */
    public static class PredefinedMiriImagingDither extends MiriImagingDither {

        private final String name;

        public PredefinedMiriImagingDither(String iName) {
            this.name = iName;
            // Completes initialization again for this subclass, after the superclass constructor
            // has already done so for MiriImagingDither.
            Cosi.completeInitialization(this, PredefinedMiriImagingDither.class);
        }

        @Override
        public List<Point2D.Double> getOffsets(JwstExposureSpecification iExp) {
            List<Point2D.Double> lOffsets = new LinkedList<>();
            lOffsets.add(new Point2D.Double(0, 0));
            return lOffsets;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
