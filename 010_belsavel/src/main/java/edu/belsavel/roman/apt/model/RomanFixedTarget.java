/*
 * Models a Roman fixed target, which has only an equatorial position and no flux, plus a flag that
 * marks it as a target-of-opportunity sample. The constructor fixes the position type, sets the
 * name rule, lists the fields, adds the unused-target constraint and ends with
 * Cosi.completeInitialization.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.utilities.ArrayUtils;

/**
 * Fixed target for Roman: an equatorial position only. A target may be marked as the sample
 * target of a target of opportunity.
 */
public class RomanFixedTarget extends FixedTarget implements RomanTarget, RomanTarget.RomanTargetSelection {

    /**
     * Also the name given to the flag's CosiBooleanField.
     */
    public static final String TOO_SAMPLE_TARGET = "Target of Opportunity Sample Target";

    /**
     * The UID is the target number as a string, so it follows renumbering.
     */
    static final UIdGenerator<RomanFixedTarget> UID_GENERATOR = target -> String.valueOf(target.getNumber());

    private final CosiBooleanField fToOSampleTarget = new CosiBooleanField(this, TOO_SAMPLE_TARGET, false);

    public RomanFixedTarget() {
        setPositionType(EQUATORIAL);
        fName.setRE(sJwstStyleTargetNameRegex, "Only letters, numerals, '.', '+', '_' and '-' are allowed in target names. " +
                "Blank spaces are not allowed. Target names are limited to 2 to 31 characters.");
        // Names keep the case the user typed.
        fName.setUpperCase(false);
        fToOSampleTarget.set(false);

        // The list joins the identifying fields and the flag with the equatorial position's own
        // fields, then proper motion, epoch, parallax and comments.
        setProperties((TinaField[]) ArrayUtils.addArrays(
                new TinaField[]{(TinaField) fNumber, (TinaField) fName, (TinaField) fArchiveName, fCategory, fDescription, fToOSampleTarget},
                new TinaField[][]{fEquatorialPosition.getProperties(),
                        {(TinaField) fProperMotion.fNotApplicable, (TinaField) fProperMotion.fRAPMValue,
                                fProperMotion.fRAPMUnits, (TinaField) fProperMotion.fDecPMValue, fProperMotion.fDecPMUnits,
                                (TinaField) fEpoch, (TinaField) fParallax, (TinaField) fComments}
                }));

        Propagator.addConstraint(new RomanUnusedTargetDiagnosticConstraint<>(this));

        // Called last, once every field and the constraint exist.
        Cosi.completeInitialization(this, RomanFixedTarget.class);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        // Throws ClassCastException if the target sits in a document other than a
        // RomanProposalSpecification.
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public EquatorialPosition getPosition() {
        return fEquatorialPosition;
    }

    public boolean isToOSampleTarget() {
        // True only when the field holds Boolean.TRUE; a null value reads as false.
        return fToOSampleTarget.get() == Boolean.TRUE;
    }

    /**
     * A null value, as read from a file without the flag, counts as false.
     */
    public void setToOSampleTarget(Boolean iToOSampleTarget) {
        fToOSampleTarget.set(Boolean.TRUE.equals(iToOSampleTarget));
    }

    @Override
    public TargetType getType() {
        return TargetType.FIXED;
    }

    @Override
    public FluxInformation getFluxInformation() {
        // Roman targets carry no flux information, so callers get null.
        return null;
    }

    @Override
    public java.util.List<String> getLegalCategories() {
        // A class method would win over the interface default, so these overrides pick
        // RomanTarget's lists over those inherited from FixedTarget.
        return RomanTarget.super.getLegalCategories();
    }

    @Override
    public java.util.List<String> getValidDescriptions(String iCategory) {
        return RomanTarget.super.getValidDescriptions(iCategory);
    }
}
