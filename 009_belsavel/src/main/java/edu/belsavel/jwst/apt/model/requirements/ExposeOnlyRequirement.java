package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Expose only, with no mechanism commanding. It has no parameters; only the templates marked
 * ExposeOnlyAllowed may use it.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class ExposeOnlyRequirement extends AbstractJwstSpecialRequirement {

    /**
     * Marks a template class whose observations may carry this requirement.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ExposeOnlyAllowed {
    }

    public ExposeOnlyRequirement() {
        Cosi.completeInitialization(this, ExposeOnlyRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Expose Only";
    }

    @Override
    public String getFormattedParameters() {
        return "";
    }

}
