/*
 * Builds the HST phase II torus level 3 specification; each field returned by getProperties() gets
 * MTARPOS_Torus help, after which Cosi.completeInitialization runs.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.TorusLevel3Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

/**
 * Implements the TorusLevel3Specification model for HST phase II.
 */

public class HstTorusLevel3Specification extends TorusLevel3Specification {

    /**
     * Tagging before Cosi setup means the help is in place once construction ends.
     */
    public HstTorusLevel3Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstTorusLevel3Specification.class);
    }

    private void setupHelpTags() {
        TinaField[] lProperties = getProperties();
        for(TinaField lProperty:lProperties){
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Torus);
        }
    }
}
