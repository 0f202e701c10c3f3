/*
 * Builds the HST phase II standard target level 2 specification; the constructor tags the
 * inherited fStdTarget field with MTARPOS_StdTargets help, then calls Cosi.completeInitialization.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetLevel2Specification;
import edu.belsavel.util.HstPhase2HelpInfo;

/**
 * Implements the StandardTargetLevel2Specification model for HST phase II.
 */

public class HstStandardTargetLevel2Specification extends StandardTargetLevel2Specification {

    public HstStandardTargetLevel2Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstStandardTargetLevel2Specification.class);
    }

    /**
     * Touches fStdTarget alone; other inherited fields keep whatever help they already had.
     */
    private void setupHelpTags() {
        fStdTarget.setHelpInfo(HstPhase2HelpInfo.MTARPOS_StdTargets);
    }

}
