/*
 * Builds the HST phase II standard target level 1 specification, giving its inherited fStdTarget
 * field the MTARPOS_StdTargets help entry before Cosi completes initialization.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel1Specification;
import edu.belsavel.util.HstPhase2HelpInfo;

/**
 * Implements the StandardTargetLevel1Specification model for HST phase II.
 */

public class HstStandardTargetLevel1Specification extends StandardTargetLevel1Specification {

    public HstStandardTargetLevel1Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstStandardTargetLevel1Specification.class);
    }

    /**
     * Only fStdTarget is tagged, unlike the classes that loop over getProperties().
     */
    private void setupHelpTags() {
        fStdTarget.setHelpInfo(HstPhase2HelpInfo.MTARPOS_StdTargets);
    }
}
