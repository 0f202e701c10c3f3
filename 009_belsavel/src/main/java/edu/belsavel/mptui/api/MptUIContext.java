package edu.belsavel.mptui.api;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.libmpt.MptContext;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The MSA planning state of one document as the planning window shows it: the source catalogs and
 * candidate sets the document offers, the plans made from them (held by the planning engine's
 * context) and the actions through which the window works on the document.
 */
public class MptUIContext {

    private final MptClient fClient;
    private final MptContext fMpt;
    private final MptUiActions fActions;
    private final CosiObject<List<SourceCatalog>> fCatalogs = new CosiObject<>(List.of());
    private final CosiObject<List<SourceCatalog>> fCandidates = new CosiObject<>(List.of());

    public MptUIContext(MptClient iClient, InstrumentModel<?> iModel, MptUiActions iActions) {
        fClient = iClient;
        fMpt = MptContext.newContext(iModel);
        fActions = iActions;
    }

    public MptClient client() {
        return fClient;
    }

    /**
     * The planning engine's context: the instrument model and the plans made so far.
     */
    public MptContext mpt() {
        return fMpt;
    }

    public MptUiActions actions() {
        return fActions;
    }

    public List<SourceCatalog> getCatalogs() {
        return fCatalogs.get();
    }

    public void setCatalogs(List<? extends SourceCatalog> iCatalogs) {
        fCatalogs.set(List.copyOf(iCatalogs));
    }

    /**
     * The sets of sources plans can be made for: the catalogs and the candidate sets made from
     * them.
     */
    public List<SourceCatalog> getCandidates() {
        return fCandidates.get();
    }

    public void setCandidates(List<? extends SourceCatalog> iCandidates) {
        fCandidates.set(List.copyOf(iCandidates));
    }

    public void addCandidateSet(SourceCatalog iCandidateSet) {
        if (!getCandidates().contains(iCandidateSet)) {
            List<SourceCatalog> lCandidates = new ArrayList<>(getCandidates());
            lCandidates.add(iCandidateSet);
            fCandidates.set(List.copyOf(lCandidates));
        }
    }

    /**
     * The candidate set of the given name in the catalog of the given name; a null or missing set
     * name gives none.
     */
    public Optional<SourceCatalog> findCandidateSet(String iCatalogName, String iSetName) {
        if (iSetName == null) {
            return Optional.empty();
        }
        return getCandidates().stream()
                .filter(lSet -> iSetName.equals(lSet.getName()))
                .filter(lSet -> iCatalogName == null || lSet.getCatalog() == null || Objects.equals(iCatalogName, lSet.getCatalog().getName()))
                .findFirst();
    }
}
