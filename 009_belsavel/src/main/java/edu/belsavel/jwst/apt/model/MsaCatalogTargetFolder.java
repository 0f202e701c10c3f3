/*
 * Acts as an auto-invisible target folder whose children are MSA catalogs and candidate source
 * catalogs, and provides reference-star catalogs for them. Reference-star catalogs from every
 * child MsaCatalog are merged per magnitude range. A Cosi constraint method pushes the catalogs
 * and candidate sets into the owning proposal's MPT context, but only when both lists are
 * non-empty. The importer is created once, bound to this folder, and kept for the folder's
 * lifetime.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.AutoInvisibleTargetFolder;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalog;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarMagnitudeRange;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.libmpt.catalogs.SourceCatalog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsaCatalogTargetFolder extends AutoInvisibleTargetFolder implements JwstReferenceStarCatalogProvider {

    private final MsaSourceImporter fImporter;

    /**
     * Package-private, so only code in this package can create the folder.
     */
    MsaCatalogTargetFolder() {
        this.fImporter = new MsaSourceImporter(this);
        Cosi.completeInitialization(this, MsaCatalogTargetFolder.class);
    }

    public List<MsaCatalog> getCatalogs() {
        return getChildren(MsaCatalog.class);
    }


    public List<SourceCatalog> getCandidateSets() {
        return getChildren(SourceCatalog.class);
    }

    @Override
    public JwstTargets getParent() {
        return (JwstTargets)super.getParent();
    }

    @Override
    public JwstProposalSpecification getTinaDocument() {
        return (JwstProposalSpecification)super.getTinaDocument();
    }

    public MsaSourceImporter getImporter() {
        return fImporter;
    }

    @Override
    public boolean hasReferenceStarCatalogs() {
        // Reports catalogs even when there are no child catalogs and the merged map is empty.
        return true;
    }

    @Override
    public Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> getReferenceStarCatalogs() {
        final Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> result = new HashMap<>();

        for (MsaCatalog cat : getCatalogs()) {
            final Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> referenceStarCatalogs =
                    cat.getReferenceStarCatalogs();
            for (JwstReferenceStarMagnitudeRange range : referenceStarCatalogs.keySet()) {
                // Sets for the same range from different catalogs are unioned, so an equal catalog
                // listed under one range by two children appears once.
                result.computeIfAbsent(range, (key) -> new HashSet<>()).addAll(referenceStarCatalogs.get(range));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "MSA Catalogs";
    }

    @CosiConstraint
    private void updateMPTContext() {
        List<SourceCatalog> lCandidateSets = getCandidateSets();
        List<MsaCatalog> lCatalogs = getCatalogs();
        // If either list is missing or empty, the MPT context is left untouched and keeps whatever
        // it held before.
        if (lCandidateSets == null || lCandidateSets.isEmpty() || lCatalogs == null || lCatalogs.isEmpty()) {
            return;
        }
        getTinaDocument().getMptContext().setCatalogs(lCatalogs);
        getTinaDocument().getMptContext().setCandidates(lCandidateSets);
    }

}
