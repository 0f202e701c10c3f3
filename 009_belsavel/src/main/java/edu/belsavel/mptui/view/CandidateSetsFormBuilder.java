package edu.belsavel.mptui.view;

import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * How lists of candidate sets show them: each set indented under the set it was made from.
 */
public final class CandidateSetsFormBuilder {

    private static final String INDENT = "    ";

    private CandidateSetsFormBuilder() {
    }

    /**
     * The set's name, indented once for each candidate set it lies in.
     */
    public static String indentCandidateSet(Object iCandidateSet) {
        StringBuilder lText = new StringBuilder();
        if (iCandidateSet instanceof TinaDocumentElement lElement) {
            for (TinaDocumentElement lParent = lElement.getParent(); lParent instanceof SourceCatalog; lParent = lParent.getParent()) {
                lText.append(INDENT);
            }
        }
        lText.append(iCandidateSet instanceof SourceCatalog lSet ? lSet.getName() : String.valueOf(iCandidateSet));
        return lText.toString();
    }
}
