/*
 * Holds one integer field with a minimum of 1 and no upper bound passed in. The constructor
 * registers a warning constraint that fires when the requirement sits on an observation whose
 * template is not a NIRSpec target acquisition using MSATA. The string constructor runs the
 * default one first and then parses the value.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

/**
 * The most reference stars an MSA target acquisition may use in a visit, overriding the PRD's
 * value. It is meant for NIRSpec observations whose TA method is MSATA.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class MaxReferenceStarsRequirement extends AbstractJwstSpecialRequirement {

    public static final String MAX_REFERENCE_STARS_FIELD = "Maximum Reference Stars";

    /**
     * A null is passed as the upper bound, so only the minimum of 1 is given here.
     */
    private final CosiConstrainedInt fMaxReferenceStars = new CosiConstrainedInt(this, MAX_REFERENCE_STARS_FIELD, true, 1, null);

    public MaxReferenceStarsRequirement() {
        setProperties(fMaxReferenceStars);
        // The constraint is handed to Propagator, which calls isDiagNeeded to decide whether to
        // show the warning.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAX_REFERENCE_STARS_SR, this, Severity.WARNING) {
            @Override
            public boolean isDiagNeeded() {
                // With no observation yet, for example before the requirement is attached, no
                // warning is raised.
                JwstObservation lObs = getObservation();
                // Take a NirSpecTargetAcqTemplate whose TA method is MSATA: the inner test is
                // true, so the result is false and no warning appears. Any other template or TA
                // method gives true and raises the warning.
                return (lObs != null) && !((lObs.getTemplate() instanceof NirSpecTargetAcqTemplate lTa)
                        && lTa.getTaMethod() == NirSpecTaMethod.MSATA);
            }

            @Override
            public Object[] getDiagStringArgs() {
                // The diagnostic text takes no arguments.
                return new Object[0];
            }
        });
        Cosi.completeInitialization(this, MaxReferenceStarsRequirement.class);
    }

    public MaxReferenceStarsRequirement(String iValue) {
        this();
        // this() runs first so that the field and the constraint exist before the string is
        // parsed.
        fMaxReferenceStars.setValueFromString(iValue);
    }

    @Override
    public String getRequirementNameForFormat() {
        return MAX_REFERENCE_STARS_FIELD;
    }

    @Override
    public String getFormattedParameters() {
        // When the field holds no value, a placeholder is shown instead.
        return getStringOrPlaceholder(fMaxReferenceStars);
    }

    public Integer getValue() {
        return fMaxReferenceStars.get();
    }

    public String getValueAsString() {
        return fMaxReferenceStars.getValueAsString();
    }

}
