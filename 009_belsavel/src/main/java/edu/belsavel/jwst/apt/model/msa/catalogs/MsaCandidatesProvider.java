/*
 * Declares a one-method interface whose implementations return a list of Source or Source-subtype
 * objects.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.libmpt.catalogs.Source;

import java.util.List;

public interface MsaCandidatesProvider {

    List<? extends Source> getCandidates();
}
