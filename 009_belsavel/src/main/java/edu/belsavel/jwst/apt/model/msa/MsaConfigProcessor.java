/*
 * Returns a leading slice of the candidate set's source list, capped at ten entries, as the target
 * set; both arguments must be non-null, and an empty source list is returned as is.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;

import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;

import java.util.List;

public class MsaConfigProcessor {

    static List<MsaSource> calculateTargetSet(ShutterConfiguration iConfig, MsaCandidateSet iSet) {
        Preconditions.checkNotNull(iConfig, "Shutters must exist.");
        Preconditions.checkNotNull(iSet, "Candidate set must exist.");
        List<MsaSource> entries = iSet.getSources();
        if (entries.isEmpty()) {
            return entries;
        }
        int maxTargets = 10;
        return entries.subList(0, Math.min(maxTargets, entries.size() - 1));
    }
}
