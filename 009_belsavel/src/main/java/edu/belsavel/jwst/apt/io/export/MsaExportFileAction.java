/*
 * Base class for MSA export actions that share a proposal document. It adds sourceType, which
 * labels a source by its role in a planned MSA configuration.
 */
package edu.belsavel.jwst.apt.io.export;

import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.util.Set;

public abstract class MsaExportFileAction extends TinaExportFileAction<JwstProposalSpecification> {
    /**
     * Passes the menu label and proposal through to the superclass unchanged.
     */
    public MsaExportFileAction(String name, JwstProposalSpecification iDocument) {
        super(name, iDocument);
    }
    /**
     * Drivers are checked before fillers, so a source in both is "Primary". A source in neither is
     * "Contaminant", and a null source is "Background".
     */
    protected String sourceType(PlannedConfiguration config, Source source) {
        final Set<? extends Source> primaries = config.getDrivers();
        final Set<? extends Source> fillers = config.getFillers();
        if ((source != null) && primaries.contains(source)) {
            return "Primary";
        }
        else if ((source != null) && fillers.contains(source)) {
            return "Filler";
        }
        else {
            return source != null ? "Contaminant" : "Background";
        }
    }
}
