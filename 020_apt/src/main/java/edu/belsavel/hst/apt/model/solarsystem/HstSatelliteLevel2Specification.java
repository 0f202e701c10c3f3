/*
 * Builds the HST phase II satellite level 2 specification, assigning the MTARPOS_Sat help entry to
 * every field from getProperties() before Cosi completes initialization.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel2Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

/**
 * Implements the SatelliteLevel2Specification model for HST phase II.
 */

public class HstSatelliteLevel2Specification extends SatelliteLevel2Specification {

    public HstSatelliteLevel2Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstSatelliteLevel2Specification.class);
    }

    /**
     * The level 3 satellite specification uses this same help entry.
     */
    private void setupHelpTags() {
        TinaField[] lProperties = getProperties();
        for(TinaField lProperty:lProperties){
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Sat);
        }
    }
}
