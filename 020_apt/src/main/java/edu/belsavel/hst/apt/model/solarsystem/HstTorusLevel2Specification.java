/*
 * Builds the HST phase II torus level 2 specification, setting the MTARPOS_Torus help entry on
 * each field from getProperties() before Cosi completes initialization.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.TorusLevel2Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

/**
 * Implements the TorusLevel2Specification model for HST phase II.
 */

public class HstTorusLevel2Specification extends TorusLevel2Specification {

    public HstTorusLevel2Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstTorusLevel2Specification.class);
    }

    /**
     * All fields share one help entry, also used by the level 3 torus specification.
     */
    private void setupHelpTags() {
        TinaField[] lProperties = getProperties();
        for(TinaField lProperty:lProperties){
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Torus);
        }
    }
}
