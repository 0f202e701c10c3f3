/*
 * Supplies SIAF aperture data through the SiafManager interface, loading it lazily from the PRD
 * manager. All caches are static, so the first instance to call getSiaf fixes the entries and the
 * owner reference for every instance. getFovApertures builds its list on first use by looking up a
 * fixed set of field-of-view aperture names in that SIAF.
 */
package edu.belsavel.roman.prd.siaf;

import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RomanSiafManager implements SiafManager {
    /**
     * Null until getSiaf first runs, and shared by all instances.
     */
    private static SiafEntries sCurrentSiaf = null;
    private static SiafEntries sFovApertures = null;
    private static Map<SiafEntry, List<SiafEntry>> sDrawnApertureMap = new HashMap<>();
    /**
     * These are the eighteen full-detector aperture names, added to the field-of-view list in this
     * order.
     */
    private static final String[] ROMAN_FOV_APERTURES = new String[] {
            "WFI01_FULL",
            "WFI02_FULL",
            "WFI03_FULL",
            "WFI04_FULL",
            "WFI05_FULL",
            "WFI06_FULL",
            "WFI07_FULL",
            "WFI08_FULL",
            "WFI09_FULL",
            "WFI10_FULL",
            "WFI11_FULL",
            "WFI12_FULL",
            "WFI13_FULL",
            "WFI14_FULL",
            "WFI15_FULL",
            "WFI16_FULL",
            "WFI17_FULL",
            "WFI18_FULL"
    };

    private final RomanPrdManager fPrdManager;

    public RomanSiafManager(RomanPrdManager iPrdManager) {
        fPrdManager = iPrdManager;
    }

    @Override
    public SiafEntries getSiaf() {
        if (sCurrentSiaf == null) {
            sCurrentSiaf = fPrdManager.getSiafEntries();
            for (SiafEntry se : sCurrentSiaf) {
                // Each entry records this manager as its owner; this happens only once, at first
                // load.
                se.siafManager = this;
            }
        }

        return sCurrentSiaf;
    }

    @Override
    public SiafEntries getFovApertures() {
        if (sFovApertures == null) {
            initializeFovApertures();
        }
        return sFovApertures;
    }

    @Override
    public List<SiafEntry> getDrawnApertures(SiafEntry iPrimaryAperture) {
        // HashMap get returns null for an aperture that has no mapped list.
        return sDrawnApertureMap.get(iPrimaryAperture);
    }

    private void initializeFovApertures() {
        sFovApertures = new SiafEntries();
        // getSiaf() makes sure the SIAF is loaded before the apertures are looked up
        SiafEntries lSiaf = getSiaf();
        // Each name is resolved with getByName, and the result is added to the list in array
        // order.
        Arrays.stream(ROMAN_FOV_APERTURES).map(name -> lSiaf.getByName(name)).forEach(sFovApertures::add);
    }
}
