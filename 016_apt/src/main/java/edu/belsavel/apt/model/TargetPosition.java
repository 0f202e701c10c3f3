package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDouble;
import edu.belsavel.apt.Constants;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTargetPosition;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTargetPosition;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.astropos.Ap_AppInit;
import edu.belsavel.utilities.astropos.J2000Position;

import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Abstract base for a target's position. It holds the ICRS flag, the coordinate source, and RA/Dec
 * uncertainties in degrees, and it caches the resolved J2000 position and the position at a
 * requested epoch.
 */
public abstract class TargetPosition extends AbstractTinaDocumentElement implements BotTargetPosition, OpTargetPosition {

    //
    // Static constants
    //
    // Constants for units
    public final static String ARCSECS = "Arcsec";
    public final static String ARCMINS = "Arcmin";
    public final static String SECS = "Secs";
    public final static String MINS = "Mins";
    public final static String DEGREES = "Degrees";

    //
    // Instance variables
    //
    protected CosiDouble fRaUncDegrees = new CosiDouble();
    protected CosiDouble fDecUncDegrees = new CosiDouble();

    protected static Icon sIcon = null;

    public static final String ICRS = "ICRS";

    /**
     * Defaults to true, so the coordinate source stays optional until the user answers No.
     */
    public final CosiBooleanField fICRS = new CosiBooleanField(this, "Are coordinates ICRS?", true);
    public final TinaCosiStringField fCoordinateSource = new TinaCosiStringField(this, "Source of Coordinates", false);

    //
    // Constructors
    //
    public TargetPosition() {
        this(null);
    }

    public TargetPosition(Element iElement) {

        // Initialize instance variables from 'iElement' if it is non-null
        if (iElement != null) {
            // A null element leaves the defaults in place, so ICRS stays true and the source stays
            // unset.
            initializeFromDom(iElement);
        }

        // Set up the toggle fields
        fICRS.setTrueWord("Yes");
        fICRS.setFalseWord("No");

        // No FormLine for this.
        setEmbedded(true);

        // Kept last in the constructor so it runs after the DOM values and the toggle words above
        // are in place.
        Cosi.completeInitialization(this, TargetPosition.class);
    }

    //
    // Bean Methods
    //
    //
    public abstract void setupHelpTags(HelpInfo iHelpInfo);

    public Icon getIcon() {
        return sIcon;
    }

    public String getCoordinateSource() {
        return (String) getNamedProperty(fCoordinateSource);
    }

    public void setCoordinateSource(String iCoordinateSource) {
        fCoordinateSource.set(iCoordinateSource);
    }

    public String getReferenceFrame() {
        // A null flag counts as not ICRS, so the coordinate source is returned in that case.
        return Boolean.TRUE.equals(isICRS()) ? TargetPosition.ICRS : getCoordinateSource();
    }

    public void setReferenceFrame(String iCoordinateSource) {
        setCoordinateSource(iCoordinateSource);
        // The source string is stored even when it is ICRS. The flag becomes true only for an
        // exact, case-sensitive "ICRS"; null gives false.
        setIsICRS(TargetPosition.ICRS.equals(iCoordinateSource));
    }

    public Boolean isICRS() {
        return (Boolean) fICRS.get();
    }

    public void setIsICRS(Boolean iIsICRS) {
        fICRS.set(iIsICRS);
    }

    public String getPropFileReferenceFrame() {
        // String concatenation turns a null source into "Other: null".
        return Boolean.TRUE.equals(isICRS()) ? TargetPosition.ICRS : "Other: " + getCoordinateSource();
    }

    //
    // Other Public Methods
    //
    public String getPositionString() {
        return "Target Position";
    }

    // Configure the properties based on the target type available
    abstract public void configureProperties(boolean iHTExpertMode);

    abstract public Coords getCoordinates();

    abstract public String getCoordinatesAsString();

    abstract public void setCoordinates(Coords iCoordinates);

    abstract public void setCoordinatesFromString(String iCoordinates);

    //
    // DomElementProvider Methods
    //
    @Override
    public Element getDomElement() {
        Element lElement = new Element("TargetPosition");
        initializeDomElement(lElement);
        return lElement;
    }

    /**
     * Utility function to convert an offset to degrees from another unit.
     *
     * @param iOffset the offset to be converted
     * @param iFromUnits the units of the offset 'iOffset'.
     *
     * @return <code>iOffset</code> in degrees or null if units are invalid
     */
    public static Double toDegrees(Double iOffset, String iFromUnits) {

        // Returns null when the offset is null or the units match none of the constants. Matching
        // is case-sensitive, and null units give null.
        Double lRetval = null;

        if (iOffset != null) {
            if (ARCSECS.equals(iFromUnits)) {
                lRetval = iOffset / 3600;
            } else if (ARCMINS.equals(iFromUnits)) {
                lRetval = iOffset / 60;
            } else if (DEGREES.equals(iFromUnits)) {
                lRetval = iOffset;
            } else if (SECS.equals(iFromUnits)) {
                // Secs and Mins are units of time on the RA axis, where 24h is 360 degrees. So 120
                // Secs is 0.5 degrees and 30 Mins is 7.5 degrees.
                lRetval = iOffset / 240;
            } else if (MINS.equals(iFromUnits)) {
                lRetval = iOffset / 4;
            }
        }

        return lRetval;

    }

    /**
     * Method returns the position uncertainty in degrees
     */
    public Double getRaUncertaintyDegrees() {
        return (Double) fRaUncDegrees.get();
    }

    public Double getDecUncertaintyDegrees() {
        return (Double) fDecUncDegrees.get();
    }

    /**
     * Method returns the position uncertainty in string format.
     */
    public String getRaUncertaintyAsString() {

        return fRaUncDegrees.get() == null ? "" : fRaUncDegrees.get().toString();

    }

    public String getDecUncertaintyAsString() {

        return fDecUncDegrees.get() == null ? "" : fDecUncDegrees.get().toString();

    }

    /**
     * Protected method to allow target classes to set position uncertainty.
     *
     * @param iRaUncDegrees
     */
    protected void setRaUncertaintyDegrees(Double iRaUncDegrees) {

        // Set the field
        Double lOldValue = (Double) fRaUncDegrees.get();
        fRaUncDegrees.set(iRaUncDegrees);

        firePropertyChange(new PropertyChangeEvent(this, "Ra Unc Degrees", lOldValue, fRaUncDegrees), false);
    }

    protected void setDecUncertaintyDegrees(Double iDecUncDegrees) {

        // Set the field
        Double lOldValue = (Double) fDecUncDegrees.get();
        fDecUncDegrees.set(iDecUncDegrees);

        firePropertyChange(new PropertyChangeEvent(this, "Dec Unc Degrees", lOldValue, fDecUncDegrees), false);
    }

    /**
     * Here are routines for resolving coordinates of a target.
     */
    public void resolvePosition(String iDestinationEpoch, String iDestinationEquinox) {

        // Resolves only when the parent is a FixedTarget and coordinates are set. Otherwise both
        // cached positions keep the values from the last resolve.
        if (getParent() instanceof FixedTarget) {
            FixedTarget parentTarget = (FixedTarget) getParent();

            // Derive fPositionAtEpoch, the position dervied from the original coordinates
            // specified in the position panel
            if (this.getCoordinates() != null) {
                String Eq = "J2000";

                // Here we pass in the J2000 position only to be
                // compatible with the interface. Inside resolvePosition,
                // we'll investigate the class type and if it's an offset position,
                // we'll look back up to the parent target position (the FixedTarget's)
                // coordinates and use its EPOCH, PM, PARALLAX and RV
                // when determining this offset position's target coordinates.
                String Epoch = (parentTarget.getEpoch() != null) ? parentTarget.getEpoch().toString() : Eq;
                double RAPM  = (parentTarget.getRAPM() != null) ? parentTarget.getRAPM().doubleValue() : 0.0;
                double DECPM = (parentTarget.getDecPM() != null) ? parentTarget.getDecPM().doubleValue() : 0.0;
                double ANNPRLX = (parentTarget.getParallax() != null) ? parentTarget.getParallax().doubleValue() : 0.0;
                double RV = (parentTarget.getRadialVelocity() != null) ? parentTarget.getRadialVelocity().doubleValue() : 0.0;

                // The destination equinox comes before the epoch here, the reverse of this
                // method's own parameter order.
                resolvePosition(Eq, Epoch, RAPM, DECPM, ANNPRLX, RV, iDestinationEquinox, iDestinationEpoch);

            }
        }

    }

    protected J2000Position fPositionAtEpoch = null;

    public Coords getCoordinatesAtEpoch(String iDestinationEpoch, String iDestinationEquinox) {
        Coords lNewCoords = null;

        // The result is null unless both destination values are non-null, because the at-epoch
        // cache is cleared otherwise.
        resolvePosition(iDestinationEpoch, iDestinationEquinox);

        if (fPositionAtEpoch != null) {
            lNewCoords = new Coords(Angle.degrees(fPositionAtEpoch.RA_J2000), Angle.degrees(fPositionAtEpoch.DEC_J2000));
        }

        return lNewCoords;
    }

    protected J2000Position fJ2000Position = null;

    public J2000Position getJ2000Position() {
        return fJ2000Position;
    }

    /**
     * For an OffsetPosition, the reference target's coordinates, epoch and motion values replace
     * the ones passed in. If the reference target has no coordinates, the base stays at 0,0 and
     * the passed values are used.
     */
    protected void resolvePosition(String Eq, String Epoch, double RAPM, double DECPM, double ANNPRLX, double RV, String iDestinationEquinox, String iDestinationEpoch) {
        double base_ra = 0.0;
        double base_dec = 0.0;
        String use_equi = Eq;
        String use_epoch = Epoch;

        // To be safe, handle the case where we have the Eq coords (strings)
        // but they represent null.
        if (Eq != null) {

            // In this "if" block that follows, we use a reference target
            // from which to determine base_ra and base_dec (coordinates
            // of the reference target that "this", the offset position, is
            // measured from), and we use the reference target's values for
            // epoch proper motions, parallax, and RV in determining the coordinates
            // of "this", the offset position.
            if (this instanceof OffsetPosition) {
                // The reference target associated with this offset position
                Target fromTarget = ((OffsetPosition) this).getTarget();
                // An invalid reference target only logs and returns, so neither cache is
                // recomputed.
                if (fromTarget == null || !(fromTarget instanceof FixedTarget)) {
                    System.out.println("[ERROR] TargetPosition::resolvePosition: fromTarget is invalid = " + fromTarget
                            + " for OffsetPosition = " + this);
                    return;
                }
                FixedTarget fromFixedTarget = (FixedTarget) fromTarget;

                // If the position for that reference target is valid and has coordinates specified,
                // then use those coordinates and recompute them.
                if (fromFixedTarget.getPosition() != null && fromFixedTarget.getPosition().getCoordinates() != null) {
                    base_ra = fromFixedTarget.getPosition().getCoordinates().ra().inDegrees();
                    base_dec = fromFixedTarget.getPosition().getCoordinates().dec().inDegrees();
                    // The reference target's coordinates are taken as J2000.
                    use_equi = "J2000";

                    // Use this reference target's fields for epoch, proper motions,
                    // parallax, rv.
                    RAPM = (fromFixedTarget.getRAPM() != null) ? fromFixedTarget.getRAPM().doubleValue() : 0.0;
                    DECPM = (fromFixedTarget.getDecPM() != null) ? fromFixedTarget.getDecPM().doubleValue() : 0.0;
                    ANNPRLX = (fromFixedTarget.getParallax() != null) ? fromFixedTarget.getParallax().doubleValue() : 0.0;
                    RV = (fromFixedTarget.getRadialVelocity() != null) ? fromFixedTarget.getRadialVelocity().doubleValue() : 0.0;
                    use_epoch = (fromFixedTarget.getEpoch() != null) ? String.valueOf(fromFixedTarget.getEpoch()) : use_equi;
                }
            }

            // An empty or null epoch falls back to the equinox name, e.g. "J2000".
            if (use_epoch == null || use_epoch.length() == 0) {
                use_epoch = use_equi;
            }
            Calculate_Absolute_Coordinates(use_equi, use_epoch, RAPM, DECPM, ANNPRLX, RV, base_ra, base_dec, iDestinationEpoch, iDestinationEquinox);

            // Set the flag to indicate the position is resolved
            // (e.g. our caches are valid)
            fJ2000Position.fPositionResolved = true;
        }
    }

    /**
     * These public fields hold values from the most recent call to Calculate_Absolute_Coordinates.
     */
    public double cos_dec = 0.0;
    public double out_ra_off = 0.0;

    public double RA = 0.0;
    public double DEC = 0.0;
    public double unc1 = 0.0;
    public double unc2 = 0.0;
    public double ra_off = 0.0;
    public double dec_off = 0.0;
    public double radius = 0.0;

    /*
     * This method does the actual resolving of the coordinates
     * based on all the values given to it.
     */
    protected void Calculate_Absolute_Coordinates(String Equinox, String Epoch, double RAPM, double DECPM, double PRLX, double RV, double base_ra, double base_dec, String iDestinationEpoch, String iDestinationEquinox) {

        // Both uncertainties must be set before resolving, since unboxing a null Double throws
        // NullPointerException.
        unc1 = (Double) fRaUncDegrees.get();
        unc2 = (Double) fDecUncDegrees.get();

        if (this instanceof EquatorialPosition) {

            // Get a shortcut to the coordinate values
            RA = getCoordinates().ra().inDegrees();
            DEC = getCoordinates().dec().inDegrees();
            cos_dec = Math.cos(Math.toRadians(DEC));

        } else if (this instanceof RegionPosition) {

            // Get a shortcut to the coordinate values
            RA = getCoordinates().ra().inDegrees();
            DEC = getCoordinates().dec().inDegrees();
            cos_dec = Math.cos(Math.toRadians(DEC));
            // The radius is updated only for circular regions; other region types leave the
            // previous value.
            if ((((RegionPosition) this).getRegionType()).equalsIgnoreCase("Circular")) {
                radius = (((RegionPosition) this).getRadius()).inDegrees();
            }

        } else if (this instanceof OffsetPosition) {
            // The cosine of the reference declination scales the RA offset. For example, 0.01
            // degrees at declination 60 gives out_ra_off 0.005, while RA itself adds the unscaled
            // offset.
            cos_dec = Math.cos(Math.toRadians(base_dec));

            // The offsets and their units must be set and recognized. A null from toDegrees cannot
            // be unboxed into a double.
            double craoff = toDegrees(
                                ((OffsetPosition) this).getRAOff(),
                                ((OffsetPosition) this).getRAOffUnits()
                            );

            double cdecoff = toDegrees(
                                 ((OffsetPosition) this).getDecOff(),
                                 ((OffsetPosition) this).getDecOffUnits()
                             );

            ra_off = craoff;
            dec_off = cdecoff;
            out_ra_off = ra_off * cos_dec;
            // The sum is not wrapped into 0-360, so 359.5 plus 1 gives 360.5.
            RA = Add_Degrees(base_ra, craoff);
            DEC = Add_Degrees(base_dec, cdecoff);
        }

        // Note, we have to perform an internal resolve here on J2000 coordinates
        // because in order to handle the transform to the DestinationEquinox,
        // we must have the transformation from the Equinox, Epoch and proper motions
        // back to an absolute fixed frame, e.g. J2000.
        fJ2000Position = Ap_AppInit.ap_j2000(RA, DEC, Equinox, RAPM, DECPM, Epoch, PRLX,RV);
        // The at-epoch position needs both destination values; otherwise it is cleared while the
        // J2000 position is still computed.
        if (iDestinationEpoch != null && iDestinationEquinox != null) {
            fPositionAtEpoch = Ap_AppInit.computePositionAtEpoch(RA, DEC, Equinox, RAPM, DECPM, Epoch, PRLX,RV, iDestinationEquinox, iDestinationEpoch);
        } else {
            fPositionAtEpoch = null;
        }
    }

    /**
     * The radian round trip gives d1 + d2 up to floating-point rounding, with no wrapping.
     */
    protected double Add_Degrees(double d1, double d2) {
        double r1 = Math.toRadians(d1);
        double r2 = Math.toRadians(d2);
        return Math.toDegrees(r1 + r2);
    }

    /**
     * Makes the position editable unless the status is one of the
     * UNEDITABLE_STATUSES.
     */
    public void setStatus(int iStatus, boolean iForceValue) {
        // Editability depends only on whether the status is in the uneditable set.
        boolean isUneditableStatus
            = (Constants.UNEDITABLE_STATUSES.contains(iStatus));
        setEditable(!isUneditableStatus);
    }


    public void setUncertaintyRequired(boolean b) {

    }
    
    @CosiConstraint(priority=20)
    private void cosiConfigureCoordinateSourceField() {
        // The source is required only when the flag is explicitly false; a null flag leaves it
        // optional.
        fCoordinateSource.setRequired(Boolean.FALSE.equals(isICRS()));
    }

    static {
        try {
            // If loading fails, sIcon stays null and getIcon returns null. The form builder is
            // registered either way.
            sIcon = new ImageIcon(TargetPosition.class.getResource("/resources/images/TargetPositionIcon.gif"));
        } catch (Exception e) {
        }
        FormFactory.registerFormBuilder(TargetPosition.class, new DefaultDocumentModelFormBuilder());
    }
}
