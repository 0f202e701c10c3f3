/*
 * Models a fixed celestial target: its position, proper motion, parallax, epoch, radial velocity
 * or redshift, alternate names and provisional coordinates, along with XML reading and writing and
 * the J2000 coordinates handed to visit planning. The position type selection installs one of
 * three position objects as the current position. A listener on that object copies its coordinates
 * and uncertainties into cached fields and re-fires them as property changes of the target. While
 * the editing phase is set and not approved, coordinates come from the provisional field;
 * otherwise they come from the current position. Constraint methods and Validater instances attach
 * error and warning diagnostics to individual fields.
 */
package edu.belsavel.apt.model;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.DocUnits;
import edu.belsavel.apt.model.toolinterfaces.CoordinatesContainer;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTargetPosition;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeFixedTarget;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.CoordsConverter;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Validater;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import jwstdates.EpochUtil;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.joda.time.DateTime;

/**
 * Abstract base for fixed targets; subclasses can override setProperties, which runs after each
 * position switch, and useReferenceFrame, which configurePositionProperties passes to all three
 * position objects.
 */
@SuppressWarnings("serial")
public abstract class FixedTarget extends NumberedTarget implements SpikeFixedTarget, PropertyChangeListener, CoordinatesContainer {

    public static ImageIcon ICON = null;
    static {
        // Any failure loading the image is swallowed, leaving ICON null, so getIcon may return
        // null.
        try {
            ICON = new ImageIcon(FixedTarget.class.getResource("/resources/images/FixedTargetIcon.gif"));
        } catch (Exception e) {
        }
    }

    /**
     * Element name used by getDomElement for the root of a serialized target.
     */
    public static final String XMLNAME = "FixedTarget";

    /**
     * These strings are the property names used in change events, listener registrations and
     * Validater dependency lists, so renaming one changes which events are matched.
     */
    static final public String RVORZ = "RV or Z";
    static final public String RADVEL = "Radial Velocity";
    static final public String REDSHIFT = "Redshift (z)";
    static final public String EPOCH = "Epoch";
    static final public String PARALLAX = "Annual Parallax";
    static final public String ALTNAMES = "Alternate Names";
    static final public String ALTNAME1 = "Alternate Name 1";
    static final public String ALTNAME2 = "Alternate Name 2";
    static final public String POSITIONTYPE = "Position Type";
    static final public String EQUATORIAL = "Equatorial";
    static final public String REGION = "Region";
    static final public String OFFSET = "Offset";
    static final public String PROVISIONALCOORDS = "Provisional Coordinates";
    static final public String COORDINATES = "ICRS Coordinates";
    static final public String GALACTIC_COORDINATES = "Galactic Coordinates";
    static final public String RA_UNCERTAINTY_DEGREES = "Ra Unc Degrees";
    static final public String DEC_UNCERTAINTY_DEGREES = "Dec Unc Degrees";
    static final public String ICRS_COORDINATES = "Are coordinates ICRS?";
    static final public String COORDINATE_SOURCE = "Source of Coordinates";
    static final public String REFERENCE_FRAME = "Reference Frame";

    // Upper limit for a plausible proper motion (Barnard's star), in mas/year
    private static final int sMaxPlausiblePmMas = 10363;
    private static final String sPMLimitExplanation = "Please check the proper motion as well as the units since the entered value exceeds that of Barnard's star (10.363 arcsec/year).";

    // Fields for model ----------------------------------------------------------

    protected CosiCoordinatesField fProvisionalCoordinates = new CosiCoordinatesField(this, PROVISIONALCOORDS, true);
    /**
     * Derived from the current coordinates by galacticCoordinates(); it is created uninitialized
     * and read through getGalacticCoordinates().
     */
    private final CosiDerivedProperty<Coords> fGalacticCoordinates;
    protected final ProperMotion fProperMotion;
    protected final CosiConstrainedDouble fParallax;
    protected final CosiConstrainedDouble fRadVel;
    protected final CosiConstrainedDouble fRedshift;
    protected final CosiConstrainedDouble fEpoch;
    protected final DefaultTinaField fAltName1;
    protected final DefaultTinaField fAltName2;
    protected final EquatorialPosition fEquatorialPosition;
    protected final RegionPosition fRegionPosition;
    protected final OffsetPosition fOffsetPosition;
    /**
     * Holds whichever of the equatorial, region or offset positions is current; it is changed only
     * through setPosition.
     */
    protected final CosiObject<TargetPosition> fPosition;
    /**
     * Cached copy of the current position's coordinates, kept in step by setPosition and
     * PositionListener; getCoordinates does not read it but asks the position directly.
     */
    protected Coords fCoordinates;
    protected Double fRaUncertaintyDegrees;
    protected Double fDecUncertaintyDegrees;
    /**
     * Registered on the current position only, and moved to the new one whenever the position is
     * switched.
     */
    protected final PropertyChangeListener fPositionListener;

    /**
     * Recomputed by the setTypeName constraint and returned by getTypeName.
     */
    protected String fTypeName;

    // Fields for view ----------------------------------------------------------

    public static enum FixedTargetHelpTags {
        /**
         * Each constant carries a help key, and toString returns that key rather than the constant
         * name.
         */
        PARALLAX_TAG("FTAR_Parallax"),
        RAD_VELOCITY_TAG("FTAR_Velocity"),
        EPOCH_TAG("FTAR_Epoch"),
        PROPERMOTION_TAG("FTAR_RAMotion"),
        COORDINATE_SOURCE_TAG("FTAR_RefFrame"),
        OFFSET_TAG("FTARPOS_Offset"),
        EQUAT_TAG("FTARPOS_Equat"),
        REGION_TAG("FTARPOS_Region");

        final String fStr;

        FixedTargetHelpTags(String iStr) {
            fStr = iStr;
        }

        public String toString() {
            return fStr;
        }
    }

    // Fields for controller ----------------------------------------------------

    protected static final List<String> sLegalTypes = ImmutableList.of(EQUATORIAL, OFFSET);
    /**
     * Only equatorial and offset are offered as legal selections, and equatorial is the initial
     * value; choosing a value installs the matching position through setPositionForPositionType.
     */
    protected CosiConstrainedSelection<String> fPositionType;
    /**
     * Shared by the "RA PM" and "Dec PM" property registrations below, so a change to either
     * component re-evaluates whether epoch is required.
     */
    protected PropertyChangeListener fEpochListener;

    /**
     * Set by targetConfirmationChartIsMade, cleared by the coordinates constraint, and persisted
     * as an empty XML child element.
     */
    private boolean fTargetConfirmationChartUpToDate;

    /**
     * Marks the chart current; any later change to the coordinates resets the flag through
     * ensureTargetConfirmationChartIsUpToDate.
     */
    public void targetConfirmationChartIsMade() {
        fTargetConfirmationChartUpToDate = true;
    }

    public boolean isTargetConfirmationChartUpToDate() {
        return fTargetConfirmationChartUpToDate;
    }

    // Constructors --------------------------------------------------------------

    public FixedTarget() {

        // Provisional coordinates are required but start out empty, so a new target lacks them
        // until they are entered.
        fProvisionalCoordinates.setRequired(true);
        setProvisionalCoordinates(null);

        // The method reference supplies the value lazily; the property itself stores no
        // coordinates.
        fGalacticCoordinates = CosiDerivedProperty.createUninitializedProperty(GALACTIC_COORDINATES, this, null, this::galacticCoordinates);

        fProperMotion = new ProperMotion(this);

        // Redshift is passed 0.0 and 10.0 and epoch 1885.0 and 3000.0 as its constraint pair,
        // while parallax and radial velocity pass nulls for both.
        fParallax = new CosiConstrainedDouble(this, PARALLAX, false, null, null);
        fRadVel = new CosiConstrainedDouble(this, RADVEL, false, null, null);
        fRedshift = new CosiConstrainedDouble(this, REDSHIFT, false, 0.0D, 10.0D);
        fEpoch = new CosiConstrainedDouble(this, EPOCH, false, 1885.0D, 3000.0D);

        fAltName1 = new DefaultTinaField(this, ALTNAME1);
        fAltName2 = new DefaultTinaField(this, ALTNAME2);
        // Both alternate names are forced to upper case and checked against the same name pattern
        // as the primary target name.
        fAltName1.setUpperCase(true);
        fAltName1.setRE(sHstTargetNameRegex, "Only letters, numerals, '.', '+' and '-' are allowed in target names. Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
        fAltName2.setUpperCase(true);
        fAltName2.setRE(sHstTargetNameRegex, "Only letters, numerals, '.', '+' and '-' are allowed in target names. Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");

        fEquatorialPosition = new EquatorialPosition();
        fRegionPosition = new RegionPosition();
        fOffsetPosition = new OffsetPosition();
        fPosition = new CosiObject<>();
        fCoordinates = null;
        fRaUncertaintyDegrees = null;
        fDecUncertaintyDegrees = null;
        fPositionListener = new PositionListener();
        fTypeName = null;

        // The builder restricts the selection to sLegalTypes and starts it on equatorial.
        fPositionType = CosiConstrainedSelection.<String>builder(this, POSITIONTYPE, true).setLegalValues(sLegalTypes).setInitialValue(EQUATORIAL).build();
        // Epoch becomes required only when a proper motion component is present and nonzero; for
        // example RA PM 0 with Dec PM null leaves it optional, while RA PM 0.01 makes it required.
        fEpochListener = (iEvent) -> {
            // Setup the listener to make "Epoch" required if proper motion exists
            Double lRAPM = fProperMotion.fRAPMValue.getValue();
            Double lDecPM = fProperMotion.fDecPMValue.getValue();
            fEpoch.setRequired((lRAPM != null && lRAPM != 0) || (lDecPM != null && lDecPM != 0));
        };
        this.addPropertyChangeListener("RA PM", fEpochListener);
        this.addPropertyChangeListener("Dec PM", fEpochListener);

        // A fresh target has no chart, so the flag starts false.
        fTargetConfirmationChartUpToDate = false;

        // Add the entry checkers

        sOffsetTargetChecker = new Validater(new String[]{"RA PM", "Dec PM", PARALLAX, POSITIONTYPE}, "RA proper motion, DEC proper motion, & Parallax should not be supplied for Offset or Region Targets", Validater.ERROR) {

            // The && pairs bind tighter than ||, so any one of parallax, RA PM or Dec PM being
            // non-null and nonzero triggers the error, and only for offset or region position
            // types.
            public boolean requiresDiagnostic(Diagnosable iTarget) {
                if (OFFSET.equals(getPositionType()) || REGION.equals(getPositionType())) {

                    if ((getParallax() != null) && (getParallax().doubleValue() != 0.000D) || (getRAPM() != null) && (getRAPM().doubleValue() != 0.00D) || (getDecPM() != null) && (getDecPM().doubleValue() != 0.00D)) {
                        return true;
                    }
                }
                return false;
            }

            // The diagnostic is attached to the position type selection, not to the offending
            // values.
            public Diagnosable objectForDiagnostic(Diagnosable iTarget) {
                return ((FixedTarget) iTarget).fPositionType;
            }

        };

        // The alternate name and redshift checkers are shared static instances, while the offset
        // checker was created for this target above because it reads this target's getters
        // directly.
        addValidater(sTargetAltName1Checker);
        addValidater(sTargetAltName2Checker);
        addValidater(sOffsetTargetChecker);
        addValidater(sRedshiftRadVelChecker);

        // The three position objects are added as children up front even though only one is
        // current at a time.
        add(fEquatorialPosition, false);
        add(fRegionPosition, false);
        add(fOffsetPosition, false);

        // Completes Cosi setup for this class once all fields and validaters exist.
        Cosi.completeInitialization(this, FixedTarget.class);

    }

    /**
     * Builds the default target first, then overlays values from the element; a null element
     * yields the default target.
     */
    public FixedTarget(Element iElement) {
        this();
        if (iElement != null) initializeFromDom(iElement);
        // Called again after the element is read, in addition to the call made inside this().
        Cosi.completeInitialization(this, FixedTarget.class);

    }

    @Override
    public Icon getIcon() {
        // Shared static icon; it may be null if loading failed.
        return ICON;
    }

    // Methods unique to FixedTarget

    public TargetPosition getPosition() {
        // Current position object, or null if none has been installed.
        return fPosition.get();
    }

    /**
     * The same object as getPosition, exposed through the BotTargetPosition type.
     */
    public BotTargetPosition getBotTargetPosition() {
        return fPosition.get();
    }

    /**
     * Same as getCoordinates, so in phase one this returns the provisional coordinates.
     */
    public Coords getComputedPosition() {
        return getCoordinates();
    }

    /**
     * Switches the current position: the listener is detached from the old one first so its later
     * changes stop reaching this target.
     */
    private void setPosition(TargetPosition iPosition) {
        // Re-selecting the current position is a no-op, so no listeners are duplicated and no
        // events fire.
        if (Objects.equal(fPosition.get(), iPosition)) return;
        if (fPosition.get() != null) {
            fPosition.get().removePropertyChangeListener(fPositionListener);
        }
        fPosition.set(iPosition);
        // For a null position the cached coordinates and uncertainties keep their previous values;
        // only setProperties still runs.
        if (iPosition != null) {
            fPosition.get().addPropertyChangeListener(fPositionListener);
            // Seeds the caches immediately, since the listener only reports changes made after it
            // is attached.
            setCoordinatesCopy(fPosition.get().getCoordinates());
            setRaUncertaintyDegrees(fPosition.get().getRaUncertaintyDegrees());
            setDecUncertaintyDegrees(fPosition.get().getDecUncertaintyDegrees());
        }
        // Subclass hook run after every actual position switch.
        setProperties();
    }

    /**
     * Empty by default; subclasses override it to adjust properties for the new position.
     */
    protected void setProperties() {
    }

    /**
     * Returns null when no position is installed.
     */
    public String getReferenceFrame() {
        return Optional.ofNullable(getPosition()).map(TargetPosition::getReferenceFrame).orElse(null);
    }

    /**
     * False when no position is installed.
     */
    public boolean isICRS() {
        return Optional.ofNullable(getPosition()).map(TargetPosition::isICRS).orElse(false);
    }

    public String getCoordinateSource() {
        return Optional.ofNullable(getPosition()).map(TargetPosition::getCoordinateSource).orElse(null);
    }

    /**
     * Requires a current position; it is dereferenced directly.
     */
    public void setReferenceFrame(String iReferenceFrame) {
        getPosition().setReferenceFrame(iReferenceFrame);
    }

    public Double getRadialVelocity() {
        return fRadVel.get();
    }

    public String getRadialVelocityAsString() {
        return fRadVel.getValueAsString();
    }

    public void setRadialVelocity(Double iRadVel) {
        fRadVel.setValue(iRadVel);
    }

    public void setRadialVelocity(String iRadVel) {
        fRadVel.setValueFromString(iRadVel);
    }

    public Double getRedshift() {
        return fRedshift.get();
    }

    public String getRedshiftAsString() {
        return fRedshift.getValueAsString();
    }

    public void setRedshift(Double iRedshift) {
        fRedshift.setValue(iRedshift);
    }

    public void setRedshift(String iRedshift) {
        fRedshift.setValueFromString(iRedshift);
    }

    /**
     * True when any of RA PM, Dec PM or parallax is non-null, including explicit zeros; for
     * example parallax 0.0 alone still counts.
     */
    public boolean hasPM() {
        final boolean lHasRAPM = (getRAPM() != null);
        final boolean lHasDecPM = (getDecPM() != null);
        final boolean lHasParallax = (getParallax() != null);
        boolean lTargHasPM = lHasRAPM || lHasDecPM || lHasParallax;
        return lTargHasPM;
    }

    /**
     * Requires getCoordinatesAtEpoch to return non-null coordinates, since the string is taken
     * from the result.
     */
    public String getCoordinateStringAtEpoch(String iEpoch) {
        return getCoordinatesAtEpoch(iEpoch).getCoordinateString();
    }

    /**
     * Converts the date to an epoch string through EpochUtil and delegates to the string overload.
     */
    public Coords getCoordinatesAtEpoch(Date iEpoch) {
        return getCoordinatesAtEpoch(EpochUtil.convertDateTimeToEpoch(new DateTime(iEpoch)));
    }

    @SuppressWarnings("deprecation")
    private Coords getCoordinatesAtEpoch(String iEpoch) {
        TargetPosition position = getPosition();
        // Phase one ignores the epoch entirely and returns the provisional coordinates.
        if (isPhaseOne()) {
            return getProvisionalCoordinates();
        } else if ((position != null) && (iEpoch != null)) {
            // Propagation to the requested epoch is delegated to the position, with "J2000" passed
            // as the second argument.
            return position.getCoordinatesAtEpoch(iEpoch, "J2000");
        } else {
            return getCoordinates();
        }
    }

    /**
     * RA proper motion in seconds of time per year; the declination is passed because the RA
     * conversion in ProperMotion takes it, and it is null when there are no coordinates.
     */
    public Double getRAPM() {
        Double lDeclination = getCoordinates() == null ? null : getCoordinates().dec().inDegrees();
        return fProperMotion.getRAPM(ProperMotion.RaUnits.SEC_OF_TIME_PER_YEAR, lDeclination);
    }

    /**
     * Returns null when there is no RA PM; otherwise converts milliarcseconds per year to degrees
     * per year by dividing by 3,600,000, so 3600 mas/yr becomes 0.001 deg/yr.
     */
    public Double getRAPMInDegrees() {
        if (getRAPM() == null) return null;
        Double lDeclination = getCoordinates() == null ? null : getCoordinates().dec().inDegrees();
        return fProperMotion.getRAPM(ProperMotion.RaUnits.MAS_PER_YEAR, lDeclination) / 3600000.0;
    }

    /**
     * Same declination handling as getRAPM, but asks ProperMotion for milliarcseconds per year.
     */
    public Double getRAPMInMasPerYear() {
        if (getRAPM() == null) return null;
        Double lDeclination = getCoordinates() == null ? null : getCoordinates().dec().inDegrees();
        return fProperMotion.getRAPM(ProperMotion.RaUnits.MAS_PER_YEAR, lDeclination);
    }

    /**
     * Formatted RA PM in seconds of time per year, using the current declination when coordinates
     * exist.
     */
    public String getRAPMString() {
        Double lDeclination = getCoordinates() == null ? null : getCoordinates().dec().inDegrees();
        return fProperMotion.getRAPMString(ProperMotion.RaUnits.SEC_OF_TIME_PER_YEAR, lDeclination);
    }

    /**
     * Raw stored value as text, with no unit conversion.
     */
    public String getRAPMValueAsString() {
        return fProperMotion.fRAPMValue.getValueAsString();
    }

    /**
     * Enum constant name of the stored units, which is the form read back by RaUnits.valueOf; null
     * when no units are set.
     */
    public String getRAPMUnitsAsString() {
        ProperMotion.RaUnits lUnits = fProperMotion.fRAPMUnits.getValue();
        return lUnits == null ? null : lUnits.name();
    }

    public String getRAPMUnitsAsSerializationString() {
        return fProperMotion.fRAPMUnits.getValueAsSerializationString();
    }

    /**
     * Display form from the enum's toString; an empty string rather than null when no units are
     * set.
     */
    public String getRAPMUnitsAsFriendlyString() {
        ProperMotion.RaUnits lUnits = fProperMotion.fRAPMUnits.getValue();
        return lUnits == null ? "" : lUnits.toString();
    }

    /**
     * Exposes the live ProperMotion object, so changes made through it bypass the setters here.
     */
    public ProperMotion getProperMotion() {
        return fProperMotion;
    }

    /**
     * All three overloads delegate to ProperMotion, which owns the value and unit fields.
     */
    public void setRAPM(Double iValue, ProperMotion.RaUnits iUnits) {
        fProperMotion.setRAPM(iValue, iUnits);
    }

    public void setRAPM(String iValue, ProperMotion.RaUnits iUnits) {
        fProperMotion.setRAPM(iValue, iUnits);
    }

    public void setRAPM(String iValue, String iUnits) {
        fProperMotion.setRAPM(iValue, iUnits);
    }

    /**
     * Writes the flag field directly on the ProperMotion object.
     */
    public void setProperMotionNotApplicable(Boolean iValue) {
        fProperMotion.fNotApplicable.set(iValue);
    }

    public Boolean isProperMotionNotApplicable() {
        return fProperMotion.isNotApplicable();
    }

    /**
     * Dec proper motion in arcseconds per year; unlike RA, no declination is needed.
     */
    public Double getDecPM() {
        return fProperMotion.getDecPM(ProperMotion.DecUnits.ARCSEC_PER_YEAR);
    }

    /**
     * Arcseconds per year divided by 3600 gives degrees per year; 36 arcsec/yr becomes 0.01
     * deg/yr, and null stays null.
     */
    public Double getDecPMInDegrees() {
        if (getDecPM() == null) return null;
        return getDecPM() / 3600.0;
    }

    /**
     * Asks ProperMotion for milliarcseconds per year, the unit used by the plausibility limit.
     */
    public Double getDecPMInMasPerYear() {
        return fProperMotion.getDecPM(ProperMotion.DecUnits.MAS_PER_YEAR);
    }

    /**
     * Formatted Dec PM in arcseconds per year.
     */
    public String getDecPMString() {
        return fProperMotion.getDecPMString(ProperMotion.DecUnits.ARCSEC_PER_YEAR);
    }

    public String getDecPMValueAsString() {
        return fProperMotion.fDecPMValue.getValueAsString();
    }

    public String getDecPMUnitsAsString() {
        ProperMotion.DecUnits lUnits = fProperMotion.fDecPMUnits.getValue();
        return lUnits == null ? null : lUnits.name();
    }

    public String getDecPMUnitsAsSerializationString() {
        return fProperMotion.fDecPMUnits.getValueAsSerializationString();
    }

    public String getDecPMUnitsAsFriendlyString() {
        ProperMotion.DecUnits lUnits = fProperMotion.fDecPMUnits.getValue();
        return lUnits == null ? "" : lUnits.toString();
    }

    public void setDecPM(Double iValue, ProperMotion.DecUnits iUnits) {
        fProperMotion.setDecPM(iValue, iUnits);
    }

    public void setDecPM(String iValue, ProperMotion.DecUnits iUnits) {
        fProperMotion.setDecPM(iValue, iUnits);
    }

    public void setDecPM(String iValue, String iUnits) {
        fProperMotion.setDecPM(iValue, iUnits);
    }

    /**
     * Joins value and units with a space, writing the word null for a missing part; a value "1.5"
     * with null units gives "1.5 null".
     */
    private String concatinateValueUnits(String lValue, String lUnits) {
        return (lValue != null ? lValue : "null") + " " + (lUnits != null ? lUnits : "null");
    }

    /**
     * Empty string when no RA value is stored; otherwise ProperMotion's string is called with null
     * units and null declination, followed by the friendly unit name of the stored units.
     */
    public String getRAPMStringWithUnits() {
        if (fProperMotion.fRAPMValue.get() == null) {
            return "";
        } else {
            // Called with null units and null declination rather than a chosen unit.
            String lValue = fProperMotion.getRAPMString(null, null);
            String lUnits = getRAPMUnitsAsFriendlyString();
            return (concatinateValueUnits(lValue, lUnits));
        }
    }

    /**
     * Same pattern as the RA version, using the Dec formatter and Dec units.
     */
    public String getDecPMStringWithUnits() {
        if (fProperMotion.fDecPMValue.get() == null) {
            return "";
        } else {
            String lValue = fProperMotion.getDecPMString(null);
            String lUnits = getDecPMUnitsAsFriendlyString();
            return (concatinateValueUnits(lValue, lUnits));
        }
    }

    /**
     * Same result as getRAPMInMasPerYear, without that method's early null check.
     */
    public Double getRAPMInMas() {
        Double lDeclination = getCoordinates() == null ? null : getCoordinates().dec().inDegrees();
        return fProperMotion.getRAPM(ProperMotion.RaUnits.MAS_PER_YEAR, lDeclination);
    }

    public Double getDecPMInMas() {
        return getDecPMInMasPerYear();
    }

    /**
     * RA proper motion in arcseconds per year, again using the current declination.
     */
    public Double getRAPMInAs() {
        Double lDeclination = getCoordinates() == null ? null : getCoordinates().dec().inDegrees();
        return fProperMotion.getRAPM(ProperMotion.RaUnits.ARCSEC_PER_YEAR, lDeclination);
    }

    public Double getDecPMInAs() {
        return fProperMotion.getDecPM(ProperMotion.DecUnits.ARCSEC_PER_YEAR);
    }

    /**
     * Epoch as a decimal year, or null when unset.
     */
    public Double getEpoch() {
        return fEpoch.get();
    }

    public String getEpochAsString() {
        return fEpoch.getValueAsString();
    }

    /**
     * Null when no epoch is set; otherwise converted with decimalYearToMilliseconds.
     */
    public Long getEpochAsMilliseconds(){
        if (this.getEpoch() != null) {
            return decimalYearToMilliseconds(this.getEpoch());
        }
        return null;
    }

    /**
     * Converts a decimal year to UTC epoch milliseconds by interpolating linearly between the
     * starts of that year and the next. For 2000.5, the start is 946,684,800,000, the leap year
     * lasts 31,622,400,000 ms, and half of that gives 962,496,000,000, which is 2 July 2000 00:00
     * UTC.
     */
    public static Long decimalYearToMilliseconds(Double iDecimalYear) {
        if (iDecimalYear == null) {
            return null;
        }
        // Math.floor keeps the fraction between 0 and 1 for negative years as well.
        int lYear = (int) Math.floor(iDecimalYear);
        double lFraction = iDecimalYear - lYear;

        // Fixing the zone to UTC keeps the result independent of the machine's default time zone.
        Calendar lCal = Calendar.getInstance();
        lCal.setTimeZone(TimeZone.getTimeZone("UTC"));
        lCal.setLenient(true);
        // Clearing every field makes the calendar represent 1 January 00:00:00.000 of whatever
        // year is set next.
        lCal.clear();

        lCal.set(Calendar.YEAR, lYear);
        long lStart = lCal.getTimeInMillis();

        // Setting the following year gives the year's true length, so leap years are handled by
        // the calendar.
        lCal.set(Calendar.YEAR, lYear + 1);
        long lFinish = lCal.getTimeInMillis();

        // Rounding to the nearest millisecond keeps the result a whole long.
        return lStart + Math.round(lFraction * (lFinish - lStart));
    }

    /**
     * Stores through the field's set; the string overload parses text through setValueFromString
     * instead.
     */
    public void setEpoch(Double iEpoch) {
        fEpoch.set(iEpoch);
    }

    public void setEpoch(String iEpoch) {
        fEpoch.setValueFromString(iEpoch);
    }

    /**
     * Annual parallax in arcseconds, the unit the parallax checks assume.
     */
    public Double getParallax() {
        return fParallax.get();
    }

    /**
     * Expects a parallax to be set, since the value is unboxed for the division; arcseconds
     * divided by 3600 gives degrees.
     */
    public Double getParallaxInDegrees() {
        return getParallax() / 3600.;
    }

    /**
     * Also expects a parallax to be set; 0.5 arcsec becomes 500 mas.
     */
    public Double getParallaxInMilliArcsecs() {
        return getParallax() * 1000.;
    }

    public String getParallaxAsString() {
        return fParallax.getValueAsString();
    }

    /**
     * Error diagnostic on the parallax field: above 0.8 arcsec it is too large, and below zero too
     * small; for example 0.9 gives the too-large message.
     */
    @CosiConstraint(priority = 20)
    private void parallexCheck() {
        // A null parallax returns without calling ensureDiagnostic at all.
        if (fParallax.getValue() == null) return;
        // Zero passes both tests, so no diagnostic is raised for it.
        boolean lTooLarge = fParallax.getValue() > .800;
        boolean lTooSmall = fParallax.getValue() < 0;
        String lLargeDiagText = null;
        String lSmallDiagText = null;
        if (lTooLarge) {
            lSmallDiagText = "The parallax is too large (note units are arc seconds).";
            lLargeDiagText = "The parallax specified in Annual_Parallax is too large (it exceeds that of Proxima Cen). Please check this number and ensure that the units are arc seconds.";
        } else if (lTooSmall) {
            lSmallDiagText = "Parallax must be greater than zero.";
            lLargeDiagText = lSmallDiagText;
        }
        // The final flag decides whether the diagnostic is required; when neither limit is crossed
        // both texts are null.
        DiagnosticManager.ensureDiagnostic(fParallax, this, this, Diagnostic.ERROR, lSmallDiagText, lLargeDiagText, lTooLarge || lTooSmall);
    }

    public void setParallax(Double iAnnualParallax) {
        fParallax.set(iAnnualParallax);
    }

    public void setParallax(String iAnnualParallax) {
        fParallax.setValueFromString(iAnnualParallax);
    }

    /**
     * Joins the two names with ", "; for example "M31" and null gives "M31", while null and "X"
     * gives ", X".
     */
    public String getAlternateNames() {
        return (getAlternateName1() != null ? getAlternateName1() : "") + (getAlternateName2() != null ? (", " + getAlternateName2()) : "");
    }

    /**
     * Read through the named-property mechanism rather than from the field directly.
     */
    public String getAlternateName1() {
        return (String) getNamedProperty(fAltName1);
    }

    public void setAlternateName1(String iAlternateName) {
        setNamedProperty(fAltName1, iAlternateName);
    }

    public String getAlternateName2() {
        return (String) getNamedProperty(fAltName2);
    }

    public void setAlternateName2(String iAlternateName) {
        setNamedProperty(fAltName2, iAlternateName);
    }

    /**
     * Current selection: "Equatorial" at construction, or whatever was last selected.
     */
    public String getPositionType() {
        return fPositionType.getValue();
    }

    /**
     * Installs the matching position immediately, without waiting for the constraint to run.
     */
    public void setPositionType(String iPositionType) {
        fPositionType.setValue(iPositionType);
        setPositionForPositionType();
    }

    /**
     * Also runs as a constraint, so the position follows the selection even when the value is
     * changed without going through setPositionType.
     */
    @CosiConstraint
    private void setPositionForPositionType() {
        // A value matching none of the three constants leaves the current position in place.
        String lPositionType = getPositionType();
        if (lPositionType == EQUATORIAL) {
            setPosition(fEquatorialPosition);
        } else if (lPositionType == REGION) {
            setPosition(fRegionPosition);
        } else if (lPositionType == OFFSET) {
            setPosition(fOffsetPosition);
        }
    }

    /**
     * Empty string rather than null when there are no coordinates.
     */
    public String getCoordinateString() {
        Coords lCoords = getCoordinates();
        if (lCoords != null) {
            return lCoords.getCoordinateString();
        } else {
            return "";
        }
    }

    /**
     * Phase one reads the provisional field; later phases read the current position and return
     * null when none is installed.
     */
    public Coords getCoordinates() {
        if (isPhaseOne()) {
            return getProvisionalCoordinates();
        } else {
            if (getPosition() == null) {
                return null;
            } else {
                return getPosition().getCoordinates();
            }
        }
    }

    /**
     * Outside phase one this requires a current position, since it is dereferenced directly.
     */
    public String getCoordinatesAsString() {
        if (isPhaseOne()) {
            return getProvisionalCoordinatesAsString();
        } else {
            return getPosition().getCoordinatesAsString();
        }
    }

    public String getProvisionalCoordinatesAsString() {
        return fProvisionalCoordinates.getValueAsString();
    }

    /**
     * Provisional coordinates are what all coordinate getters return in phase one.
     */
    public Coords getProvisionalCoordinates() {
        return fProvisionalCoordinates.getValue();
    }

    /**
     * Supplier for fGalacticCoordinates; null when getCoordinates gives null, otherwise converted
     * from equatorial.
     */
    private Coords galacticCoordinates() {
        return Optional.ofNullable(getCoordinates()).map(CoordsConverter::equatorialToGalactic).orElse(null);
    }

    /**
     * Goes through the derived property rather than calling galacticCoordinates directly.
     */
    protected Coords getGalacticCoordinates() {
        return fGalacticCoordinates.get();
    }

    /**
     * Missing coordinates read as Angle.ZERO here, so a zero result cannot be told apart from an
     * absent position.
     */
    public Angle getGalacticLongitude() {
        return Optional.ofNullable(getGalacticCoordinates()).map(Coords::lon).orElse(Angle.ZERO);
    }

    public Angle getGalacticLatitude() {
        return Optional.ofNullable(getGalacticCoordinates()).map(Coords::lat).orElse(Angle.ZERO);
    }

    /**
     * Converted from equatorial on each call; missing coordinates give Angle.ZERO, as with the
     * galactic getters.
     */
    public Angle getEclipticLongitude() {
        return Optional.ofNullable(getCoordinates()).map(CoordsConverter::equatorialToEcliptic).map(Coords::lon).orElse(Angle.ZERO);
    }

    public Angle getEclipticLatitude() {
        return Optional.ofNullable(getCoordinates()).map(CoordsConverter::equatorialToEcliptic).map(Coords::lat).orElse(Angle.ZERO);
    }

    /**
     * Null unless the current position is an OffsetPosition; the reference target is then cast to
     * FixedTarget.
     */
    public FixedTarget getOffsetFromTarget() {
        FixedTarget lOffsetFromTarget = null;
        TargetPosition lPosition = getPosition();
        if (lPosition instanceof OffsetPosition) {
            OffsetPosition lOffsetPosition = (OffsetPosition) getPosition();
            lOffsetFromTarget = (FixedTarget) lOffsetPosition.getTarget();
        }
        return lOffsetFromTarget;
    }

    /**
     * Null unless the position type is offset, in which case the current position is cast to
     * OffsetPosition.
     */
    public CoordinatesOffset getOffset() {
        CoordinatesOffset lOffset = null;
        if (getPositionType() == OFFSET) {
            OffsetPosition lPosition = (OffsetPosition) getPosition();
            lOffset = lPosition.getOffset();
        }
        return lOffset;
    }

    /**
     * Phase one writes the provisional coordinates; later phases write to the current position,
     * which must be installed.
     */
    public void setCoordinates(Coords iCoordinates) {
        if (isPhaseOne()) {
            setProvisionalCoordinates(iCoordinates);
        } else {
            getPosition().setCoordinates(iCoordinates);
        }
    }

    /**
     * Same phase split as setCoordinates, parsing from text.
     */
    public void setCoordinatesFromString(String iCoordinates) {
        if (isPhaseOne()) {
            setProvisionalCoordinatesFromString(iCoordinates);
        } else {
            getPosition().setCoordinatesFromString(iCoordinates);
        }
    }

    /**
     * Phase one means an editing phase is set and not approved; with no editing phase, coordinates
     * come from the position.
     */
    protected boolean isPhaseOne() {
        ProposalPhase lPhase = fEditingPhase.get();
        return (lPhase != null) && !lPhase.isApproved();
    }

    /**
     * Updates the cache and fires a COORDINATES change from this target, so listeners on the
     * target see coordinate edits made on the position.
     */
    public void setCoordinatesCopy(Coords iCoordinates) {
        Coords lOldValue = fCoordinates;
        fCoordinates = iCoordinates;
        // Fire a property change manually
        firePropertyChange(new PropertyChangeEvent(this, COORDINATES, lOldValue, fCoordinates), false);
    }

    public void setProvisionalCoordinatesFromString(String iCoordinates) {
        fProvisionalCoordinates.setValueFromString(iCoordinates);
    }

    /**
     * Also called from the constructor with null to start the field empty.
     */
    public void setProvisionalCoordinates(Coords iCoordinates) {
        fProvisionalCoordinates.setValue(iCoordinates);
    }

    /**
     * Cached value copied from the current position.
     */
    public Double getRaUncertaintyDegrees() {
        return fRaUncertaintyDegrees;
    }

    /**
     * Updates the cache and fires an RA uncertainty change with the old and new values.
     */
    public void setRaUncertaintyDegrees(Double iRaUncDegrees) {
        Double lOldValue = fRaUncertaintyDegrees;
        fRaUncertaintyDegrees = iRaUncDegrees;
        firePropertyChange(new PropertyChangeEvent(this, RA_UNCERTAINTY_DEGREES, lOldValue, fRaUncertaintyDegrees), false);
    }

    public Double getDecUncertaintyDegrees() {
        return fDecUncertaintyDegrees;
    }

    public void setDecUncertaintyDegrees(Double iDecUncDegrees) {
        Double lOldValue = fDecUncertaintyDegrees;
        fDecUncertaintyDegrees = iDecUncDegrees;
        firePropertyChange(new PropertyChangeEvent(this, DEC_UNCERTAINTY_DEGREES, lOldValue, fDecUncertaintyDegrees), false);
    }

    /**
     * Text comes from the current position rather than from the cached degrees; empty string when
     * there is no position.
     */
    public String getRaUncertaintyAsString() {
        if (fPosition.get() == null) {
            return "";
        } else {
            return fPosition.get().getRaUncertaintyAsString();
        }
    }

    public String getDecUncertaintyAsString() {
        if (fPosition.get() == null) {
            return "";
        } else {
            return fPosition.get().getDecUncertaintyAsString();
        }
    }

    /**
     * Converts the cached degrees to arcseconds; null when no uncertainty is cached.
     */
    public Double getRaUncertaintyArcsec() {
        Double lDouble = null;
        if (fRaUncertaintyDegrees != null) {
            double lDegrees = fRaUncertaintyDegrees.doubleValue();
            // Unit conversion is delegated to DocUnits using its unit names.
            double lArcsec = DocUnits.convert(lDegrees, "DEGREE", "ARCSEC");
            // Rebuilds the Double from its own string form, so the returned value is parsed from
            // that text.
            lDouble = Double.valueOf(Double.toString(lArcsec));
        }
        return lDouble;
    }

    /**
     * Requires a non-null argument, which is unboxed; the converted degrees go through
     * setRaUncertaintyDegrees, so the change event fires.
     */
    public void setRaUncertaintyArcsec(Double iRAUncArcsec) {
        double lArcSec = iRAUncArcsec.doubleValue();
        double lDegrees = DocUnits.convert(lArcSec, "ARCSEC", "DEGREE");
        Double lDouble = Double.valueOf(Double.toString(lDegrees));
        this.setRaUncertaintyDegrees(lDouble);
    }

    /**
     * Same conversion as the RA version, applied to the cached Dec uncertainty.
     */
    public Double getDecUncertaintyArcsec() {
        Double lDouble = null;
        if (fDecUncertaintyDegrees != null) {
            double lDegrees = fDecUncertaintyDegrees.doubleValue();
            double lArcsec = DocUnits.convert(lDegrees, "DEGREE", "ARCSEC");
            lDouble = Double.valueOf(Double.toString(lArcsec));
        }
        return lDouble;
    }

    /**
     * Requires a non-null argument; stores degrees through setDecUncertaintyDegrees, which fires
     * the change event.
     */
    public void setDecUncertaintyArcsec(Double iDecUncArcsec) {
        double lArcSec = iDecUncArcsec.doubleValue();
        double lDegrees = DocUnits.convert(lArcSec, "ARCSEC", "DEGREE");
        Double lDouble = Double.valueOf(Double.toString(lDegrees));
        this.setDecUncertaintyDegrees(lDouble);
    }

    /**
     * These getters expose the property names that this class puts in its change events.
     */
    public String getCoordinatesPropertyName() {
        return COORDINATES;
    }

    public String getProvisionalCoordinatesPropertyName() {
        return PROVISIONALCOORDS;
    }

    public String getRaUncDegreesPropertyName() {
        return RA_UNCERTAINTY_DEGREES;
    }

    public String getDecUncDegreesPropertyName() {
        return DEC_UNCERTAINTY_DEGREES;
    }

    public String getPositionTypePropertyName() {
        return POSITIONTYPE;
    }

    /**
     * Null-safe comparison: with no selection all three of these checks return false.
     */
    public boolean isRegionPosition() {
        return REGION.equals(getPositionType());
    }

    public boolean isOffsetPosition() {
        return OFFSET.equals(getPositionType());
    }

    public boolean isEquatorialPosition() {
        return EQUATORIAL.equals(getPositionType());
    }

    /**
     * Subclasses return true to have the position objects configured to use a reference frame.
     */
    public boolean useReferenceFrame() {
        return false;
    }

    /**
     * Applies the same setting to all three positions, not just the current one, so a later switch
     * needs no reconfiguration.
     */
    public void configurePositionProperties() {
        final boolean lUseReferenceFrame = useReferenceFrame();
        fEquatorialPosition.configureProperties(lUseReferenceFrame);
        fRegionPosition.configureProperties(lUseReferenceFrame);
        fOffsetPosition.configureProperties(lUseReferenceFrame);
    }

    /**
     * Relays changes from the current position to this target, which only learns of them through
     * this listener.
     */
    protected class PositionListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent iEvent) {

            // Assumes every event it receives comes from a TargetPosition, which holds because it
            // is only registered on positions in setPosition.
            TargetPosition lPosition = (TargetPosition) iEvent.getSource();
            String lProp = iEvent.getPropertyName();

            if (lProp.equals(COORDINATES)) {
                setCoordinatesCopy(lPosition.getCoordinates());
                // RA PM in mas depends on declination, so a coordinate change re-runs the RA limit
                // check at once.
                ensureRaPMLimits();
            } else if (lProp.equals(RA_UNCERTAINTY_DEGREES)) {
                setRaUncertaintyDegrees(lPosition.getRaUncertaintyDegrees());
            } else if (lProp.equals(DEC_UNCERTAINTY_DEGREES)) {
                setDecUncertaintyDegrees(lPosition.getDecUncertaintyDegrees());
            } else if (lProp.equals("Diagnostics")) {
                FixedTarget.this.firePropertyChange(new PropertyChangeEvent(FixedTarget.this, iEvent.getPropertyName(), iEvent.getOldValue(), iEvent.getNewValue()));
            }

        }

    }

    /**
     * Constraint that rebuilds the display type name from the current position and position type.
     */
    @CosiConstraint
    public void setTypeName() {
        String lOldTypeName = fTypeName;
        // Compares against the region object itself; the region label includes its region type.
        if (fPosition.get() == fRegionPosition) {
            fTypeName = "Fixed Target: " + fRegionPosition.getRegionType() + " Region";
        } else {
            // For example an equatorial target becomes "Fixed Target: Equatorial".
            fTypeName = "Fixed Target: " + getPositionType();
        }
        // Fires "Type Name" with the old and new labels.
        firePropertyChange(new PropertyChangeEvent(this, "Type Name", lOldTypeName, fTypeName));
    }

    @Override
    public String getTypeName() {
        return fTypeName;
    }

    // dom stuff

    @Override
    public void initializeFromDom(Element iElement) {

        // Base fields are read first; the rest of this method fills the fields specific to fixed
        // targets.
        super.initializeFromDom(iElement);

        // Each position child found switches the type and loads that position, so if several are
        // present the last one read wins: offset over region over equatorial.
        Element lElement = iElement.getChild("EquatorialPosition");
        if (lElement != null) {
            setPositionType(EQUATORIAL);
            fEquatorialPosition.initializeFromDom(lElement);
        }
        lElement = iElement.getChild("RegionPosition");
        if (lElement != null) {
            setPositionType(REGION);
            fRegionPosition.initializeFromDom(lElement);
        }
        lElement = iElement.getChild("OffsetPosition");
        if (lElement != null) {
            setPositionType(OFFSET);
            fOffsetPosition.initializeFromDom(lElement);
        }

        // initialize alternate names
        lElement = iElement.getChild("AlternateNames");
        // Only the first two AlternateName children are used; any further ones are ignored.
        if (lElement != null) {
            Iterator<Element> iter = lElement.getChildren("AlternateName").iterator();
            if (iter.hasNext()) {
                Element lName = iter.next();
                if (lName != null) setAlternateName1(lName.getText());
                if (iter.hasNext()) {
                    lName = iter.next();
                    if (lName != null) setAlternateName2(lName.getText());
                }
            }
        }

        // A ReferenceFrame of "ICRS" marks the position ICRS with source "not supplied"; any other
        // value marks it non-ICRS and becomes the coordinate source.
        Attribute lAttribute = iElement.getAttribute("ReferenceFrame");
        if (lAttribute != null) {
            String lRefFrame = lAttribute.getValue();
            boolean lIsICRS = "ICRS".equals(lRefFrame);
            // Dereferences the current position, so a position must be installed by this point.
            getPosition().setIsICRS(lIsICRS);
            getPosition().setCoordinateSource(lIsICRS ? "not supplied" : lRefFrame);
        }

        // An explicit ICRS attribute is read after ReferenceFrame and overrides the flag set from
        // it.
        lAttribute = iElement.getAttribute("ICRS");
        if (lAttribute != null) {
            getPosition().setIsICRS(Boolean.valueOf(lAttribute.getValue()));
        }

        // Text values go through the string setters, which parse them.
        lAttribute = iElement.getAttribute("RadialVelocity");
        if (lAttribute != null) {
            this.setRadialVelocity(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Redshift");
        if (lAttribute != null) {
            this.setRedshift(lAttribute.getValue());
        }

        // RAPM and DecPM carry fixed units: seconds of time per year and arcseconds per year.
        lAttribute = iElement.getAttribute("RAPM");
        if (lAttribute != null) {
            this.setRAPM(lAttribute.getValue(), ProperMotion.RaUnits.SEC_OF_TIME_PER_YEAR);
        }

        lAttribute = iElement.getAttribute("DecPM");
        if (lAttribute != null) {
            this.setDecPM(lAttribute.getValue(), ProperMotion.DecUnits.ARCSEC_PER_YEAR);
        }

        // The separate value and unit attributes are read after RAPM and DecPM, so when both forms
        // are present these win.
        lAttribute = iElement.getAttribute("RAPMValue");
        if (lAttribute != null) {
            fProperMotion.fRAPMValue.setValueFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("RAPMUnits");
        if (lAttribute != null) {
            // Enum.valueOf throws IllegalArgumentException for an unrecognized unit name.
            fProperMotion.fRAPMUnits.setValue(ProperMotion.RaUnits.valueOf(lAttribute.getValue()));
        }

        lAttribute = iElement.getAttribute("DecPMValue");
        if (lAttribute != null) {
            fProperMotion.fDecPMValue.setValueFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("DecPMUnits");
        if (lAttribute != null) {
            fProperMotion.fDecPMUnits.setValue(ProperMotion.DecUnits.valueOf(lAttribute.getValue()));
        }

        // Parsed from text into the not-applicable flag.
        lAttribute = iElement.getAttribute("PMNotApplicable");
        if (lAttribute != null) {
            fProperMotion.fNotApplicable.setValueFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Epoch");
        if (lAttribute != null) {
            this.setEpoch(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("AnnualParallax");
        if (lAttribute != null) {
            this.setParallax(lAttribute.getValue());
        }
        // Separate ProvisionalRA and ProvisionalDEC children take priority over the
        // ProvisionalCoordinates attribute.
        String lRa = null;
        String lDec = null;
        lElement = iElement.getChild("ProvisionalRA");
        if (lElement != null) {
            lRa = lElement.getText();
        }
        lElement = iElement.getChild("ProvisionalDEC");
        if (lElement != null) {
            lDec = lElement.getText();
        }

        // If only one of RA or DEC is given, the other defaults to zero.
        if ((lRa != null) && (lDec == null)) {
            lDec = "00 00 00.00";
        } else if ((lRa == null) && (lDec != null)) {
            lRa = "00 00 00.00";
        }
        // After defaulting, RA and Dec are either both present or both absent.
        assert ((lRa != null && lDec != null) || (lRa == null && lDec == null));

        // Parses the pair in space-separated style, such as "00 00 00.00".
        if (lRa != null) {
            Coords lCoord = Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, lRa, lDec);
            setProvisionalCoordinates(lCoord);
        } else if (iElement.getAttribute("ProvisionalCoordinates") != null) {
            // Used only when neither provisional child was present.
            setProvisionalCoordinatesFromString(iElement.getAttribute("ProvisionalCoordinates").getValue());
        }

        if (iElement.getChild("TargetConfirmationChartIsUpToDate") != null) {
            // The immediate call sets the flag now; the deferred call on the Swing event thread
            // sets it again later, after ensureTargetConfirmationChartIsUpToDate may have cleared
            // it in reaction to the coordinates loaded above.
            targetConfirmationChartIsMade();
            SwingUtilities.invokeLater(this::targetConfirmationChartIsMade);
        }

        // Runs after everything is loaded, so values read for an offset target are cleared and
        // reported.
        if (isOffsetPosition()) {
            clearInheritedValuesForOffsetTarget();
        }

    }

    // Offset targets inherit epoch, annual parallax, RA and Dec proper motion and
    // reference frame from their reference target; any such values found here are
    // cleared and reported. Returns true if anything was cleared.
    public boolean clearInheritedValuesForOffsetTarget() {
        if (!isOffsetPosition()) return false;
        // Gathers one tab-indented line per cleared value; the dialog is shown only if at least
        // one line was added.
        final StringBuilder lFoundData = new StringBuilder();
        String lIndent = "\t";

        // Clear the epoch if there was a value.
        if (getEpoch() != null) {
            // Each value is recorded as text before it is cleared, so the dialog shows what was
            // removed.
            lFoundData.append("\tEpoch: " + getEpochAsString() + "\n");
            setEpoch((Double) null);
        }

        if (getParallax() != null) {
            lFoundData.append("\tParallax: " + getParallaxAsString() + "\n");
            setParallax((Double) null);
        }

        // Checked in arcseconds per year with a null declination, so the test does not depend on
        // coordinates.
        if (fProperMotion.getRAPM(ProperMotion.RaUnits.ARCSEC_PER_YEAR, null) != null) {
            lFoundData.append("\tRA Proper Motion: " + fProperMotion.getRAPMString(ProperMotion.RaUnits.ARCSEC_PER_YEAR, null) + "\n");
            setRAPM((Double) null, (ProperMotion.RaUnits) null);
        }

        if (getDecPM() != null) {
            lFoundData.append("\tDec Proper Motion: " + getDecPMString() + "\n");
            setDecPM((Double) null, (ProperMotion.DecUnits) null);
        }

        // A null or empty coordinate source counts as nothing to clear.
        if ((getPosition().getCoordinateSource() != null) && !getPosition().getCoordinateSource().isEmpty()) {
            lFoundData.append("\tReference Frame (position): " + getPosition().getCoordinateSource() + "\n");
            setReferenceFrame((String) null);
        }

        if (lFoundData.length() != 0) {
            // Shown with a null parent component.
            TinaOptionPane.showMessageDialog( //
                    null, "Data will be removed from offset target " + getName() + ".\n" + //
                            "These data were probably written using an earlier version of APT.\n" + //
                            "Values for these fields will be inherited from the reference target.\n\n" + //
                            "Deleting: \n" + lFoundData.toString(), //
                    "Data removed from offset target", 2);

            return true;
        }

        return false;

    }

    /**
     * Writes this target's state into the element; the reading counterpart is initializeFromDom.
     */
    @Override
    protected void initializeDomElement(Element iElement) {

        // Base fields are written first.
        super.initializeDomElement(iElement);

        // The AlternateNames element is added even when both names are null, leaving it empty.
        Element lAltNames = new Element("AlternateNames");
        if (getAlternateName1() != null) lAltNames.addContent(new Element("AlternateName").setText(getAlternateName1()));
        if (getAlternateName2() != null) lAltNames.addContent(new Element("AlternateName").setText(getAlternateName2()));
        iElement.addContent(lAltNames);

        // Serializes only the current position, whose element name is what initializeFromDom uses
        // to pick the position type.
        if (getPosition() != null) iElement.addContent(fPosition.get().getDomElement());

        if (getReferenceFrame() != null) iElement.setAttribute("ReferenceFrame", getReferenceFrame());
        // The ICRS flag is written whenever a position exists, so reading it back overrides the
        // flag derived from ReferenceFrame.
        Optional.ofNullable(getPosition()).map(TargetPosition::isICRS).ifPresent(icrs -> iElement.setAttribute("ICRS", icrs.toString()));

        if (getRadialVelocity() != null) iElement.setAttribute("RadialVelocity", getRadialVelocityAsString());
        if (getRedshift() != null) iElement.setAttribute("Redshift", getRedshiftAsString());

        // Writes the value and unit-name form, not the RAPM or DecPM attributes, so reading back
        // avoids their fixed units.
        if (fProperMotion.fRAPMValue.getValue() != null) iElement.setAttribute("RAPMValue", fProperMotion.fRAPMValue.toString());
        if (fProperMotion.fRAPMUnits.getValue() != null) iElement.setAttribute("RAPMUnits", fProperMotion.fRAPMUnits.getValue().name());

        if (fProperMotion.fDecPMValue.getValue() != null) iElement.setAttribute("DecPMValue", fProperMotion.fDecPMValue.toString());
        if (fProperMotion.fDecPMUnits.getValue() != null) iElement.setAttribute("DecPMUnits", fProperMotion.fDecPMUnits.getValue().name());

        // Written as text so that setValueFromString can parse it on reading.
        if (fProperMotion.fNotApplicable.getValue() != null) iElement.setAttribute("PMNotApplicable", fProperMotion.fNotApplicable.getValueAsString());

        if (getEpoch() != null) iElement.setAttribute("Epoch", getEpochAsString());
        if (getParallax() != null) iElement.setAttribute("AnnualParallax", getParallaxAsString());

        // An empty string means no provisional coordinates; the Equinox child is written, but
        // initializeFromDom does not read it.
        if (!getProvisionalCoordinatesAsString().isEmpty()) {
            iElement.setAttribute("ProvisionalCoordinates", getProvisionalCoordinatesAsString());
            iElement.addContent(new Element("Equinox").setText("J2000"));
        }

        // Only an up-to-date flag is written; its absence means out of date when read back.
        if (isTargetConfirmationChartUpToDate()) {
            iElement.addContent(new Element("TargetConfirmationChartIsUpToDate"));
        }

    }

    @Override
    public Element getDomElement() {
        // Creates a root element named XMLNAME and fills it through initializeDomElement.
        final Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * Does nothing when there are no provisional coordinates.
     */
    public void copyPhase1Position() {
        Coords lPhase1Coordinates = getProvisionalCoordinates();
        if (lPhase1Coordinates != null) {

            // RA and Dec are captured as strings before the position type changes.
            String lPhase1RA = lPhase1Coordinates.raToString();
            String lPhase1DEC = lPhase1Coordinates.decToString();

            // Switch to the equatorial position before fetching it below.
            setPositionType(EQUATORIAL);

            TargetPosition lPhase2Position = getPosition();
            // Rebuilt from the RA and Dec strings in space-separated style before being set on the
            // equatorial position.
            Coords lPhase2Coordinates = Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, lPhase1RA, lPhase1DEC);
            lPhase2Position.setCoordinates(lPhase2Coordinates);
        }
    }

    /**
     * Resets the target to an equatorial position with no proper motion.
     */
    public void initializePhase2Position() {
        setPositionType(EQUATORIAL);
        setRAPM((Double) null, (ProperMotion.RaUnits) null);
        setDecPM((Double) null, (ProperMotion.DecUnits) null);
        // Also clears the comment.
        setComment(null); // Just to leave a clean slate

    }

    // Spike Implementation

    @Override
    public double getSpikeJ2000DecDegrees() {
        // Any Throwable, such as a failure when there are no coordinates, is wrapped in a
        // VpDataUnavailableException carrying an ERROR diagnostic, so -1 is never returned.
        double lDec = -1;
        try {
            lDec = getComputedPosition().dec().inDegrees();
        } catch (Throwable lThrowable) {
            // The diagnostic names the COORDINATES property and carries the original throwable's
            // message.
            throw new VpDataUnavailableException(new Diagnostic(this, this, Diagnostic.ERROR, "Valid " + getSpikeJ2000DecDegreesPropertyName() + " have  not been specified.", lThrowable.getMessage()));
        }
        return lDec;
    }

    /**
     * RA and Dec both report the COORDINATES property.
     */
    @Override
    public String getSpikeJ2000DecDegreesPropertyName() {
        return COORDINATES;
    }

    @Override
    public double getSpikeJ2000RaDegrees() throws VpDataUnavailableException {
        // Same pattern as the Dec method: coordinates come from getComputedPosition, which is
        // phase-dependent, and failures are wrapped.
        double lRa = -1;
        try {
            lRa = getComputedPosition().ra().inDegrees();
        } catch (Throwable lThrowable) {
            throw new VpDataUnavailableException(new Diagnostic(this, this, Diagnostic.ERROR, "Valid " + getSpikeJ2000RaDegreesPropertyName() + " have  not been specified.", lThrowable.getMessage()));
        }
        return lRa;
    }

    @Override
    public String getSpikeJ2000RaDegreesPropertyName() {
        return COORDINATES;
    }

    /**
     * Reference frame diagnostics point at the coordinate source property.
     */
    @Override
    public String getReferenceFramePropertyName() {
        return COORDINATE_SOURCE;
    }

    /**
     * Error on the RA units field when a nonzero RA value has no units; a value of 0.0 or null
     * needs none.
     */
    @CosiConstraint(priority = 20)
    private void ensureRaPMUnitsSpecified() {
        DiagnosticManager.ensureDiagnostic(fProperMotion.fRAPMUnits, this, this, Diagnostic.ERROR, "RA Proper Motion units must be specified", "RA Proper Motion units must be specified", (((fProperMotion.fRAPMValue.getValue() != null) && (fProperMotion.fRAPMValue.getValue() != 0.0)) && (fProperMotion.fRAPMUnits.getValue() == null)));
    }

    // Marks the target confirmation chart out of date whenever the coordinates change.
    @CosiConstraint(priority = 0)
    private void ensureTargetConfirmationChartIsUpToDate() {
        // The result is discarded; the call exists only so that this constraint reads the
        // coordinates.
        getCoordinates();
        fTargetConfirmationChartUpToDate = false;
    }

    /**
     * Same rule for Dec: a nonzero value without units raises an error on the units field.
     */
    @CosiConstraint(priority = 20)
    private void ensureDecPMUnitsSpecified() {
        DiagnosticManager.ensureDiagnostic(fProperMotion.fDecPMUnits, this, this, Diagnostic.ERROR, "Dec Proper Motion units must be specified", "Dec Proper Motion units must be specified", (((fProperMotion.fDecPMValue.getValue() != null) && (fProperMotion.fDecPMValue.getValue() != 0.0)) && (fProperMotion.fDecPMUnits.getValue() == null)));
    }

    /**
     * Warns on the RA value when its magnitude exceeds 10,363 mas/yr; for example 12 arcsec/yr
     * becomes 12,000 mas/yr and triggers it. PositionListener also calls this directly when the
     * coordinates change.
     */
    @CosiConstraint(priority = 20)
    private void ensureRaPMLimits() {
        // Read the value and units so this constraint depends on them.
        fProperMotion.fRAPMValue.get();
        fProperMotion.fRAPMUnits.get();
        Double lDeclination = getCoordinates() == null ? null : getCoordinates().dec().inDegrees();
        // Converted to mas/yr using the current declination, so the same stored value can pass or
        // fail depending on position.
        Double lRAPM = fProperMotion.getRAPM(ProperMotion.RaUnits.MAS_PER_YEAR, lDeclination);
        boolean lDiagNeeded = ((lRAPM != null) && (Math.abs(lRAPM) > sMaxPlausiblePmMas));
        // Only the short text is given; the long text is empty.
        DiagnosticManager.ensureDiagnostic(fProperMotion.fRAPMValue, this, this, Diagnostic.WARNING, sPMLimitExplanation, "", lDiagNeeded);
    }

    @CosiConstraint(priority = 20)
    private void ensureDecPMLimits() {
        // Dec needs no declination; the same 10,363 mas/yr limit applies in either direction.
        Double lDecPM = fProperMotion.getDecPM(ProperMotion.DecUnits.MAS_PER_YEAR);
        boolean lDiagNeeded = ((lDecPM != null) && (Math.abs(lDecPM) > sMaxPlausiblePmMas));
        DiagnosticManager.ensureDiagnostic(fProperMotion.fDecPMValue, this, this, Diagnostic.WARNING, sPMLimitExplanation, "", lDiagNeeded);
    }

    @Override
    public void setStatus(int iStatus, boolean iForceValue) {
        // The base class updates the status first, and the updated fStatus is then passed to the
        // current position.
        super.setStatus(iStatus, iForceValue);
        if (getPosition() != null) getPosition().setStatus(fStatus, iForceValue);
    }

    /**
     * Has no effect when no position is installed.
     */
    protected void setUncertaintyRequired(boolean b) {
        if (getPosition() != null) getPosition().setUncertaintyRequired(b);
    }

    /**
     * Error on the first alternate name when it equals the target name, ignoring case; a null
     * alternate name never matches.
     */
    protected static Validater sTargetAltName1Checker = new Validater(new String[]{"Name", ALTNAME1}, "Alternate name must not be the same as the target name", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iTarget) {
            FixedTarget lTarget = (FixedTarget) iTarget;
            String lName = lTarget.getName();
            String lAltName1 = lTarget.getAlternateName1();
            // equalsIgnoreCase returns false for a null argument, so a missing alternate name
            // passes.
            return (lName != null && lName.equalsIgnoreCase(lAltName1));
        }

        public Diagnosable objectForDiagnostic(Diagnosable iTarget) {
            return ((FixedTarget) iTarget).fAltName1;
        }
    };

    /**
     * Error on the second alternate name when it matches the target name or the first alternate
     * name, ignoring case; a null second name passes.
     */
    protected static Validater sTargetAltName2Checker = new Validater(new String[]{"Name", ALTNAME1, ALTNAME2}, "Second alternate name must not be the same as the first alternate name, or the target name", Validater.ERROR) {

        public boolean requiresDiagnostic(Diagnosable iTarget) {
            FixedTarget lTarget = (FixedTarget) iTarget;
            String lName = lTarget.getName();
            String lAltName1 = lTarget.getAlternateName1();
            String lAltName2 = lTarget.getAlternateName2();
            return ((lAltName2 != null && (lAltName2.equalsIgnoreCase(lName))) || (lAltName2 != null && (lAltName2.equalsIgnoreCase(lAltName1))));
        }

        public Diagnosable objectForDiagnostic(Diagnosable iTarget) {
            return ((FixedTarget) iTarget).fAltName2;
        }
    };

    /**
     * Assigned in each constructor call rather than shared statically.
     */
    protected Validater sOffsetTargetChecker;
    /**
     * Error when both redshift and radial velocity are set, attached to the radial velocity field;
     * either one alone, or neither, passes.
     */
    protected static Validater sRedshiftRadVelChecker = new Validater(new String[]{REDSHIFT, RADVEL}, "Supply either Redshift or Radial Velocity, but not both.", Validater.ERROR) {

        @Override
        public boolean requiresDiagnostic(Diagnosable iTarget) {
            FixedTarget lTarget = (FixedTarget) iTarget;
            Double lRedShift = lTarget.getRedshift();
            Double lRadialVelocity = lTarget.getRadialVelocity();
            return lRedShift != null && lRadialVelocity != null;
        }

        @Override
        public Diagnosable objectForDiagnostic(Diagnosable iTarget) {
            return ((FixedTarget) iTarget).fRadVel;
        }
    };

}
