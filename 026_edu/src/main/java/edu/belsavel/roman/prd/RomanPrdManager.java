/*
 * Serves as the single shared access point to the Roman PRD. At class load it locates the PRD
 * package, then builds one instance whose field initializers parse each parameter XML resource and
 * the SIAF into helper objects. Callers reach that instance through getInstance and ask it for
 * derived timing values, multi-accum tables, calibration parameters and apertures, and each call
 * delegates to the matching helper. A synthetic WFI_ALL aperture is filled in by a static block
 * before the instance exists and is appended to the SIAF entries in the constructor, so it is
 * returned with the file-defined apertures.
 */
package edu.belsavel.roman.prd;

import edu.belsavel.apt.prd.PrdManagerInterface;
import edu.belsavel.apt.prd.PrdPackage;
import edu.belsavel.roman.prd.siaf.RomanSiafManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.PrdSiafEntry;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafPrd;

import java.awt.geom.Point2D;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class RomanPrdManager implements PrdManagerInterface {
    static final String ROMAN_PRD_PROPERTY_NAME = "apt.roman.prd.zip";
    static final String ROMAN_PRD_ENV_VAR_NAME = "APT_ROMAN_PRD_ZIP";
    public static final String ROMAN_PRD_PATH_PREFIX = "/roman_prd/";
    public static final String ROMAN_PRD_VERSION_PROPERTY = "prd.roman.version";
    /**
     * Built once during class initialization. It is declared before INSTANCE because every
     * instance field initializer and getResourceAsStream read through it.
     */
    static final PrdPackage PRD_PACKAGE = PrdManagerInterface.initializePrd(
            ROMAN_PRD_PROPERTY_NAME,
            ROMAN_PRD_ENV_VAR_NAME,
            ROMAN_PRD_PATH_PREFIX,
            ROMAN_PRD_VERSION_PROPERTY);

    /**
     * Threshold (in degrees) used to determine if dithering is sub pixel or gap filling. If the dither step size
     * is smaller than this value we use sub pixel dithering, otherwise we assume the shift is large enough that
     * the appropriate dither pattern is gap filling dithers.
     */
    private static final double SUBPIXEL_DITHER_CUTOFF_DEGREES = 5e-5;

    /**
     * Declared ahead of INSTANCE so it is already set when the multi-accum loader logs during that
     * instance's construction.
     */
    static final Logger LOGGER = Logger.getLogger(RomanPrdManager.class.getName());

    /**
     * Static so resources can be opened without the singleton; loadDitherFile relies on it.
     */
    public static InputStream getResourceAsStream(final String iResource) {
        return PRD_PACKAGE.getPrdFile(iResource);
    }

    /**
     * Each parameter helper parses its own XML resource while the instance is built. Because that
     * happens inside the static INSTANCE initializer, a parse exception surfaces as an
     * ExceptionInInitializerError on first use of the class.
     */
    private final RomanObservingLimitations fObservingLimitations = new RomanObservingLimitations(PRD_PACKAGE.readResource("observing_limitsXML/observing_limitations.xml"));
    private final RomanSpacecraftParameters fSpacecraftParameters = new RomanSpacecraftParameters(PRD_PACKAGE.readResource("spacecraft_paramXML/spacecraft_parameters.xml"));
    private final RomanCalibrationSystemParameters fCalibrationSystemParameters = new RomanCalibrationSystemParameters(PRD_PACKAGE.readResource("calibration_system_paramXML/calibration_system_parameters.xml"));
    private final RomanMultiAccumParameters fMultiAccumParameters = new RomanMultiAccumParameters(PRD_PACKAGE.readResource("MATablesXML/multi_accum_tables.xml"));
    private final RomanPrdTimingModel fTimingModelParameters = new RomanPrdTimingModel(PRD_PACKAGE.readResource("timing_modelXML/timing_model_parameters.xml"));
    private final RomanSlewTimingParameters fSlewTimingParameters = new RomanSlewTimingParameters(PRD_PACKAGE.readResource("slew_time_paramXML/slew_time_model_parameters.xml"));
    private final RomanSlewSettlingParameters fSlewSettlingParameters = new RomanSlewSettlingParameters(PRD_PACKAGE.readResource("slew_settle_time_paramXML/slew_settle_time_parameters.xml"));
    private final RomanWheelMoveTimingParameters fWheelElementMoveTimingParameters = new RomanWheelMoveTimingParameters(PRD_PACKAGE.readResource("fgs_optical_elem_wheel_movesXML/fgs_optical_element_wheel_moves.xml"));



    /**
     * Built from the single SIAF XML stream. The constructor later appends an entry to its entry
     * list.
     */
    private final SiafPrd fSiaf = new SiafPrd(Map.of(
            PRD_PACKAGE.getPrdFile("SIAFXML/roman_siaf.xml"), ""));
    private final RomanSiafManager fSiafManager = new RomanSiafManager(this);

    /**
     * Defined in code rather than read from the SIAF file. Once the constructor appends it,
     * getAperture finds it and getAvailableApertures lists it like any other entry.
     */
    private static final SiafEntry sWFI_ALL = new PrdSiafEntry();

    static {
        sWFI_ALL.AperName = "WFI_ALL";
        // Twenty X and twenty Y vertex values, paired by index.
        sWFI_ALL.XIdlVert = new double[]{-1445.0,-999.0,-959.0,-509.0,-471.0,470.0,508.0,958.0,998.0,1444.0,1439.0,1000.0,949.0,508.0,463.0,-463.0,-509.0,-949.0,-1000.0,-1438.0};
        sWFI_ALL.YIdlVert = new double[]{687.0,683.0,450.0,446.0,351.0,351.0,446.0,450.0,683.0,687.0,-742.0,-752.0,-979.0,-986.0,-1078.0,-1078.0,-985.0,-979.0,-752.0,-742.0};
        sWFI_ALL.V3IdlYAng = Angle.degrees(-60.0);
        sWFI_ALL.V2Ref = Angle.arcsecs(1546.0);
        sWFI_ALL.V3Ref = Angle.arcsecs(-892.0);
        sWFI_ALL.VIdlParity = 1;
    }

    // Define a manager instance and return as singleton (after sWFI_ALL is set up)
    private static final RomanPrdManager INSTANCE = new RomanPrdManager();

    public static RomanPrdManager getInstance() {
        return INSTANCE;
    }

    /**
     * All field initializers, including every XML parse, have already run by this point. INSTANCE
     * is created only once, so sWFI_ALL is appended a single time.
     */
    private RomanPrdManager() {
        // This is a workaround - we need to wait for the SIAF to load before we add sWFI_ALL to the list of
        // SIAF entries
        fSiafManager.getSiaf();
        fSiaf.getEntries().add(sWFI_ALL);
    }

    /**
     * Returns the same entry collection the constructor appended to, so it includes WFI_ALL.
     */
    public SiafEntries getSiafEntries() {
        return fSiaf.getEntries();
    }


    /**
     * Resolves the constant's relative path through the PRD package and passes both the opened
     * stream and the path string to the inherited DitherTable loader. For example, WFI_IMAGING
     * reads dither_tables/wfi/WfiImagingGap.txt.
     */
    public static Map<String, List<Point2D.Double>> loadDitherFile(final RomanDitherTable.RomanDitherFilePath iDitherPath) {
        return RomanDitherTable.loadDitherFile(getResourceAsStream(iDitherPath.getPath()), iDitherPath.getPath());
    }

    /**
     * MultiAccumPrdEntry converts each table's observing_mode text with valueOf, so the XML text
     * must match one of these names exactly, including case.
     */
    public enum MultiAccumObservingMode {WIM, WSM, DEFOCUS};

    /**
     * Returns null for a name that is unknown or for a table not marked active, since the loader
     * stores only active tables.
     */
    public MultiAccumPrdEntry getMultiAccumPrdEntry(String iMaTableName){
        return fMultiAccumParameters.getMultiAccumEntry(iMaTableName);
    }

    public RomanCalibrationSystemParameters getCalibrationSystemParameters() { return fCalibrationSystemParameters; }

    /**
     * This overhead and each integration overhead below are the sum of the start and end values
     * read from the timing model XML.
     */
    public double getExternalWimIntOvhd() { return fTimingModelParameters.fExtWimIntStart +
                                                   fTimingModelParameters.fExtWimIntEnd; }

    public double getExternalWsmIntOvhd() { return fTimingModelParameters.fExtWsmIntStart +
                                                   fTimingModelParameters.fExtWsmIntEnd; }

    public double getDarkImgIntOvhd() { return fTimingModelParameters.fDarkImgIntStart +
                                               fTimingModelParameters.fDarkImgIntEnd; }

    public double getDarkSpecIntOvhd() { return fTimingModelParameters.fDarkSpecIntStart +
                                                fTimingModelParameters.fDarkSpecIntEnd; }

    public double getInternalFlatIntOvhd() { return fTimingModelParameters.fInternalFlatStart +
                                                    fTimingModelParameters.fInternalFlatEnd; }

    public double getCrnlDirectIllumIntOvhd() { return fTimingModelParameters.fCrnlDirectStart +
                                                       fTimingModelParameters.fCrnlDirectEnd; }

    public double getDefocusModIntOvhd() {return fTimingModelParameters.fDefocusModIntStart +
                                                 fTimingModelParameters.fDefocusModIntEnd; }

    public double getDefocusLrgIntOvhd() {return fTimingModelParameters.fDefocusLrgIntStart +
                                                 fTimingModelParameters.fDefocusLrgIntEnd; }

    /**
     * Returns the approximate Hga reconfiguration time.
     */
    public double getHgaReconfigDuration() { return fTimingModelParameters.fHgaReconfigDuration; }

    /**
     * Returns the (approximate) overhead for subpixel dither moves.
     */
    public double getSubpixelDitherOverhead() {
        // Counts the start, settle and end overheads. getVisitSlewDuration uses this overhead in
        // place of slew settling for very short moves.
        return fTimingModelParameters.fSubPixDitherStartDuration + fTimingModelParameters.fSubPixDitherSettleDuration + fTimingModelParameters.fSubPixDitherEndDuration;
    }

    /**
     * Returns the (approximate) overhead for gap fill dither move overheads.
     */
    public double getGapFillDitherOverhead() {
        // Has no settle term, because getVisitSlewDuration adds the distance-based slew settle
        // time separately whenever this overhead applies.
        return fTimingModelParameters.fGapFillDitherStartDuration + fTimingModelParameters.fSubPixDitherEndDuration;
    }

    /**
     * Calculates the approximate slew time for the given slew distance.
     */
    public double getSlewTimeForDistance(Angle iSlewDistance) {
        // The slew helpers take degrees, so the Angle is converted before lookup;
        // getVisitSlewDuration takes a raw degree value instead.
        return fSlewTimingParameters.getSlewTiming(iSlewDistance.inDegrees());
    }

    public double getSlewSettleTimeForDistance(Angle iSlewDistance) {
        return fSlewSettlingParameters.getSlewSettleTiming(iSlewDistance.inDegrees());
    }

    /**
     * Gets the estimated slew duration for an observation's first visit.
     */
    public double getObsFirstVisitSlewDuration() {
        // The timing model stores an estimated slew size in degrees, and this method turns it into
        // a duration.
        return getVisitSlewDuration(fTimingModelParameters.fObsFirstVisitSlew);
    }

    /**
     * Gets the estimated slew duration for a segment's first visit.
     */
    public double getSegmentFirstVisitSlewDuration() {
        return getVisitSlewDuration(fTimingModelParameters.fSegFirstVisitSlew);
    }

    /**
     * Returns the estimated slew distance for a segment's first visit used for timing model calculations
     */
    public double getSegmentFirstVisitSlewDistance() {
        // Returns a distance rather than a duration; pass it to getVisitSlewDuration to get the
        // time.
        return fTimingModelParameters.fSegFirstVisitSlew;
    }

    /**
     * Calculates the approximate visit slew duration for the given slew distance (degrees).
     */
    public double getVisitSlewDuration(final double iSlewDistance) {
        final double lNonSlewTime;

        // The cutoff is 5e-5 degrees. For 1e-5 the result is the slew time plus the subpixel
        // start, settle and end overheads. For 0.1 it is the slew time plus the slew settle time
        // at 0.1 plus the gap-fill overhead. A distance of exactly 5e-5 takes the gap-fill branch.
        if (iSlewDistance < SUBPIXEL_DITHER_CUTOFF_DEGREES) {
            // If the slew is smaller than the subpixel dither threshold, just use dithering
            // time
            lNonSlewTime = getSubpixelDitherOverhead();
        } else {
            // If it is larger, we assume it needs to be followed by gap filling dither overhead
            lNonSlewTime = fSlewSettlingParameters.getSlewSettleTiming(iSlewDistance) + getGapFillDitherOverhead();
        }

        // The raw slew time is added in both cases; only the follow-on overhead differs.
        return fSlewTimingParameters.getSlewTiming(iSlewDistance) + lNonSlewTime;
    }

    public double getOpticalElementMoveTime(String iStartElement, String iEndElement) {
        return fWheelElementMoveTimingParameters.getWheelMoveTiming(iStartElement, iEndElement);
    }

    @Override
    public SiafEntry getAperture(String aperture) {
        // Looks up by aperture name in the same entry list, so this can return WFI_ALL.
        return fSiaf.getEntries().getByName(aperture);
    }

    public String version() {
        return PRD_PACKAGE.version();
    }

    @Override
    public List<SiafEntry> getAvailableApertures() {
        // Sorts a new list by aperture name on each call, leaving the underlying entries in their
        // original order.
        return (List<SiafEntry>) fSiaf.getEntries().stream()
                .sorted(Comparator.comparing(SiafEntry::getApertureName))
                .collect(Collectors.toList());
    }
    public double getCurrentMinimumSchedulingWindow() {
        return fObservingLimitations.fMinimumSchedulingWindow;
    }

    /**
     * A Multi-accum resultant (abbreviation resultant).
     */
    public record MultiAccumResultant(
            int resultantNumber,
            int minResultant,
            double totalExposureDuration,
            double totalScienceExposureDuration,
            double estimatedDataVolume,
            int readFrame
    ) {
        /**
         * Return whether this resultant's number is below the table's minimum number of resultants.
         */
        public boolean belowMinResultant() { return resultantNumber() < minResultant(); }

        /**
         * Returns whether this resultant's instruction ID is non-zero.
         * @return true if non-zero, false o.w.
         */
        public boolean hasNonZeroInstructionId() { return readFrame != 0; }

        /**
         * Prints only the resultant number, e.g. "3", instead of the default record form.
         */
        public String toString() {
            return String.valueOf(resultantNumber());
        }
    }

    /**
     * Holds one active multi-accum table. RomanMultiAccumParameters builds these only for tables
     * whose active flag is True.
     */
    public static class MultiAccumPrdEntry {
        private final String fTableName;
        private final int fTableNumber;
        private final String fTableDescription;
        private final int fMinResultants;

        private final MultiAccumObservingMode fObservingMode;

        /**
         * Receives the loader's Stream.toList result, which is unmodifiable and in XML order.
         * getResultantFromString indexes into it by position.
         */
        private final List<MultiAccumResultant> fResultants;
        /**
         * FSW slot number.
         */
        private final int fFswSlot;

        /**
         * Enum.valueOf throws IllegalArgumentException for an observing mode other than WIM, WSM
         * or DEFOCUS, and NullPointerException for null. The loader does not catch either, so one
         * bad table stops the whole load.
         */
        public MultiAccumPrdEntry(String iTableName, int iTableNumber, String iTableDescription, int iMinResultants, String iObservingMode, List<MultiAccumResultant> iResultants, int iFswSlot) {
            fTableName = iTableName;
            fTableNumber = iTableNumber;
            fTableDescription = iTableDescription;
            fObservingMode = MultiAccumObservingMode.valueOf(iObservingMode);
            fMinResultants = iMinResultants;
            fResultants = iResultants;
            fFswSlot = iFswSlot;
        }

        public String getTableName() {
            return fTableName;
        }
        public String getTableDescription() {
            return fTableDescription;
        }
        public int getTableNumber() { return fTableNumber; }

        public int getMinResultants() {
            return fMinResultants;
        }
        public List<MultiAccumResultant> getResultants() {
            return fResultants;
        }
        public int getFswSlot() {
            return fFswSlot;
        }
        public MultiAccumObservingMode getfObservingMode() {
            return fObservingMode;
        }

        /**
         * Treats the string as a 1-based position in the list, not as a resultantNumber value. "3"
         * returns the element at index 2, while null, "abc", "0" or a number past the list size
         * all yield null.
         */
        public MultiAccumResultant getResultantFromString(String iResultant) {
            if (iResultant == null) {
                return null;
            }

            try {
                return fResultants.get(Integer.parseInt(iResultant) - 1);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                return null;
            }
        }
    }
}
