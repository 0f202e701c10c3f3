/*
 * Loads the exposure-to-aperture map from getInstance and checks lookups in both directions: from
 * an instrument and aperture to its exposures, and from an exposure's fields to its default SEA
 * aperture.
 */
package edu.belsavel.hst.sea.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The map of /resources/SeaAperturesHstExposuresMap.xml (E9): the exposures an SEA aperture draws,
 * and the aperture that draws an exposure.
 */
class HstExposuresSeaAperturesMapTest {

    @Test
    void exposuresAndAperturesMapBothWays() throws Exception {
        HstExposuresSeaAperturesMap lMap = HstExposuresSeaAperturesMap.getInstance();
        // The ACS "SBC (w/ Prism)" aperture must map to exactly two exposures.
        Collection<?> lPrism = lMap.getAllObservatoryExposures("ACS", "SBC (w/ Prism)");
        assertEquals(2, lPrism.size());
        // The Map.of values are copied into a HashMap because getDefaultSeaAperture takes a
        // HashMap.
        HashMap<String, String> lExposure = new HashMap<>(Map.of(HstExposuresSeaAperturesMap.CONFIG, "WFC3/UVIS",
                HstExposuresSeaAperturesMap.APERTURE, "UVIS", HstExposuresSeaAperturesMap.SPECTRAL_ELEMENT, "F814W"));
        HashMap<?, ?> lAperture = lMap.getDefaultSeaAperture(lExposure);
        assertEquals("WFC3", lAperture.get("Group"));
        assertEquals("UVIS", lAperture.get("Name"));
        // A lower bound of 7 keeps the check passing when apertures are added to the resource.
        assertTrue(lMap.getAllSeaApertures().size() >= 7);
    }
}
