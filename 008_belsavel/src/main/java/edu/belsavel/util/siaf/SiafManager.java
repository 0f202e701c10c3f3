package edu.belsavel.util.siaf;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Supplies SIAF entries and the apertures derived from them.
 */
public interface SiafManager {

    SiafEntries getSiaf();

    SiafEntries getFovApertures();

    /**
     * This returns a plain List, unlike the two SiafEntries getters above.
     */
    List<SiafEntry> getDrawnApertures(SiafEntry siafEntry);

    /**
     * The aperture names of the SIAF, in its order; TRANSFORM entries only when asked for.
     */
    default List<String> getSiafNames(boolean iIncludeTransform) {
        return names(getSiaf().stream(), iIncludeTransform);
    }

    /**
     * As getSiafNames, for the entries of one instrument (exact name).
     */
    default List<String> getSiafNamesByInstrumentName(String iInstrumentName, boolean iIncludeTransform) {
        return names(getSiaf().stream().filter(lEntry -> iInstrumentName.equals(lEntry.InstrName)), iIncludeTransform);
    }

    /**
     * The entry of that aperture name, or null.
     */
    default SiafEntry getNamedAperture(String iApertureName) {
        return getSiaf().getByName(iApertureName);
    }

    private static List<String> names(Stream<SiafEntry> iEntries, boolean iIncludeTransform) {
        return iEntries.filter(lEntry -> iIncludeTransform || lEntry.AperType != SiafEntry.SiafType.TRANSFORM)
                .map(SiafEntry::getApertureName).collect(Collectors.toList());
    }
}
