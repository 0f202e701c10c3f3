package edu.belsavel.siaf;

import java.util.List;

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
}
