/*
 * Builds the HST phase II position angle level 3 specification; each field from getProperties()
 * receives MTARPOS_PosAngle help before Cosi.completeInitialization runs.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel3Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

/**
 * Implements the PositionAngleLevel3Specification model for HST phase II.
 */

public class HstPositionAngleLevel3Specification extends PositionAngleLevel3Specification {

    public HstPositionAngleLevel3Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstPositionAngleLevel3Specification.class);
    }

    /**
     * Runs once, from the constructor, over the array getProperties() returns at that moment.
     */
    private void setupHelpTags() {
        TinaField[] lProperties = getProperties();
        for(TinaField lProperty:lProperties){
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_PosAngle);
        }
    }
}
