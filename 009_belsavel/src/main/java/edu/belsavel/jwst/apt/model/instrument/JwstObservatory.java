package edu.belsavel.jwst.apt.model.instrument;

import java.util.List;

/**
 * The instruments of the observatory: the science instruments first, then the guider and the
 * engineering ones (wavefront sensing and control, spacecraft).
 */
public final class JwstObservatory {

    private JwstObservatory() {
    }

    /**
     * Reaching each instrument's singleton also registers its templates.
     */
    public static List<JwstInstrument> getInstruments() {
        return List.of(MiriInstrument.getInstance(), NirCamInstrument.getInstance(), NirSpecInstrument.getInstance(),
                NirissInstrument.getInstance(), FgsInstrument.getInstance(), WfscInstrument.getInstance(), ScInstrument.getInstance());
    }

}
