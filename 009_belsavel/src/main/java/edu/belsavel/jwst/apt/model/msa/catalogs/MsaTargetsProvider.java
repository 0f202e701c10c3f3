/*
 * Exposes a set of catalog Source objects to use as targets.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.libmpt.catalogs.Source;

import java.util.Set;

public interface MsaTargetsProvider  {
    public Set<? extends Source> getTargets();
}
