/*
 * Provides a JwstPrdManager for Configuration objects, backed by a shutter map factory over the
 * MSA instrument model that records stuck shutters.
 */
package edu.belsavel.jwst.msa.prd;

import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.configuration.Configuration;

public class MsaInstrumentPrd extends JwstPrdManager<Configuration> {

    /**
     * Factory method to generate provider instances.
     */
    public static MsaInstrumentPrd provider() {
        // Each call builds a new manager.
        return new MsaInstrumentPrd();
    }

    public MsaInstrumentPrd() {
        super(new PrdShutterMapFactory(MsaInstrumentModel.getInstance(), false));
    }
}
