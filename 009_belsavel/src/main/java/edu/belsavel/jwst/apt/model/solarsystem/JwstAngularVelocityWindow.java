/*
 * Adapts the angular rate window for JWST and adds two velocity-limit diagnostics. A WARNING is
 * raised above the science or survey limit for the proposal's category, and an ERROR at or above
 * the overall maximum. The limits are read once at class load. A priority-20 Cosi constraint
 * re-evaluates whether the field settings qualify and registers both diagnostics, which then read
 * the fields when evaluated.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.model.solarsystem.AngularVelocityWindow;
import edu.belsavel.apt.model.solarsystem.SolarSystemConstants;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Collection;

public class JwstAngularVelocityWindow extends AngularVelocityWindow {

    /**
     * Read once from the PrdManager singleton when the class loads. Later PRD changes are not seen
     * by these constants.
     */
    protected static final double MAX_MOVING_TARGET_SCIENCE_VELOCITY = PrdManager.getInstance().getMaxMovingTargetScienceVelocity();
    protected static final double MAX_MOVING_TARGET_SURVEY_VELOCITY = PrdManager.getInstance().getMaxMovingTargetSurveyVelocity();
    /**
     * The system property max.moving.target.velocity, when set, replaces the PRD value.
     * Double.valueOf throws NumberFormatException during class initialization if the property is
     * not numeric.
     */
    protected static final double MAX_MOVING_TARGET_VELOCITY
            = System.getProperty("max.moving.target.velocity") != null
                    ? Double.valueOf(System.getProperty("max.moving.target.velocity"))
                    : PrdManager.getInstance().getMaxMovingTargetVelocity();
    /**
     * Multiplies an arcsec value into milliarcsec, e.g. 0.25 arcsec becomes 250.
     */
    protected static final double ARCSEC_TO_MILLIARCSEC_CONVERSION_CONSTANT = 1000;

    public JwstAngularVelocityWindow(String iObject1, String iObserver, String iCondition, String iVelocity) {
        // Passes null as the second object because an angular rate involves only one body.
        super(iObject1, null, iObserver, iCondition, iVelocity, JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ANGRATE);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstAngularVelocityWindow.class);
    }

    public JwstAngularVelocityWindow() {
        super("JWST", JwstSolarSystemConstants.CONDITIONS);
        fWithin.setHelpInfo(JwstHelpInfo.SR_WINDOW_ANGRATE);
        addValidater(new JwstDefaultObserverCheck());
        Cosi.completeInitialization(this, JwstAngularVelocityWindow.class);
    }

    @Override
    protected String getFormattedString(boolean iReturnNumbersAsStrings) {
        return getFormattedCommand("ANGULAR RATE", iReturnNumbersAsStrings);
    }

    @Override
    public Collection<SolarSystemTargetsChoice> getStdTargets() {
        return SolarSystemConstants.fCommonStdTargets;
    }

    /*
     * These constraints are specific to target moving velocity.
     * The input velocity is converted to milliarcsec, the unit of the PRD limits, and compared
     * against the science/survey limit (WARNING) and the overall maximum (ERROR).
     */
    @CosiConstraint(priority = 20)
    protected void addDiagnosticConstraints() {

        // Captured each time the constraint runs. It requires observer "JWST", no second object, a
        // LESS THAN or GREATER THAN condition and a velocity. For example, a LESS THAN condition
        // with JWST as the observer and a velocity set qualifies, while any other observer
        // disables both diagnostics.
        final boolean fFieldConfigApplicable = ((fObserver.get() != null
                && fObserver.getValueAsString().equals("JWST")
                && !fObject2.isSpecified())
                && (fCondition.get() != null
                && (((String)fCondition.getValue()).equals("LESS THAN") || ((String)fCondition.getValue()).equals("GREATER THAN"))
                && fVelocity.get() != null));

        // The proposal and category are captured when this constraint object is created. With no
        // document the category is null and the warning is suppressed.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAX_MOVING_TARGET_SCI_SUR_VELOCITY_EXCEEDED, this) {

            JwstProposalSpecification fProp = (JwstProposalSpecification)JwstAngularVelocityWindow.this.getTinaDocument();
            JwstProposalInformation.Category fCategory = fProp != null ? fProp.getProposalInformation().getCategory() : null;

            @Override
            public Object[] getDiagStringArgs() {
                // SURVEY proposals report the survey limit with a suffix; every other category
                // reports the science limit with an empty suffix.
                return fCategory.equals(JwstProposalInformation.Category.SURVEY)
                        ? new Object[]{MAX_MOVING_TARGET_SURVEY_VELOCITY, " for SURVEY programs"}
                        : new Object[]{MAX_MOVING_TARGET_SCIENCE_VELOCITY, ""};
            }

            @Override
            public boolean isDiagNeeded() {
                if (fCategory == null) {
                    return false;
                }

                // Picks the survey limit for SURVEY proposals and the science limit otherwise.
                double lMaxVelocity = fCategory.equals(JwstProposalInformation.Category.SURVEY)
                        ? MAX_MOVING_TARGET_SURVEY_VELOCITY : MAX_MOVING_TARGET_SCIENCE_VELOCITY;
                // The cases, in order: below the category limit, no warning; exactly at it, a
                // warning only for GREATER THAN with Within; between it and the overall maximum, a
                // warning; exactly at the maximum, a warning unless it is GREATER THAN with
                // Within, which the error reports instead; above the maximum, no warning here,
                // since the error covers it.
                if (fFieldConfigApplicable) {
                    Double lVelocityConverted = ((Double)fVelocity.get()) * ARCSEC_TO_MILLIARCSEC_CONVERSION_CONSTANT;
                    if (lVelocityConverted < lMaxVelocity) {
                        return false;
                    }
                    if (lVelocityConverted == lMaxVelocity) {
                        return ((String)fCondition.getValue()).equals("GREATER THAN") && ((String)fWithin.getValue()).equals("Within");
                    }
                    if (lVelocityConverted < MAX_MOVING_TARGET_VELOCITY) {
                        return true;
                    }
                    if (lVelocityConverted == MAX_MOVING_TARGET_VELOCITY) {
                        return !((String)fCondition.getValue()).equals("GREATER THAN") || !((String)fWithin.getValue()).equals("Within");
                    }
                }
                return false;
            }

            @Override
            public Severity getSeverity() {
                return Severity.WARNING;
            }

            @Override
            public DiagnosticConstraintTextSource getIdentifier() {
                return JwstDiagnosticText.MAX_MOVING_TARGET_SCI_SUR_VELOCITY_EXCEEDED;
            }
        });

        // The ERROR diagnostic ignores proposal category. It stays silent below the overall
        // maximum. Exactly at the maximum it fires only for GREATER THAN with Within, and above
        // the maximum it always fires.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAX_MOVING_TARGET_VELOCITY_EXCEEDED, this) {

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{MAX_MOVING_TARGET_VELOCITY};
            }

            @Override
            public boolean isDiagNeeded() {
                if (fFieldConfigApplicable) {
                    Double lVelocityConverted = ((Double)fVelocity.get()) * ARCSEC_TO_MILLIARCSEC_CONVERSION_CONSTANT;
                    if (lVelocityConverted < MAX_MOVING_TARGET_VELOCITY) {
                        return false;
                    }
                    if (lVelocityConverted == MAX_MOVING_TARGET_VELOCITY) {
                        return ((String)fCondition.getValue()).equals("GREATER THAN") && ((String)fWithin.getValue()).equals("Within");
                    }
                    return true;
                }

                return false;
            }

            @Override
            public Severity getSeverity() {
                return Severity.ERROR;
            }
        });
    }

}
