package edu.belsavel.libmpt.catalogs;

import edu.belsavel.util.coords.Coords;

import java.util.List;
import java.util.Set;

public interface SourceCatalog {

    default SourceCatalog getCatalog() {return this;}
    /**
     * Top level means getCatalog returns this very object.
     */
    default boolean isTopLevelCatalog() {return getCatalog() == this;}

    List<? extends Source> getSources();

    Source getSource(int iIndex);

    /**
     * Gets the reference pointing that was used to calculate the source positions.
     */
    Coords getReferencePointing();


    String getName();

    String getUid();

    Set<? extends Source> getCandidates();

    /**
     * Creates a short description for this catalog.
     */
    default String calculateCandidateSetUid() {
        String lUid = getName();
        if (lUid == null || lUid.isEmpty()) lUid = "Unnamed Candidate Set";
        lUid += " (" + getSources().size() + " sources)";
        SourceCatalog lParentCatalog = getCatalog();
        if (lParentCatalog != null) lUid += " of " + lParentCatalog.getUid();
        return lUid;
    }


}
