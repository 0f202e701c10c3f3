/*
 * Builds the HST phase II position angle level 2 specification, attaching MTARPOS_PosAngle help to
 * each of its fields in the constructor and then letting Cosi finish initialization.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.PositionAngleLevel2Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

/**
 * Implements the PositionAngleLevel2Specification model for HST phase II.
 */

public class HstPositionAngleLevel2Specification extends PositionAngleLevel2Specification {

    public HstPositionAngleLevel2Specification() {
        setupHelpTags();
        Cosi.completeInitialization(this, HstPositionAngleLevel2Specification.class);
    }

    /**
     * Every field gets the same help entry; no field is singled out.
     */
    private void setupHelpTags() {
        TinaField[] lProperties = getProperties();
        for(TinaField lProperty:lProperties){
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_PosAngle);
        }
    }
}
