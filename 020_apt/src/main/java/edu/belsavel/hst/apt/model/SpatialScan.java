/*
 * Keeps an exposure's spatial-scan settings (on/off flag, rate, orient, direction, line separation
 * and number of lines) as constrained fields registered on the parent exposure requirements, and
 * turns them into scan lines given as arcsecond offsets. Getters report null while the scan flag
 * is off, and every setter switches the flag on first; the DOM methods write and read the same
 * settings as attributes of a SpatialScan element. Methods marked CosiConstraint adjust limits,
 * required and editable states, and raise error diagnostics based on the surrounding exposure,
 * target, visit and groups. getSpatialScanLines uses a system property to choose between lines
 * computed here from rate, exposure time and instrument configuration and lines handed in through
 * setSpatialScanParameters. The priority-40 constraints build a change key and, when that property
 * is set, ask a SpatialScanCalculator tool to update the visit.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDouble;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.SpatialScanCalculator;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedComparable;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.SwingUtilities;

import org.jdom2.Element;

public class SpatialScan extends AbstractTinaDocumentElement implements HstExposureRequirementsConstants {

    /**
     * Upper scan-rate limits in arcsec/sec, installed on fSpatialScanRate by
     * updateScanRateLimitForGyro: MAXRATE_FINE under FGS control and MAXRATE_GYRO in gyro mode.
     * They replace the 0.999999 maximum given in the constructor.
     */
    public static final Double MAXRATE_FINE = 4.999999;
    public static final Double MAXRATE_GYRO = 7.84;

    /**
     * Name of a system property. When it is unset or empty, setSpatialScanParameters and
     * fireUpdateTransEvent return at once. getSpatialScanLines computes lines itself only when the
     * property is unset or exactly "false".
     */
    public static final String USE_TRANS_CALCULATED_SCAN_LINES = "use.trans.calculated.scan.lines";

// FOR THE STANDALONE SPATIAL SCAN CALCULATOR

    private static final double C_486_SLEW_OVERHEAD = 2.025; // time for the first (s) and second (at least) slews (seconds)

    /**
     * Sign factor used throughout the geometry: multiplying by S flips an X offset or a direction,
     * and S * S = 1 in sicsToCoord.
     */
    private static final double S = -1.0;
    /**
     * Limits used by calculateLrUnderFgsControl and calculateLrUnderGyroControl. DMIN_SAM and
     * D_MAX_SAM multiply the rate to give a length, and together with the jerk and acceleration
     * limits they set the rates where the formulas switch, about 0.25 and 1.0.
     */
    private static final double MAXJERK_SAM = 0.04000003100937906;
    private static final double DMIN_SAM = 2.5;
    private static final double MAXACCEL_SAM = 0.1999999904548425;
    private static final double D_MAX_SAM = 5.0;
    private static final double UVIS_PREP_TIME = 7.0; // (sec)
    private static final double WFC_FLUSH = 9.0;
    private static final double IMULTI_START = 1.64; // MULTIACCUM: IRCOMMAND PrepImgs called with mode multiaccum command results in a
    // resets and a flush of IMAGP several seconds memory prior
    // to running IR control (sec)
    private static final double IR_flush_time = 5.87; // The duration of reset and flush.

    //
    // END OF CONSTANTS THAT ARE USED IN THE SPATIAL SCAN TOOL
    //

    public enum ScanDirection {
        /**
         * Each constant carries the display text stored in fSpatialScanDirection. Code compares
         * the field's value against toString(), so changing a text changes which stored values
         * match.
         */
        FORWARD("Forward"),
        REVERSE("Reverse"),
        ROUND_TRIP("Round trip");

        public final String fPretty;

        @Override
        public String toString() {
            return fPretty;
        }

        ScanDirection(String iPretty) {
            fPretty = iPretty;
        }
    }

    /**
     * Passed to calculateLr to pick the FGS or the gyro ramp-length formula.
     */
    public enum Control {
        FGS,
        GYRO
    }

    /**
     * The first value is returned by getStartOverhead. The second (beta) is read by
     * computeAngleSides as the angle, in degrees, of the detector field-of-view sides.
     */
    public enum Config {
        ACS_WFC(9.0, 85.3886), // "ACS/WFC" + "ACCUM" or "MULTIACCUM"
        STIS_CCD(2.0, 90.0), // "STIS/CCD" + "ACCUM"
        WFC3_UVIS(7.0, 86.2185), // "WFC3/UVIS" + "ACCUM"
        WFC3_IR(4.575, 89.712); // "WFC3/IR" + "MULTIACCUM"

        private double exposure_start_overhead;
        private double beta;

        Config(double iStartOverhead, double iBeta) {
            exposure_start_overhead = iStartOverhead;
            beta = iBeta;
        }

        public double getStartOverhead() {
            return exposure_start_overhead;
        }

        public double getBeta() {
            return beta;
        }

        /**
         * Matches the configuration text exactly and case-sensitively, e.g. "WFC3/IR" gives
         * WFC3_IR; a null input fails every equals test and reaches the null return.
         */
        public static Config fromString(String iConfig) {
            if ("ACS/WFC".equals(iConfig)) {
                return ACS_WFC;
            } else if ("STIS/CCD".equals(iConfig)) {
                return STIS_CCD;
            } else if ("WFC3/UVIS".equals(iConfig)) {
                return WFC3_UVIS;
            } else if ("WFC3/IR".equals(iConfig)) {
                return WFC3_IR;
            }
            return null; // no overhead for the other instruments
        }

    }

    /**
     * The five value fields below are reported only while fSpatialScan is true, because each
     * getter checks it.
     */
    protected final CosiBooleanField fSpatialScan;
    protected final CosiConstrainedDouble fSpatialScanRate;
    protected final CosiAngleField fSpatialScanOrient;
    protected final CosiConstrainedSelection<String> fSpatialScanDirection;
    protected final CosiAngleField fSpatialScanLineSeparation;
    protected final CosiConstrainedInt fSpatialScanNumLines;

    /**
     * Set only from outside through setExposureTime and not user-editable. It is part of the
     * recalculation key built in shouldRecalculateScan.
     */
    private final CosiConstrainedDouble fExposureTime;

    /**
     * Most recent scan-line length in arcsec, stored by either line computation;
     * getRecentScanLineLength reports 0 while it is unset.
     */
    final CosiDouble fRecentScanLineLength = new CosiDouble();
    /**
     * Change key written by shouldRecalculateScan. A null value means the settings are incomplete
     * or in error, and fireUpdateTransEvent then asks for no update.
     */
    final CosiDouble fScanCache = new CosiDouble();
    /**
     * Lines stored by setSpatialScanParameters. The list is cleared at the start of that method
     * and of fireUpdateTransEvent, and copied out by getSpatialScanLines.
     */
    final CosiList<ScanLine> fCalculatedScanLines = CosiList.vector();

    /**
     * Holds the hash of the first calculated line; accessScanLinesChanged reads it. It is not
     * added as a property.
     */
    private final CosiConstrainedInt fScanLinesRefreshAladinCache;

    public SpatialScan(ExposureRequirements iParent) {
        assert iParent != null;

        fSpatialScan = new CosiBooleanField(iParent, "Spatial Scan", false);
        // The scan rate starts with range (0, 0.999999]; setStrictMin below excludes 0 itself, and
        // updateScanRateLimitForGyro replaces the maximum.
        fSpatialScanRate = new CosiConstrainedDouble(iParent, "Scan rate", false, 0.0, 0.999999) {

            @Override
            protected CosiConstrainedComparable.OutOfRangeDiagnosticConstraint getOutOfRangeDiagnosticConstraint() {
                return new OutOfRangeDiagnosticConstraint(this, Diagnostic.ERROR) {

                    @Override
                    public Object[] getDiagStringArgs() {
                        // Appends the current control mode text as one extra argument after the
                        // usual message arguments, so [a, b] becomes [a, b, "FGS"] outside gyro
                        // mode.
                        Object[] lUsualArgs = super.getDiagStringArgs();
                        Object[] lUsualArgsPlus = Arrays.copyOf(lUsualArgs, lUsualArgs.length + 1);
                        int lLast = lUsualArgsPlus.length - 1;
                        lUsualArgsPlus[lLast] = (SpatialScan.this.isGyroMode() ? "Gyro" : "FGS");
                        return lUsualArgsPlus;
                    }
                };
            }

            @Override
            protected DiagnosticConstraintTextSource getOutOfRangeTextSource(boolean iRangeSpecified, boolean iMinBad) {
                // This field is built with both bounds, so only the ranged texts are expected; the
                // unranged case throws.
                if (iRangeSpecified) {
                    if (iMinBad) {
                        return HstDiagnosticText.SPATIAL_SCAN_RANGECHECK_RANGE_MINBAD;
                    } else {
                        return HstDiagnosticText.SPATIAL_SCAN_RANGECHECK_RANGE_MAXBAD;
                    }
                } else {
                    throw new IllegalStateException("scan rate is expected to have both max and min");
                }
            }
        };
        fSpatialScanRate.setStrictMin(true);
        // Orient accepts [0, 360) degrees, because setStrictMax makes 360 itself out of range.
        fSpatialScanOrient = new CosiAngleField(iParent, "Scan orient", false, new Angle(0.0, AngleUnits.DEGREES), new Angle(360.0, AngleUnits.DEGREES), new AngleUnits[]{AngleUnits.DEGREES});
        fSpatialScanOrient.setStrictMax(true);
        // Only the three ScanDirection display texts are legal values.
        fSpatialScanDirection = CosiConstrainedSelection.<String>builder(iParent, "Scan direction", true)
                .setLegalValues(new String[]{ScanDirection.FORWARD.toString(), ScanDirection.REVERSE.toString(), ScanDirection.ROUND_TRIP.toString()})
                .build();
        // Line separation starts at [0, 0.999999] arcsec, and updateMaxLineSeparation resets the
        // maximum from the rate. The text is chosen by whether a range exists and which bound
        // failed; a non-minimum failure with no range throws.
        fSpatialScanLineSeparation = new CosiAngleField(iParent, "Scan line separation", false, Angle.arcsecs(0.0), Angle.arcsecs(0.999999), new AngleUnits[]{AngleUnits.ARCSECS}) {

            @Override
            protected DiagnosticConstraintTextSource getOutOfRangeTextSource(boolean iRangeSpecified, boolean iMinBad) {
                if (iRangeSpecified && iMinBad) {
                    return HstDiagnosticText.SPATIAL_SCAN_LINESEP_RANGE_MINBAD;
                } else if (iRangeSpecified && !iMinBad) {
                    return HstDiagnosticText.SPATIAL_SCAN_LINESEP_RANGE_MAXBAD;
                } else if (!iRangeSpecified && iMinBad) {
                    return HstDiagnosticText.SPATIAL_SCAN_LINESEP_NORANGE_MINBAD;
                } else {
                    throw new IllegalStateException("line separation should always have min specified (0)");
                }
            }
        };
        // Allows up to 63 lines; 0 is inside the range, and setSpatialScanParameters then builds
        // no lines.
        fSpatialScanNumLines = new CosiConstrainedInt(iParent, "Scan number of lines", false, 0, 63);

        // Unbounded because it holds a hash rather than a user value.
        fScanLinesRefreshAladinCache = new CosiConstrainedInt(iParent, "Spatial scans were updated", false, null, null);
        fExposureTime = new CosiConstrainedDouble(iParent, "Exposure Time For Spatial Scan", false, null, null);

        // Only setExposureTime changes this value.
        fExposureTime.setEditable(false);

        // Properties:
        addProperty(fSpatialScan);
        // The same six scan fields are also added to another parent by addPropertiesFor;
        // fExposureTime is registered only here.
        addProperty(fSpatialScanRate);
        addProperty(fSpatialScanOrient);
        addProperty(fSpatialScanDirection);
        addProperty(fSpatialScanLineSeparation);
        addProperty(fSpatialScanNumLines);
        addProperty(fExposureTime);

        // Called last, after every field exists and has been registered.
        Cosi.completeInitialization(this, SpatialScan.class);
    }

    @SuppressWarnings("unused")
    private SpatialScan() {
        // The no-argument form always fails, so every instance has a parent for its fields.
        throw new IllegalArgumentException("Use the 1-arg constructor");
    }

    // Builds the scan lines from parameters calculated by Trans
    public void setSpatialScanParameters(double iXi, double iYi, double iXf, double iYf, double iSeparation, double iScanLength) {
        // Cleared before the property check, so when the property is off or the length is
        // non-positive the list ends up empty instead of holding lines from an earlier call.
        fCalculatedScanLines.clear();

        if (System.getProperty(USE_TRANS_CALCULATED_SCAN_LINES, "").isEmpty()) {
            return;
        }

        // Stored before the length check, so a zero or negative length is still recorded as the
        // most recent one.
        fRecentScanLineLength.set(iScanLength);

        // Uses one line when the count is unset or the scan is off.
        int lGivenNumLines = getNumLines() == null ? 1 : getNumLines();
        int N = lGivenNumLines;
        Double L = iScanLength;

        // A non-positive length builds no lines, and the refresh field keeps its earlier hash.
        if (L == null || L <= 0.0) {
            return;
        }

        double Xi = iXi;
        double Yi = iYi;
        double lInitialDist = Math.sqrt(Xi * Xi + Yi * Yi);

        // For REVERSE the unit vector points along (Xi, Yi) and the end is placed against it;
        // otherwise S flips the vector and the end is placed along it. Either way the end lies L
        // from the origin, opposite (Xi, Yi). For Xi = 3, Yi = 4 and L = 10, the direction is
        // (-0.6, -0.8) forward or (0.6, 0.8) reverse, and the end is (-6, -8) in both cases.
        boolean lIsReverse = ScanDirection.REVERSE.toString().equals(getDirection());
        double lReverseMulitplier = (lIsReverse ? 1.0 : S);
        Point2D.Double lDirection = new Point2D.Double(lReverseMulitplier * Xi / lInitialDist, lReverseMulitplier * Yi / lInitialDist);
        Point2D.Double lBeginPoint = new Point2D.Double(0.0, 0.0);
        Point2D.Double lEndPoint = lIsReverse
                ? new Point2D.Double(-lDirection.x * L, -lDirection.y * L)
                : new Point2D.Double(lDirection.x * L, lDirection.y * L);
        // A zero separation gives a zero step, so all N lines coincide. Otherwise each line is
        // shifted sideways by the separation, at a right angle to the line.
        Point2D.Double lLineOffset = (iSeparation != 0.0
                ? getLineOffset(lBeginPoint, lEndPoint, iSeparation)
                : new Point2D.Double(0.0, 0.0));

        // Line i is shifted by i steps. Even lines run begin to end and odd lines run back, giving
        // a back-and-forth pattern; for REVERSE the parity shifts by one, so the first line runs
        // end to begin.
        for (int i = 0; i < N; ++i) {
            Coords lBegin = sicsToCoord(new Point2D.Double(lBeginPoint.x + i * lLineOffset.x, lBeginPoint.y + i * lLineOffset.y));
            Coords lEnd = sicsToCoord(new Point2D.Double(lEndPoint.x + i * lLineOffset.x, lEndPoint.y + i * lLineOffset.y));
            if ((i + (lIsReverse ? 1 : 0)) % 2 == 0) {
                fCalculatedScanLines.add(new ScanLine(lBegin, lEnd));
            } else {
                fCalculatedScanLines.add(new ScanLine(lEnd, lBegin));
            }
        }

        // With N below 1 the list is empty and get(0) cannot be used, so 0 is stored. Otherwise
        // the first line's hash is stored, so a new first line updates the field read by
        // accessScanLinesChanged.
        int lHash = (N < 1
                ? 0
                : fCalculatedScanLines.get(0).hashCode());
        fScanLinesRefreshAladinCache.set(lHash);
    }

    /**
     * Returns the grandparent cast to ExposureSpecification; a grandparent of another type throws
     * ClassCastException.
     */
    public ExposureSpecification getExposure() {
        final ExposureRequirements lExpReqs = (ExposureRequirements) getParent();
        assert lExpReqs != null;
        return (ExposureSpecification) lExpReqs.getParent();
    }

    /**
     * A null flag counts as off.
     */
    public boolean isSpatialScan() {
        return ((fSpatialScan.get() != null) && fSpatialScan.get());
    }

    public void setSpatialScan(boolean iValue) {
        fSpatialScan.set(iValue);
    }

    /**
     * Getters in this group return null while the scan flag is off, even if the field still holds
     * a value. toString, getScanWidth and the checks therefore see nothing for a disabled scan.
     */
    public Double getRate() {
        if (isSpatialScan()) {
            return fSpatialScanRate.get();
        }
        return null;
    }

    public String getRateAsString() {
        if (isSpatialScan()) {
            return fSpatialScanRate.getValueAsString();
        }
        return null;
    }

    /**
     * Setters in this group switch the scan flag on before storing, so setting any parameter
     * enables the scan.
     */
    public void setRateFromString(String iValue) {
        setSpatialScan(true);
        fSpatialScanRate.setValueFromString(iValue);
    }

    public void setRate(Double iValue) {
        setSpatialScan(true);
        fSpatialScanRate.set(iValue);
    }

    public Angle getOrient() {
        if (isSpatialScan()) {
            return fSpatialScanOrient.get();
        }
        return null;
    }

    public String getOrientAsString() {
        if (isSpatialScan()) {
            return fSpatialScanOrient.getValueAsString();
        }
        return null;
    }

    public void setOrientFromString(String iValue) {
        setSpatialScan(true);
        fSpatialScanOrient.setValueFromString(iValue);
    }

    public void setOrient(Angle iValue) {
        setSpatialScan(true);
        fSpatialScanOrient.set(iValue);
    }

    public String getDirection() {
        if (isSpatialScan()) {
            return fSpatialScanDirection.get();
        }
        return null;
    }

    /**
     * Same result as getDirection, which already checks the flag.
     */
    public String getDirectionAsString() {
        if (isSpatialScan()) {
            return getDirection();
        }
        return null;
    }

    public void setDirectionFromString(String iValue) {
        setSpatialScan(true);
        fSpatialScanDirection.setValueFromString(iValue);
    }

    public void setDirection(ScanDirection iValue) {
        setSpatialScan(true);
        fSpatialScanDirection.setValue(iValue.toString());
    }

    public Angle getLineSeparation() {
        if (isSpatialScan()) {
            return fSpatialScanLineSeparation.get();
        }
        return null;
    }

    public String getLineSeparationAsString() {
        if (isSpatialScan()) {
            return fSpatialScanLineSeparation.getValueAsString();
        }
        return null;
    }

    public void setLineSeparationFromString(String iValue) {
        setSpatialScan(true);
        fSpatialScanLineSeparation.setValueFromString(iValue);
    }

    public void setLineSeparation(Angle iValue) {
        setSpatialScan(true);
        fSpatialScanLineSeparation.setValue(iValue);
    }

    public Integer getNumLines() {
        if (isSpatialScan()) {
            return fSpatialScanNumLines.get();
        }
        return null;
    }

    public String getNumLinesAsString() {
        if (isSpatialScan()) {
            return fSpatialScanNumLines.getValueAsString();
        }
        return null;
    }

    public void setNumLinesFromString(String iValue) {
        setSpatialScan(true);
        fSpatialScanNumLines.setValueFromString(iValue);
    }

    public void setNumLines(Integer iValue) {
        setSpatialScan(true);
        fSpatialScanNumLines.setValue(iValue);
    }

    /**
     * Total width across the lines in arcsec: separation times (lines - 1). It is 0 when either
     * value is null, which includes a disabled scan; e.g. 0.5 arcsec with 4 lines gives 1.5, and
     * one line gives 0.
     */
    public double getScanWidth() {
        double lScanWidth;
        if ((getLineSeparation() == null) || (getNumLines() == null)) {
            lScanWidth = 0.0;
        } else {
            lScanWidth = getLineSeparation().inArcsecs() * (getNumLines() - 1);
        }
        return lScanWidth;
    }

    /**
     * Constraint code that must rerun when the scan lines change calls this method; the value read
     * is discarded.
     */
    public void accessScanLinesChanged() {
        // reading the refresh field makes the caller depend on updates of the scan lines
        fScanLinesRefreshAladinCache.get();
    }

    /**
     * Values come from the as-string getters, so a disabled scan prints null for each one.
     */
    public String toString() {
        return "Spatial Scan: [rate: " + getRateAsString() + "; orient: " + getOrientAsString()
                + "; direction: " + getDirectionAsString() + "; linesep: " + getLineSeparationAsString() + "; numlines: " + getNumLinesAsString() + "; width: " + getScanWidth() + "]";
    }

    /**
     * Registers the six scan fields on another ExposureRequirements; fExposureTime and the refresh
     * field are left out.
     */
    public void addPropertiesFor(ExposureRequirements iExposureReqs) {
        iExposureReqs.addProperty(fSpatialScan);
        iExposureReqs.addProperty(fSpatialScanRate);
        iExposureReqs.addProperty(fSpatialScanOrient);
        iExposureReqs.addProperty(fSpatialScanDirection);
        iExposureReqs.addProperty(fSpatialScanLineSeparation);
        iExposureReqs.addProperty(fSpatialScanNumLines);
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        // Only an enabled scan can be written. Each attribute holds its field's string form, and
        // the superclass content is added after them.
        if (!isSpatialScan()) {
            throw new IllegalStateException("Cannot create DOM element for non-SpatialScan");
        }
        iElement.setAttribute("Rate", fSpatialScanRate.getValueAsString());
        iElement.setAttribute("Orient", fSpatialScanOrient.getValueAsString());
        iElement.setAttribute("Direction", fSpatialScanDirection.getValueAsString());
        iElement.setAttribute("LineSep", fSpatialScanLineSeparation.getValueAsString());
        iElement.setAttribute("NumLines", fSpatialScanNumLines.getValueAsString());
        super.initializeDomElement(iElement);
    }

    @Override
    public void initializeFromDom(Element iElement) {
        // Reads back the attribute names that initializeDomElement writes. The flag is set first,
        // and each setter sets it again.
        super.initializeFromDom(iElement);
        fSpatialScan.set(true);
        setRateFromString(iElement.getAttributeValue("Rate"));
        setOrientFromString(iElement.getAttributeValue("Orient"));
        setDirectionFromString(iElement.getAttributeValue("Direction"));
        setLineSeparationFromString(iElement.getAttributeValue("LineSep"));
        setNumLinesFromString(iElement.getAttributeValue("NumLines"));
    }

    @Override
    public Element getDomElement() {
        // Applies the same check as initializeDomElement, so a disabled scan throws instead of
        // producing an empty element.
        if (!isSpatialScan()) {
            throw new IllegalStateException("Cannot create DOM element for non-SpatialScan");
        }
        Element lSSElement = new Element("SpatialScan");
        initializeDomElement(lSSElement);
        return lSSElement;
    }

    public String getTypeName() {
        return "Spatial Scan";
    }

    /**
     * Feeds the key built by shouldRecalculateScan.
     */
    public void setExposureTime(Double iValue) {
        fExposureTime.set(iValue);
    }

    @Override
    public ExposureRequirements getParent() {
        return (ExposureRequirements) super.getParent();
    }

    private double slewTimeCalculation(double scan_rate) {
        // This calculates the time (in seconds) in between two scan lines that the spacecraft requires
        // to repoint the spacecraft for the second scan line. The result is never less than 10 seconds.
        double Tbl = 10.0; // This is the base time to leave between two scan lines in very slow exposures.
        double Tru; // This is the time that the spacecraft needs to ramp up to speed after it begins the scan.

        // Up to rate 0.25 the ramp time is fixed at 5 s; above that it is sqrt(100 * rate). The
        // result is twice the ramp, floored at Tbl and rounded up. Rate 0.25 gives 10; rate 0.5
        // gives 2 * 7.07 = 14.14, so 15; rate 2 gives 28.28, so 29.
        if (scan_rate <= 0.25) {
            Tru = 5.0;
        } else {
            Tru = Math.sqrt(100.0 * scan_rate);
        }
        return Math.ceil(Math.max(2.0 * Tru, Tbl));
    }

    /**
     * A null control makes the switch throw NullPointerException before any case is tried.
     */
    private double calculateLr(double scan_rate, Control iControl) {
        switch (iControl) {
            case FGS: {
                return calculateLrUnderFgsControl(scan_rate);
            }
            case GYRO: {
                return calculateLrUnderGyroControl(scan_rate);
            }
            default: {
                throw new InvalidParameterException("Unsupported control method for the spatial scan (fgs or gyro only).");
            }
        }
    }

    private double calculateLrUnderFgsControl(double scan_rate) {
        // The break points are w_c = MAXJERK_SAM * DMIN_SAM^2, about 0.25, and w_fc = MAXACCEL_SAM
        // * D_MAX_SAM, about 1.0. Rates up to w_c give a linear length, rates between give a
        // rate^1.5 length, and rates above w_fc add an acceleration phase.
        double w_c = MAXJERK_SAM * Math.pow(DMIN_SAM, 2.0);
        double w_fc = MAXACCEL_SAM * D_MAX_SAM;

        if (scan_rate <= w_c) {
            return (DMIN_SAM * scan_rate);
        } else if (scan_rate > w_c && scan_rate < w_fc) {
            // For example, rate 0.5 gives 0.354 / 0.2, about 1.77 arcsec.
            return Math.pow(scan_rate, 1.5) / Math.sqrt(MAXJERK_SAM);
        } else if (scan_rate >= w_fc) {
            // Time spent accelerating beyond D_MAX_SAM, floored at 0. Rate 2 gives 2 / 0.2 - 5 =
            // 5, and the length is 5 * 2 + 0.5 * 0.2 * 5 * (5 + 5) = 15.
            double accel_int = Math.max((scan_rate / MAXACCEL_SAM) - D_MAX_SAM, 0.0);
            return D_MAX_SAM * scan_rate + 0.5 * MAXACCEL_SAM * accel_int * (D_MAX_SAM + accel_int);
        } else {
            // Reached only by a NaN rate, which fails all three comparisons.
            throw new InvalidParameterException("Scan rate is not within proper parameters.");
        }
    }

    /**
     * Keeps the two lower FGS branches but has no acceleration branch, so large rates keep growing
     * as rate^1.5; e.g. rate 4 gives 8 / 0.2 = 40.
     */
    private double calculateLrUnderGyroControl(double scan_rate) {
        double w_c = MAXJERK_SAM * Math.pow(DMIN_SAM, 2.0);
        if (scan_rate <= w_c) {
            return DMIN_SAM * scan_rate;
        } else if (scan_rate > w_c) {
            return Math.pow(scan_rate, 1.5) / Math.sqrt(MAXJERK_SAM);
        } else {
            throw new InvalidParameterException("Scan rate is not within proper parameters.");
        }
    }

    /*
     * This function transforms coordinates from the SICS plane to POS TARG coordinates.
     */
    private Coords sicsToCoord(Point2D.Double iPoint) {
        // With THETA_DELTA at 0 the sine terms vanish and S * P = 1, so the point passes through
        // unchanged as arcsecond offsets: (1.5, -2) becomes (1.5", -2").
        double X_SICS = iPoint.x;
        double Y_SICS = iPoint.y;

        double THETA_DELTA = 0.0;
        double P = S;

        double X_POS_TARG = S * P * X_SICS * Math.cos(Math.toRadians(THETA_DELTA)) - (S) * Y_SICS * Math.sin(Math.toRadians(THETA_DELTA));
        double Y_POS_TARG = Y_SICS * Math.cos(Math.toRadians(THETA_DELTA)) + (S) * X_SICS * Math.sin(Math.toRadians(THETA_DELTA));

        return new Coords(Angle.arcsecs(X_POS_TARG), Angle.arcsecs(Y_POS_TARG));
    }

    private double computeXf(double Xi, double L, double Lr, double p1, double W, int N, double angle_sides) {
        if (N % 2 == 1) {
            return Xi - (S) * (L + 2 * Lr) * Math.sin(Math.toRadians(p1)) - ((S) * W * Math.sin(Math.toRadians(p1 - angle_sides)));
        } else {
            return Xi - ((S) * W * Math.sin(Math.toRadians(p1 - angle_sides)));
        }
    }

    private double computeYf(double Yi, double L, double Lr, double p1, double W, int N, double angle_sides) {
        if (N % 2 == 1) {
            return Yi - (L + 2 * Lr) * Math.cos(Math.toRadians(p1)) - (W * Math.cos(Math.toRadians(p1 - angle_sides)));
        } else {
            return Yi - (W * Math.cos(Math.toRadians(p1 - angle_sides)));
        }
    }

    /**
     * Forward orient 30 gives (30 - 90 + 180) % 360 = 120. Reverse first adds 180, giving ((210 %
     * 360) - 90 + 180) % 360 = 300.
     */
    private double calculateRho(double iOrient, String iScanDirection) {
        if (ScanDirection.REVERSE.toString().equals(iScanDirection)) {
            return (((iOrient + 180.0) % 360.0 - 90.0) + 180.0) % 360.0;
        } else {
            return ((iOrient - 90.0) + 180.0) % 360.0;
        }
    }

    /**
     * Takes the line's unit vector, turns it a quarter turn from (x, y) to (y, -x), and scales it
     * to the offset length; a line along (1, 0) with offset 2 gives (0, -2). Begin and end must
     * differ, since the length is a divisor.
     */
    private Point2D.Double getLineOffset(Point2D.Double iBegin, Point2D.Double iEnd, double iOffsetLength) {
        Point2D.Double lVector = new Point2D.Double(iEnd.x - iBegin.x, iEnd.y - iBegin.y);
        double lLength = iBegin.distance(iEnd);
        Point2D.Double lDir = new Point2D.Double(lVector.x / lLength, lVector.y / lLength);
        return new Point2D.Double(lDir.y * iOffsetLength, -lDir.x * iOffsetLength);
    }

    private double computeAngleSides(Config iConfiguration, double iScanOrient) {
        // The angles of the sides of the detector FOV correspond to beta (iConfiguration.beta) and (180 - beta).
        // These vary as a function of instrument and chip.

        double beta = iConfiguration.getBeta();

        // APT always refers to angles from 0 - 360 degrees when referring to a direction.
        // but sometimes weird angles work out as long as they are one rotation off
        if (iScanOrient < 0.0) {
            // Folds the orient into range. -30 gives (int)(-30 / 360) = 0, so 360 is added and the
            // result is 330; -400 gives -1 - 1 = -2, so 720 is added and the result is 320. 400
            // loses 360 and becomes 40, and 720 becomes 0.
            iScanOrient = iScanOrient - (double) (360 * (((int) (iScanOrient / 360.0)) - 1));
        } else if (iScanOrient > 360.0) {
            iScanOrient = iScanOrient - (double) (360 * (int) (iScanOrient / 360.0));
        }

        // Orient in [0, 90] or (180, 270) gives beta, and orient in (90, 180] or [270, 360] gives
        // 180 - beta; e.g. WFC3_UVIS at orient 100 gives 180 - 86.2185 = 93.7815. After folding,
        // only a NaN orient reaches the exception.
        if (((iScanOrient >= 0.0) && (iScanOrient <= 90)) || ((iScanOrient > 180.0) && (iScanOrient < 270.0))) {
            return beta;
        } else if (((iScanOrient > 90.0) && (iScanOrient <= 180.0)) || ((iScanOrient >= 270) && (iScanOrient <= 360.0))) {
            return 180.0 - beta;
        } else {
            throw new InvalidParameterException("Scan orient is not properly specified.");
        }
    }

    /**
     * Returns 0.0 until one of the line computations has stored a length.
     */
    public double getRecentScanLineLength() {
        final Double lL = fRecentScanLineLength.get();
        if (lL == null) {
            return 0.0;
        } else {
            return lL;
        }
    }

    /**
     * Orient in degrees (0 when unset or disabled), turned by 180 for REVERSE, so 270 becomes 90.
     */
    final double getScanOrient() {
        final double lGivenOrient = ((getOrient() == null) ? 0.0 : getOrient().inDegrees());
        final double lOrient = ScanDirection.REVERSE.toString().equals(getDirection()) ? ((lGivenOrient + 180.0) % 360.0) : lGivenOrient;
        return lOrient;
    }

    /**
     * Read-out time in seconds for a WFC3/IR aperture name, or 0.0 for any other name. The string
     * switch needs a non-null name.
     */
    double getWfc3IrReadOutTime(String iAperture) {

        switch (iAperture) {
            case "IR":
            case "GRISM1024":
                return 2.920;
            case "IR-FIX":
            case "IR-UVIS":
            case "IR-UVIS-FIX":
            case "IR-UVIS-CENTER":
            case "G102-REF":
            case "G141-REF":
                return 2.92;
            case "IRSUB512":
            case "IRSUB512-FIX":
            case "GRISM512":
                return 0.840;
            case "IRSUB256":
            case "IRSUB256-FIX":
            case "GRISM256":
                return 0.260;
            case "IRSUB128":
            case "GRISM128":
            case "IRSUB128-FIX":
                return 0.100;
            case "IRSUB64":
            case "GRISM64":
            case "IRSUB64-FIX":
                return 0.050;
        }
        return 0.0;
    }

    /**
     * Only WFC3_IR gets a start delay: 2.94 plus the aperture's read-out time, so IRSUB256 gives
     * 3.2 s. Other configurations never read the aperture, so it may be null for them.
     */
    private double getTimeOffset(Config iConfiguration, String iAperture) {
        // if this is WFC3_IR then we need to calculate the read out time
        if (iConfiguration == Config.WFC3_IR) {
            return 2.94 + getWfc3IrReadOutTime(iAperture);
        } else {
            return 0.0;
        }
    }

    /**
     * Builds N lines from this scan's settings plus the arguments. iThetaC is added into the scan
     * angle in degrees. A non-empty iScanDirection overrides the stored direction only for the
     * start offset and line order, while rho always uses the stored direction.
     */
    private Collection<ScanLine> internallyComputedScanLines(Config iConfiguration, String iAperture, Control iControl, double iExpTime, double iThetaC, String iScanDirection) {

        double lOrient = getScanOrient();

        // An unset count, separation or rate defaults to 1 line, 1 arcsec or rate 1.0.
        int lGivenNumLines = getNumLines() == null ? 1 : getNumLines();
        double lGivenLineSeparation = getLineSeparation() == null ? 1.0 : getLineSeparation().inArcsecs();
        Double lGivenRate = getRate() == null ? 1.0 : getRate();

        double Theta_c = iThetaC;
        double rho = calculateRho(lOrient, getDirection());
        double Theta_delta = 0.0;
        // Since S is -1, this adds rho: ThetaC 45 and rho 120 give 165, and p1 below is 165 - 45 =
        // 120. Adding 360 before % keeps the sum positive for sums down to -360.
        double scan_angle = ((Theta_delta + Theta_c - (S) * rho + 360) % 360);
        double fLo = 0.0;
        double Wo = 0.0;
        double scan_rate = lGivenRate;
        double Lr = calculateLr(scan_rate, iControl);
        double Topen = iExpTime;
        int N = lGivenNumLines;
        double Tslew = slewTimeCalculation(scan_rate);
        // Open time left after N - 1 slews, times the rate, shared among N lines. For 100 s, 3
        // lines and rate 0.5 (slew 15 s): (100 - 30) * 0.5 / 3 = 11.67 arcsec.
        double L = (Topen - ((N - 1) * Tslew)) * scan_rate / N;

        // When the slews use up the exposure time, no lines are built and length 0 is recorded.
        if (L <= 0.0) {
            fRecentScanLineLength.set(0.0);
            return ImmutableList.of();
        }

        double p1 = (scan_angle - Theta_c);
        boolean lIsReverse = ScanDirection.REVERSE.toString().equals(iScanDirection == null || iScanDirection.isEmpty() ? getDirection() : iScanDirection);

        // REVERSE starts from the far end: fLo becomes 1, so Lo = L.
        if (lIsReverse) {
            fLo = 1.0 - fLo;
            Wo = (S) * Wo;
        }

        double Lo = fLo * L;
        double Xpos = 0.0;
        double Ypos = 0.0;

        double angle_sides = computeAngleSides(iConfiguration, lOrient);

        // The start offset (Xi, Yi) lies Lo + Lr along angle p1, with X negated by S; the Wo and
        // Theta_delta terms add 0 here. Forward with p1 = 90 gives Xi = -Lr and Yi = 0.
        double Xi = (S) * (Lo + Lr) * Math.sin(Math.toRadians(p1)) + ((S) * Wo * Math.sin(Math.toRadians(p1 - angle_sides))) + Theta_delta;
        double Yi = (Lo + Lr) * Math.cos(Math.toRadians(p1)) + (Wo * Math.cos(Math.toRadians(p1 - angle_sides))) + Theta_delta;

        // concentrate only on the first scanned line with the offset from the beginning of the scan
        double lInitialDist = Math.sqrt(Xi * Xi + Yi * Yi);
        // Unit vector opposite (Xi, Yi), which is the scan direction; forward with p1 = 90 gives
        // (1, 0).
        Point2D.Double lDirection = new Point2D.Double(S * Xi / lInitialDist, S * Yi / lInitialDist);
        double lTimeOffset = getTimeOffset(iConfiguration, iAperture);
        // Distance travelled during the start delay. For example, 3.2 s at rate 0.5 moves the
        // first begin point 1.6 arcsec along the direction, and each line ends L beyond its begin
        // point.
        double lInitialLegnthOffset = lTimeOffset * scan_rate;
        Point2D.Double lBeginPoint = new Point2D.Double(lDirection.x * lInitialLegnthOffset, lDirection.y * lInitialLegnthOffset);
        Point2D.Double lEndPoint = new Point2D.Double(lBeginPoint.x + lDirection.x * L, lBeginPoint.y + lDirection.y * L);
        Point2D.Double lLineOffset = getLineOffset(lBeginPoint, lEndPoint, lGivenLineSeparation);

        ImmutableList.Builder<ScanLine> lBuilder = ImmutableList.builder();
        for (int i = 0; i < N; ++i) {
            Coords lBegin = sicsToCoord(new Point2D.Double(lBeginPoint.x + i * lLineOffset.x, lBeginPoint.y + i * lLineOffset.y));
            Coords lEnd = sicsToCoord(new Point2D.Double(lEndPoint.x + i * lLineOffset.x, lEndPoint.y + i * lLineOffset.y));
            if ((i + (lIsReverse ? 1 : 0)) % 2 == 0) {
                lBuilder.add(new ScanLine(lBegin, lEnd));
            } else {
                lBuilder.add(new ScanLine(lEnd, lBegin));
            }
        }
        // The length is stored only after the lines are built.
        fRecentScanLineLength.set(L);
        return lBuilder.build();

    }

    /**
     * Always returns an immutable list. The property path returns a copy of fCalculatedScanLines,
     * so later clears of that field do not change what the caller holds.
     */
    public Collection<ScanLine> getSpatialScanLines(Config iConfiguration, String iAperture, Control iControl, double iExpTime, double iThetaC, String iScanDirection) {
        if (System.getProperty(USE_TRANS_CALCULATED_SCAN_LINES, "false").equals("false")) {
            return internallyComputedScanLines(iConfiguration, iAperture, iControl, iExpTime, iThetaC, iScanDirection);
        } else {
            return ImmutableList.<ScanLine>copyOf(fCalculatedScanLines);
        }
    }

// END OF THE STANDALONE SPATIAL SCAN CALCULATOR
    // Attempt to make certain fields required or not required
    @CosiConstraint(priority = 20)
    public void updateRequiredStatusForFields() {
        // Rate, orient and direction are required whenever the flag is on. Separation and count
        // are required only for a multi-line scan, meaning more than one line or a separation
        // given. The flag is cast to Boolean and unboxed, so it must not be null here.
        Boolean lScanRequested = (Boolean) fSpatialScan.get();
        fSpatialScanRate.setRequired(lScanRequested);
        fSpatialScanOrient.setRequired(lScanRequested);
        fSpatialScanDirection.setRequired(lScanRequested);
        boolean lMultipleLines = lScanRequested && ((getNumLines() != null && getNumLines() > 1) || (getLineSeparation() != null));
        fSpatialScanLineSeparation.setRequired(lMultipleLines);
        fSpatialScanNumLines.setRequired(lMultipleLines);
    }

    // Reset max scan rate according to gyro mode.
    @CosiConstraint(priority = 20)
    public void updateScanRateLimitForGyro() {
        // Runs as a constraint, so the maximum follows gyro-mode changes of the exposure.
        boolean lOverallGyro = isGyroMode();
        if (lOverallGyro) {
            fSpatialScanRate.setMax(MAXRATE_GYRO);
        } else {
            fSpatialScanRate.setMax(MAXRATE_FINE);
        }
    }

    // Reset max line separation according to current scan rate.
    @CosiConstraint(priority = 20)
    public void updateMaxLineSeparation() {
        // Maximum separation in arcsec: 1.25 up to rate 0.25, otherwise 10 * rate^1.5, so rate 1
        // gives 10 and rate 4 gives 80. With no rate, or with the scan off, the maximum is
        // cleared.
        Double lScanRate = getRate();
        Double lMax;
        if (lScanRate == null) {
            lMax = null;
        } else if (lScanRate <= 0.25) {
            lMax = 1.25;
        } else {
            lMax = 10 * Math.pow(lScanRate, 1.5);
        }
        Angle lAng = lMax == null ? null : Angle.arcsecs(lMax);
        fSpatialScanLineSeparation.setMax(lAng);
    }

    /**
     * Returns false when there is no parent or exposure, so a detached element gets the FGS rate
     * limit.
     */
    protected boolean isGyroMode() {
        if (getParent() == null) {
            return false;
        }
        ExposureSpecification lExp = getExposure();
        if (lExp == null) {
            return false;
        } else {
            return lExp.isGyroMode();
        }
    }

    // Spatial scans are supported for WFC3/IR:MULTIACCUM and WFC3/UVIS:ACCUM; ACS/WFC:ACCUM and STIS/CCD:ACCUM
    // are available only with prior approval; anything else is disallowed.
    @CosiConstraint(priority = 20)
    public void checkForProperConfig() {
        // Keys have the form "config:mode" and must match exactly. Supported pairs raise nothing.
        // The two available pairs raise an error unless the user may use Availability.AVAILABLE.
        // Any other pair with the scan on raises the general error, and with the scan off neither
        // flag is true.
        Collection<String> lAvailableConfigs = ImmutableList.<String>of("ACS/WFC:ACCUM", "STIS/CCD:ACCUM");
        Collection<String> lSupportedConfigs = ImmutableList.<String>of("WFC3/IR:MULTIACCUM", "WFC3/UVIS:ACCUM");
        if ((getParent() == null) || (getParent().getParent() == null)) {
            return;
        }
        final ExposureSpecification lExpSpec = getParent().getParent();
        if (lExpSpec.getInstrumentUsage() == null) {
            return;
        }
        final String lConfig = lExpSpec.getInstrumentUsage().getConfig();
        final String lMode = lExpSpec.getInstrumentUsage().getMode();
        Availability lAvailability = lExpSpec.getAvailability();
        boolean lScan = isSpatialScan();
        boolean lLegalConfig = lSupportedConfigs.contains(lConfig + ":" + lMode);
        boolean lAvailableConfig = lAvailableConfigs.contains(lConfig + ":" + lMode);
        boolean lPowerUser = (lAvailability != null) && lAvailability.isAllowedToUse(Availability.AVAILABLE);
        boolean lGeneralDiagNeeded = lScan && (!lLegalConfig && !lAvailableConfig);
        boolean lAvailableDiagNeeded = lScan && lAvailableConfig && !lPowerUser;
        // Each ensureDiagnostic call receives its condition as the last argument and is made on
        // every run, whether that condition is true or false.
        DiagnosticManager.ensureDiagnostic(fSpatialScan, "Spatial scan allowed configs", fSpatialScan, Diagnostic.ERROR, "Spatial Scans are not allowed for this configuration and mode (" + lConfig + " " + lMode + ").", null, lGeneralDiagNeeded);
        DiagnosticManager.ensureDiagnostic(fSpatialScan, "Spatial scan unsupported configs", fSpatialScan, Diagnostic.ERROR, "Spatial Scans are Available but Unsupported for this configuration and mode (" + lConfig + " " + lMode + ").  This requires prior approval from BelsaVel.", null, lAvailableDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    public void checkForOkTarget() {
        if ((getParent() == null) || (getParent().getParent() == null)) {
            return;
        }
        final ExposureSpecification lExpSpec = getParent().getParent();
        final Target lTarget = lExpSpec.getTarget();
        boolean lBad;
        String lType;
        // No target means no error. Internal is tested before solar-system, and lType fills in the
        // message, e.g. "not allowed for moving targets".
        if (lTarget == null) {
            lBad = false;
            lType = "";
        } else if (lTarget.isInternal()) {
            lBad = isSpatialScan();
            lType = "internal";
        } else if (lTarget instanceof SolarSystemTarget) {
            lBad = isSpatialScan();
            lType = "moving";
        } else {
            lBad = false;
            lType = "";
        }
        DiagnosticManager.ensureDiagnostic(fSpatialScan, "Spatial scan ok target", fSpatialScan, Diagnostic.ERROR, "Spatial Scans are not allowed for " + lType + " targets.", null, lBad);
    }

    @CosiConstraint(priority = 20)
    public void checkIncompatibleOptionalParams() {
        if ((getParent() == null) || (getParent().getParent() == null)) {
            return;
        }
        final ExposureSpecification lExpSpec = getParent().getParent();
        final String lAutoImage = (String) lExpSpec.getOptionalParameterByName("AUTOIMAGE");
        // AUTOIMAGE conflicts only when its value is exactly "YES", while CR-SPLITs conflict
        // whenever they are present.
        final boolean lAutoImageConflict = isSpatialScan() && (lAutoImage != null) && ("YES".equals(lAutoImage));
        final boolean lHasCrSplit = lExpSpec.hasCrSplits();
        final boolean lCrSplitConflict = isSpatialScan() && lHasCrSplit;
        DiagnosticManager.ensureDiagnostic(fSpatialScan, "No Spatial scan with CR-SPLIT", fSpatialScan, Diagnostic.ERROR, "Spatial Scans are not allowed with CR-SPLITs.", null, lCrSplitConflict);
        DiagnosticManager.ensureDiagnostic(fSpatialScan, "No Spatial scan with AUTOIMAGE", fSpatialScan, Diagnostic.ERROR, "Spatial Scans are not allowed with AUTOIMAGE=YES.", null, lAutoImageConflict);
    }

    @CosiConstraint(priority = 20)
    public void checkSamePos() {
        if ((getParent() == null) || (getParent().getParent() == null)) {
            return;
        }
        final ExposureSpecification lExpSpec = getParent().getParent();
        final ExposureSpecification lSamePosExposure = lExpSpec.getSpecialRequirements().getSamePosAs();
        final TinaField lSamePosField = lExpSpec.getSpecialRequirements().fSamePosAs;
        // The error is placed on this exposure's SAMEPOS field. It fires if either this exposure
        // or the exposure it refers to has a spatial scan.
        final boolean lSamePosConflict = (lSamePosExposure != null) && (isSpatialScan() || lSamePosExposure.getSpecialRequirements().isSpatialScan());
        DiagnosticManager.ensureDiagnostic(lSamePosField, "SAMEPOS/Spatial scan conflict", lSamePosField, Diagnostic.ERROR, "Special Requirement SAME POSition AS is not permitted on, and may not refer to a Spatial Scan exposure.", null, lSamePosConflict);
    }

    @CosiConstraint(priority = 20)
    public void checkContainerRestrictions() {
        if ((getParent() == null) || (getParent().getParent() == null)) {
            return;
        }
        ExposureSpecification lExp = getParent().getParent();
        boolean lNeedAlignDiag = false;
        boolean lNeedCoordParDiag = false;
        boolean lNeedPureParDiag = false;
        // Tests the exposure's own requirements rather than this object's flag. Every
        // ExposureGroup returned by getAncestors is checked, so any Same Alignment or Parallel
        // group found raises its error.
        if (lExp.getSpecialRequirements().isSpatialScan()) {
            if (lExp.getPureParallel()) {
                lNeedPureParDiag = true;
            }
            for (ExposureGroup lGrp : getAncestors(ExposureGroup.class)) {
                if ("Same Alignment".equals(lGrp.getType())) {
                    lNeedAlignDiag = true;
                }
                if ("Parallel".equals(lGrp.getType())) {
                    lNeedCoordParDiag = true;
                }
            }
        }
        String lAlignMsg = "Same Alignment may not be combined with Spatial Scans.";
        String lCoordParMsg = "Coordinated Parallels may not be combined with Spatial Scans.";
        String lPureParMsg = "Spatial Scan exposures are not permitted on pure parallels.";
        DiagnosticManager.ensureDiagnostic(fSpatialScan, "SpatialScan - Same Align", fSpatialScan, Diagnostic.ERROR, lAlignMsg, null, lNeedAlignDiag);
        DiagnosticManager.ensureDiagnostic(fSpatialScan, "SpatialScan - CoordPar", fSpatialScan, Diagnostic.ERROR, lCoordParMsg, null, lNeedCoordParDiag);
        DiagnosticManager.ensureDiagnostic(fSpatialScan, "SpatialScan - PurePar", fSpatialScan, Diagnostic.ERROR, lPureParMsg, null, lNeedPureParDiag);
    }

    @CosiConstraint(priority = 20)
    public void checkOneScanlineIfFastFgs() {
        // FGS with a rate of at least 1 requires exactly one line; rate 1.5 with 2 lines raises
        // the error, while an unset count does not.
        boolean lMustBeOneLine = !isGyroMode() && (getRate() != null) && (getRate() >= 1.0);
        boolean lNeedDiag = lMustBeOneLine && (getNumLines() != null) && (getNumLines() != 1);
        DiagnosticManager.ensureDiagnostic(fSpatialScanNumLines, "SpatialScan - 1 line if fast FGS", fSpatialScan, Diagnostic.ERROR, "Number of scan lines must be 1 when using FGS (explicitly or by default) with Scan rate >= 1 arcsec/sec.", null, lNeedDiag);
    }

    @CosiConstraint(priority = 20)
    public void checkReverseOrRoundTripInMultilineScan() {
        // Reads the direction field directly, but the line checks go through getters that return
        // null while the scan is off, so a disabled scan never raises this error.
        boolean lNeedDiag = (ScanDirection.REVERSE.toString().equals(fSpatialScanDirection.get()) || ScanDirection.ROUND_TRIP.toString().equals(fSpatialScanDirection.get()))
                && ((getLineSeparation() != null) || (getNumLines() != null && getNumLines() > 1));
        DiagnosticManager.ensureDiagnostic(fSpatialScanDirection, "No Reverse or Round trip  for multi line scans", fSpatialScan, Diagnostic.ERROR, "Reverse or Round trip is not allowed for multiline scans.", null, lNeedDiag);
    }

    @CosiConstraint(priority = 20)
    public void checkScanLineSeparationForMultiScanLines() {
        // Raises the error when a separation is given but the count is unset, 0 or 1.
        DiagnosticManager.ensureDiagnostic(fSpatialScanLineSeparation, "Line separation can be defined for multiline scans only.", fSpatialScanLineSeparation,
                Diagnostic.ERROR, "Line separation can be defined for multiline scans only.", null,
                (getLineSeparation() != null) && ((getNumLines() == null) || (getNumLines() <= 1)));
    }

    @CosiConstraint(priority = 40)
    public void shouldRecalculateScan() {
        // The key becomes null when there is no visit ancestor, the scan is off, fSpatialScan
        // carries errors, a needed value is unset, or only one of separation and count is set.
        final OpVisitSpecification lVisitParent = (OpVisitSpecification) getFirstAncestor(OpVisitSpecification.class);
        final Collection<Diagnostic> lDiags = DiagnosticViews.toCollectionRetainingSeverities(fSpatialScan.getDiagnostics(), Severity.ERROR);
        Angle lSeparation = fSpatialScanLineSeparation.get();
        Integer lNum = fSpatialScanNumLines.get();
        if (lVisitParent == null || !fSpatialScan.get() || !lDiags.isEmpty()
                || fSpatialScanRate.get() == null || fSpatialScanOrient.get() == null
                || fSpatialScanDirection.get() == null || fExposureTime.get() == null
                || (lSeparation == null) != (lNum == null)) {
            fScanCache.set((Double) null);
        } else {
            // Sum of rate, orient in degrees, separation in degrees (or 1), count (or 1) and
            // exposure time, with the time negated unless FORWARD; it serves as a change key, not
            // a physical quantity. A forward scan with rate 0.5, orient 30 and time 100 and no
            // line settings gives 0.5 + 30 + 1 + 1 + 100 = 132.5.
            fScanCache.set(fSpatialScanRate.get() + fSpatialScanOrient.get().inDegrees()
                    + (lSeparation == null ? 1 : lSeparation.inDegrees())
                    + (lNum == null ? 1 : lNum)
                    + fExposureTime.get() * (fSpatialScanDirection.get().equals(ScanDirection.FORWARD.toString()) ? 1 : -1));
        }
    }

    @CosiConstraint(priority = 40)
    private void fireUpdateTransEvent() {
        // Does nothing unless the property has a non-empty value. The list is then cleared before
        // the key check, so stale lines go away even when no update is requested.
        if (System.getProperty(USE_TRANS_CALCULATED_SCAN_LINES, "").isEmpty()) {
            return;
        }
        fCalculatedScanLines.clear();
        // The visit comes from the parent's fVisit field; no update is requested without a visit
        // or a key.
        final VisitSpecification lVisit = (getParent() != null ? (VisitSpecification) getParent().fVisit.get() : null);
        if (fScanCache.get() == null || lVisit == null) {
            return;
        }
        // Takes the first registered SpatialScanCalculator tool; the assert states that at least
        // one is registered.
        Collection<SpatialScanCalculator> lOrbitPlanners = AbstractTinaController.getController().getToolsOfType(SpatialScanCalculator.class);
        assert !lOrbitPlanners.isEmpty();
        final SpatialScanCalculator lOrbitPlanner = lOrbitPlanners.iterator().next();
        // The tool calls are queued on the Swing event thread, so they run after this constraint
        // returns, in order: start the tool if needed, select the visit, then update it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                lOrbitPlanner.startTransIfNecessary();
                lOrbitPlanner.setVisitsForSelections(ImmutableList.<VisitSpecification>of(lVisit), null, null);
                lOrbitPlanner.updateTrans(lVisit, false);
            }
        });
    }

    @CosiConstraint
    private void setPropertyActiveStatus() {
        // The five scan parameter fields are editable only while the flag is on.
        boolean lSpatialScanActive = isSpatialScan();
        fSpatialScanRate.setEditable(lSpatialScanActive);
        fSpatialScanOrient.setEditable(lSpatialScanActive);
        fSpatialScanDirection.setEditable(lSpatialScanActive);
        fSpatialScanLineSeparation.setEditable(lSpatialScanActive);
        fSpatialScanNumLines.setEditable(lSpatialScanActive);
    }

}
