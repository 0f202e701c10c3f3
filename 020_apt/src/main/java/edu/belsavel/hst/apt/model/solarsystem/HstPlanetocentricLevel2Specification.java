/*
 * Builds the base planetocentric level 2 specification and then gives every property it reports
 * the help entry HstPhase2HelpInfo.MTARPOS_PlanetoCentric.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PlanetocentricLevel2Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstPlanetocentricLevel2Specification extends PlanetocentricLevel2Specification {

    public HstPlanetocentricLevel2Specification() {
        super();

        // Runs after super() so getProperties sees the base class's fields, and before
        // completeInitialization, matching the Magneto specifications.
        setupHelpTags();

        Cosi.completeInitialization(this, HstPlanetocentricLevel2Specification.class);
    }

    private void setupHelpTags() {
        TinaField[] lProperties = getProperties();
        for (TinaField lProperty : lProperties) {
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_PlanetoCentric);
        }
    }
}
