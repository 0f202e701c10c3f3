/*
 * Gives every property of a comet target the same HST comet help entry.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstCometSpecification extends CometSpecification {

    public HstCometSpecification() {
        Cosi.completeInitialization(this, HstCometSpecification.class);
    }

    @Override
    protected void setupHelpTags() {
        // Each field receives one identical help tag; there is no per-field help.
        TinaField[] lProperties = getProperties();
        for (TinaField lProperty : lProperties) {
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Comet);
        }
    }
}
