/*
 * Builds the base Magneto level 3 specification and then gives every property it reports the help
 * entry HstPhase2HelpInfo.MTARPOS_Magneto, the same entry level 2 uses.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel3Specification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstMagnetoLevel3Specification extends MagnetoLevel3Specification {

    public HstMagnetoLevel3Specification() {
        super();

        // Must follow super() so the properties exist, and must precede completeInitialization, as
        // in the level 2 class.
        setupHelpTags();

        Cosi.completeInitialization(this, HstMagnetoLevel3Specification.class);
    }

    private void setupHelpTags() {
        TinaField[] lProperties = getProperties();
        for (TinaField lProperty : lProperties) {
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Magneto);
        }
    }
}
