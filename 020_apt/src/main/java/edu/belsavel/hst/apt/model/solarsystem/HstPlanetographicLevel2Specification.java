/*
 * Tags each field of the HST phase II planetographic level 2 specification with the
 * MTARPOS_PlanetoGraphic help entry during construction, then completes initialization through
 * Cosi.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetographicLevel2Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

/**
 * Implements the PlanetographicLevel2Specification model for HST phase II.
 */

public class HstPlanetographicLevel2Specification extends PlanetographicLevel2Specification {

    public HstPlanetographicLevel2Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstPlanetographicLevel2Specification.class);
    }

    /**
     * Loops over getProperties(); an empty array leaves nothing tagged, and the level 3 variant
     * uses the same help entry.
     */
    private void setupHelpTags() {
        TinaField[] lProperties = getProperties();
        for(TinaField lProperty:lProperties){
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_PlanetoGraphic);
        }
    }
}
