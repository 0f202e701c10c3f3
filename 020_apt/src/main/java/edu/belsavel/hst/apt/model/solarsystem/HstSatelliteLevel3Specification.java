/*
 * Builds the HST phase II satellite level 3 specification, giving each field returned by
 * getProperties() the MTARPOS_Sat help entry, then calling Cosi.completeInitialization.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.SatelliteLevel3Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

/**
 * Implements the SatelliteLevel3Specification model for HST phase II.
 */

public class HstSatelliteLevel3Specification extends SatelliteLevel3Specification {

    /**
     * Tagging comes first, so fields carry help by the time Cosi finishes setup.
     */
    public HstSatelliteLevel3Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstSatelliteLevel3Specification.class);
    }

    private void setupHelpTags() {
        TinaField[] lProperties = getProperties();
        for(TinaField lProperty:lProperties){
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Sat);
        }
    }
}
