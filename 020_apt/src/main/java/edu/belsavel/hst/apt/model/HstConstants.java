package edu.belsavel.hst.apt.model;

import java.util.Set;

/**
 * HST instrument facts the diagnostics share: which configurations are sensitive to bright objects.
 */
public final class HstConstants {

    public static final String ACS_SBC = "ACS/SBC";

    /**
     * The detectors that bright objects can harm (health and safety).
     */
    public static final Set<String> sBRIGHT_OBJECT_HS_CONFIGS = Set.of("COS/FUV", "COS/NUV", "STIS/FUV-MAMA",
            "STIS/NUV-MAMA", ACS_SBC);

    private static final Set<String> STIS_MAMA_CONFIGS = Set.of("STIS/FUV-MAMA", "STIS/NUV-MAMA");

    private HstConstants() {
    }

    public static boolean isAcsSbc(String iConfig) {
        return ACS_SBC.equals(iConfig);
    }

    public static boolean isBrightObjectSensitiveConfig(String iConfig) {
        return iConfig != null && sBRIGHT_OBJECT_HS_CONFIGS.contains(iConfig);
    }

    /**
     * A STIS MAMA configuration used for imaging or with the prism: the Phase I science modes
     * Imaging and Spectroscopy, or in Phase II the mirror, the prism or an imaging filter.
     */
    public static boolean isStisImagingOrSpectroscopy(String iConfig, String iSpecElemOrScienceMode) {
        if (!STIS_MAMA_CONFIGS.contains(iConfig) || iSpecElemOrScienceMode == null) {
            return false;
        }
        String lValue = iSpecElemOrScienceMode.toUpperCase();
        return lValue.equals("IMAGING") || lValue.equals("SPECTROSCOPY") || lValue.equals("MIRROR")
               || lValue.equals("PRISM") || lValue.startsWith("F") || lValue.startsWith("25MAMA");
    }
}
