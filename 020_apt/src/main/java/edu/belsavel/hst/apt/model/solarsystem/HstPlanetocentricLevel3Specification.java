/*
 * Gives the HST phase II planetocentric level 3 target specification one help entry,
 * MTARPOS_PlanetoCentric, on each field it exposes, then hands the object to Cosi to finish
 * initialization.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel3Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

/**
 * Implements the PlanetocentricLevel3Specification model for HST phase II.
 */

public class HstPlanetocentricLevel3Specification extends PlanetocentricLevel3Specification {

    /**
     * Help info is set before Cosi.completeInitialization, so that call already sees tagged
     * fields.
     */
    public HstPlanetocentricLevel3Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstPlanetocentricLevel3Specification.class);
    }

    private void setupHelpTags() {
        TinaField[] lProperties = getProperties();
        for(TinaField lProperty:lProperties){
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_PlanetoCentric);
        }
    }
}
