/*
 * Defines a special requirement that has no parameters: it reports a fixed name and an empty
 * parameter string when formatted, and passes its own class to Cosi.completeInitialization in its
 * constructor.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;

/**
 * This LimitedAccessParameter requirement does not offer any additional
 * configuration.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class SegmentGuideStarRequirement extends AbstractJwstSpecialRequirement {

    public static final String SEGMENT_GUIDE_STAR_SR = "Segment Guide Star";

    public SegmentGuideStarRequirement() {
        Cosi.completeInitialization(this, SegmentGuideStarRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        // Every instance returns the same shared constant.
        return SEGMENT_GUIDE_STAR_SR;
    }

    @Override
    public String getFormattedParameters() {
        // The result is an empty string, not null.
        return "";
    }
}
