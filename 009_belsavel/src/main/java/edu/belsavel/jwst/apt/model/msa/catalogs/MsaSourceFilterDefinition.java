/*
 * A filter definition is a document element that builds a predicate over MsaSource values and
 * reports diagnostics about its own settings.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import java.util.List;

public interface MsaSourceFilterDefinition extends TinaDocumentElement {
    public MsaSourceFilter createFilter();
    public List<Diagnostic> getDiagnostics();
}
