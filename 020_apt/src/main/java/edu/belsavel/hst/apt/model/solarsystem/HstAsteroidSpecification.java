/*
 * Gives every property of an asteroid target the same HST asteroid help entry.
 */
package edu.belsavel.hst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase2HelpInfo;

public class HstAsteroidSpecification extends AsteroidSpecification {

    public HstAsteroidSpecification() {
        Cosi.completeInitialization(this, HstAsteroidSpecification.class);
    }

    @Override
    protected void setupHelpTags() {
        // Each field gets the same help tag, including any the base class adds later to
        // getProperties.
        TinaField[] lProperties = getProperties();
        for (TinaField lProperty : lProperties) {
            lProperty.setHelpInfo(HstPhase2HelpInfo.MTARPOS_Asteroid);
        }
    }

}
