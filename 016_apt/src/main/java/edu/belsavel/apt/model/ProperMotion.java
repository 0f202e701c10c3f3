package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

/**
 * Groups the RA and Dec proper-motion fields of one FixedTarget. It is not a document element
 * itself: every field is created with the target as parent, and the constraints below are
 * registered for this object.
 */
public class ProperMotion {

    public static final String RAPMValue = "RA PM";
    public static final String DecPMValue = "Dec PM";
    public static final String RAPMUnits = "RA PM units";
    public static final String DecPMUnits = "Dec PM units";
    public static final String NOT_APPLICABLE = "Negligible or Not Applicable";

    /**
     * An enum representing the different RA Proper motion units.
     */
    public enum RaUnits {
        MAS_PER_YEAR("mas/yr"),
        ARCSEC_PER_YEAR("arcsec/yr"),
        SEC_OF_TIME_PER_YEAR("sec of time/yr");

        private final String fLabel;

        RaUnits(String iLabel) {
            fLabel = iLabel;
        }

        @Override
        public String toString() {
            return fLabel;
        }
    }

    /**
     * An enum representing the two different DEC Proper motion units.
     */
    public enum DecUnits {
        MAS_PER_YEAR("mas/yr"),
        ARCSEC_PER_YEAR("arcsec/yr");

        private final String fLabel;

        DecUnits(String iLabel) {
            fLabel = iLabel;
        }

        @Override
        public String toString() {
            return fLabel;
        }
    }

    public final CosiConstrainedDouble fRAPMValue;
    public final CosiConstrainedDouble fDecPMValue;
    public final CosiConstrainedSelection<RaUnits> fRAPMUnits;
    public final CosiConstrainedSelection<DecUnits> fDecPMUnits;
    public final CosiBooleanField fNotApplicable;
    private final FixedTarget fTarget;


    /**
     * Constructor: Creates CoSI fields to hold the proper motion (RA and Dec values and units).
     * These fields will be children of the passed in target.
     *
     * @param   iTarget  target to use as the parent of these fields
     */
    public ProperMotion(FixedTarget iTarget) {
        fTarget = iTarget;

        // Fields for RA and Dec proper motion values.
        fRAPMValue = new CosiConstrainedDouble(iTarget, RAPMValue, false, null, null);
        fDecPMValue = new CosiConstrainedDouble(iTarget, DecPMValue, false, null, null);

        List<RaUnits> lLegalRaUnits = new Vector<>(Arrays.asList(RaUnits.values()));
        // Null is added as a legal choice so that a target with no units picked yet is still a
        // valid selection. getRAPM and getDecPM return null in that state.
        lLegalRaUnits.add(null);
        fRAPMUnits = CosiConstrainedSelection.<RaUnits>builder(iTarget, RAPMUnits, false)
                .setLegalValues(lLegalRaUnits)
                .setComparator(null)
                .build();

        List<DecUnits> lLegalDecUnits = new Vector<>(Arrays.asList(DecUnits.values()));
        lLegalDecUnits.add(null);
        fDecPMUnits = CosiConstrainedSelection.<DecUnits>builder(iTarget, DecPMUnits, false)
                .setLegalValues(lLegalDecUnits)
                .setComparator(null)
                .build();

        // Add the proper motion switch.
        fNotApplicable = new CosiBooleanField(iTarget, NOT_APPLICABLE, false);

        // Initialize the new fields.
        Cosi.completeInitialization(this, ProperMotion.class);
    }

    /**
     * Return the RA Proper Motion converted into the specified units.
     *
     * @param   iToUnits  The units that we want the RA Proper motion to be converted into
     * @param   iDeclination  In degrees, used to covert between RA Proper motion in seconds
     *                        of time and the other arcmin or arcsec
     * @return  The RA Proper Motion converted into the specified units (null if the RA PM value
     *          is not set).
     */
    public Double getRAPM(RaUnits iToUnits, Double iDeclination) {
        // Note that the raPMUnits may be null if they have not been set yet, so check.

        RaUnits lCurrUnits = fRAPMUnits.getValue();
        // Without both units known, no conversion can be chosen, so the caller gets null.
        if (iToUnits == null || lCurrUnits == null) {
            return null;
        }

        if (fRAPMValue.getValue() == null) {
            // If the PM value is set to null (this is also used as a default) the targets
            // can have PM units (selected via the combo boxes) but no PM value.
            // so return null as the value but leave the units the same.
            return null;
        }

        // From here on, fRAPMValue.getValue() is not null and lCurrUnits and iToUnits are not null.

        // Same units: no conversion needed.
        if (iToUnits == lCurrUnits) {
            return fRAPMValue.getValue();
        }

        // Example: 0.25 arcsec/yr becomes 250 mas/yr.
        if (lCurrUnits == RaUnits.ARCSEC_PER_YEAR && iToUnits == RaUnits.MAS_PER_YEAR) {
            return fRAPMValue.getValue() * 1000;
        }

        if (lCurrUnits == RaUnits.MAS_PER_YEAR && iToUnits == RaUnits.ARCSEC_PER_YEAR) {
            return fRAPMValue.getValue() / 1000;
        }

        // If translating PM in RA units to or from seconds of time, the declination in degrees is needed.
        // If that needs to be extracted from a double, it may be null, so we need to check carefully.
        if (iDeclination == null) {
            return null;
        }

        // One second of time is 15 arcsec of RA, and RA arcs shrink on the sky by cos(dec).
        // Example: 1.5 arcsec/yr at dec 60 gives 1.5 / 15 / 0.5 = 0.2 s/yr. The result grows
        // without bound as the declination nears ±90.
        if (lCurrUnits == RaUnits.ARCSEC_PER_YEAR && iToUnits == RaUnits.SEC_OF_TIME_PER_YEAR) {
            return (fRAPMValue.getValue() / 15.0) / Math.cos(Math.toRadians(iDeclination));
        }

        if (lCurrUnits == RaUnits.MAS_PER_YEAR && iToUnits == RaUnits.SEC_OF_TIME_PER_YEAR) {
            // Same as the arcsec case, scaled by 1/1000. Example: 1500 mas/yr at dec 60 gives 0.2
            // s/yr.
            return (fRAPMValue.getValue() / 15.0) / Math.cos(Math.toRadians(iDeclination)) / 1000.0;
        }

        if (lCurrUnits == RaUnits.SEC_OF_TIME_PER_YEAR && iToUnits == RaUnits.ARCSEC_PER_YEAR) {
            // Inverse of the arcsec-to-time case. Example: 0.2 s/yr at dec 60 gives 0.2 * 15 * 0.5
            // = 1.5 arcsec/yr.
            return (fRAPMValue.getValue() * 15) * Math.cos(Math.toRadians(iDeclination));
        }

        if (lCurrUnits == RaUnits.SEC_OF_TIME_PER_YEAR && iToUnits == RaUnits.MAS_PER_YEAR) {
            return (fRAPMValue.getValue() * 15) * Math.cos(Math.toRadians(iDeclination)) * 1000.0;
        }

        // Reached only if an RaUnits constant is added without a matching branch above.
        throw new UnsupportedOperationException("Unexpected conversion of units: [" + lCurrUnits + "] to [" + iToUnits + "]");
    }

    /**
     * Sort of like "get with units" but returns a String and "" instead of null if not
     * appropriate.
     */
    public String getRAPMString(RaUnits iUnits, Double iDeclination) {
        // A null request or the stored units return the stored value's own string form, with no
        // conversion and no declination needed.
        if (iUnits == null || iUnits == fRAPMUnits.get()) {
            if (fRAPMValue.get() == null) {
                return "";
            }
            return fRAPMValue.getValueAsString();
        }
        // Any other unit goes through getRAPM. Its null results (unset units or value, missing
        // declination) become "".
        Double lRAPM = getRAPM(iUnits, iDeclination);
        return (lRAPM == null) ? "" : lRAPM.toString();
    }

    /**
     * Return the DEC Proper Motion converted into the specified units.
     *
     * @param   iUnits  The units that we want the DEC Proper motion to be converted into
     * @return  The DEC Proper Motion converted into the specified units (null if the DEC PM value
     *          is not set).
     */
    public Double getDecPM(DecUnits iUnits) {
        // Note that the decPMUnits may be null if they have not been set yet, so check.
        DecUnits lCurrUnits = fDecPMUnits.getValue();
        if (iUnits == null || lCurrUnits == null) {
            return null;
        }
        if (fDecPMValue.getValue() == null) {
            // If the PM value is set to null (this is also used as a default) the targets
            // can have PM units (selected via the combo boxes) but no PM value.
            // so return null as the value but leave the units the same.
            return null;
        }

        if (iUnits == fDecPMUnits.getValue()) {
            return fDecPMValue.getValue();
        }

        if (lCurrUnits == DecUnits.ARCSEC_PER_YEAR && iUnits == DecUnits.MAS_PER_YEAR) {
            return fDecPMValue.getValue() * 1000;
        }

        if (lCurrUnits == DecUnits.MAS_PER_YEAR && iUnits == DecUnits.ARCSEC_PER_YEAR) {
            return fDecPMValue.getValue() / 1000;
        }

        // With two DecUnits every pair is handled above; this is reached only if a constant is
        // added.
        throw new UnsupportedOperationException("Unexpected conversion of units: [" + lCurrUnits + "] to [" + iUnits + "]");
    }

    /**
     * Sort of like "getDecPM with units" but returns a String and "" instead of null if not
     * appropriate.
     */
    public String getDecPMString(DecUnits iUnits) {
        if (iUnits == null || iUnits == fDecPMUnits.get()) {
            if (fDecPMValue.get() == null) {
                return "";
            }
            return fDecPMValue.toString();
        }
        Double lDecPM = getDecPM(iUnits);
        return (lDecPM == null) ? "" : lDecPM.toString();
    }

    public boolean isNotApplicable() {
        // An unset flag counts as false.
        return Optional.ofNullable((Boolean)fNotApplicable.get()).orElse(false);
    }

    /**
     * Units play no part here. Both values set, or the not-applicable flag checked, is enough.
     */
    public boolean isSpecified() {
        return isNotApplicable() ||
               (fRAPMValue.isSpecified() && fDecPMValue.isSpecified());
    }

    public void setRAPM(Double iValue, RaUnits iUnits) {
        fRAPMValue.setValue(iValue);
        fRAPMUnits.setValue(iUnits);
    }

    public void setRAPM(String iValue, RaUnits iUnits) {
        fRAPMValue.setValueFromString(iValue);
        fRAPMUnits.setValue(iUnits);
    }

    public void setDecPM(Double iValue, DecUnits iUnits) {
        fDecPMValue.setValue(iValue);
        fDecPMUnits.setValue(iUnits);
    }

    public void setDecPM(String iValue, DecUnits iUnits) {
        fDecPMValue.setValueFromString(iValue);
        fDecPMUnits.setValue(iUnits);
    }

    public void setDecPM(String iValue, String iUnits) {
        fDecPMValue.setValueFromSerializationString(iValue);
        fDecPMUnits.setValueFromSerializationString(iUnits);
    }

    public void setRAPM(String iValue, String iUnits) {
        fRAPMValue.setValueFromSerializationString(iValue);
        fRAPMUnits.setValueFromSerializationString(iUnits);
    }

    /**
     * cosiSetEditable also sets the editability of these four fields.
     */
    public void setEditable(boolean iEditable) {
        fRAPMValue.setEditable(iEditable);
        fRAPMUnits.setEditable(iEditable);
        fDecPMValue.setEditable(iEditable);
        fDecPMUnits.setEditable(iEditable);
    }

    @CosiConstraint(priority = 40)
    private void cosiMutuallyRequire() {
        // Each value becomes required as soon as the other is given, so half-entered proper motion
        // is flagged. When both are empty, neither is required.
        fRAPMValue.setRequired(fDecPMValue.isSpecified());
        fDecPMValue.setRequired(fRAPMValue.isSpecified());
    }

    @CosiConstraint(priority = 40)
    private void cosiSetEditable() {
        // Checking "not applicable" locks all four PM fields. The checkbox stays editable while no
        // value is entered, or while it is checked so it can be cleared. It locks once a value
        // exists and the box is unchecked.
        boolean lIsApplicable = !isNotApplicable();
        boolean lPMSpecified = fRAPMValue.isSpecified() || fDecPMValue.isSpecified();

        fRAPMValue.setEditable(lIsApplicable);
        fRAPMUnits.setEditable(lIsApplicable);
        fDecPMValue.setEditable(lIsApplicable);
        fDecPMUnits.setEditable(lIsApplicable);
        fNotApplicable.setEditable(!lPMSpecified || !lIsApplicable);
    }

    @CosiConstraint(priority = 20)
    private void cosiProperMotionRequiredDiagnostic() {
        // The error is raised only when some user of the target needs proper motion and
        // isSpecified() is false. It is attached to the RA value field.
        boolean lIsNeeded = !isSpecified() && fTarget.getTargetUsers().stream().anyMatch(Targeted::requiresProperMotion);
        DiagnosticManager.ensureDiagnostic(fRAPMValue,
                         DocumentModelDiagnosticText.PROPER_MOTION_REQUIRED, "Form", Severity.ERROR, lIsNeeded);
    }

}
