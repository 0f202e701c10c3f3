package edu.belsavel.jwst.prd.msa;

import edu.belsavel.apt.prd.PrdPackage;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads MsaWavelengthTable objects for each grating/filter on first use and caches them.
 */
public class MsaWavelengthTables {

    /**
     * The cache is static, so every instance shares it. Whichever package first loads a
     * grating/filter supplies its table for all later callers.
     */
    private static final Map<String, MsaWavelengthTable> sMsaWavelengthTables = new HashMap<>(9);
    public static final float INVALID = -5f;

    private final PrdPackage fPackage;

    public MsaWavelengthTables(final PrdPackage iPackage) {
        fPackage = iPackage;
    }

    /**
     * Returns an array of 4 wavelengths representing the corners of the
     * specified shutter.
     *
     * @param iGratingFilter The grating and filter, separated by "/"
     * @param iShutter       The shutter position in the MSA
     * @return An array of 4 wavelengths.
     */
    public float[] getWavelengths(final String iGratingFilter, final MsaShutterMapFactory.ShutterPosition iShutter) {
        return getMsaWavelengthTable(iGratingFilter).getWavelengths(iShutter);
    }

    /**
     * Gets the minimum wavelength for a specific grating filter.
     *
     * @param iGratingFilter the grating and filter, separated by "/"
     * @return The minimum wavelength for a specific grating filter.
     */
    public float getMinWavelength(final String iGratingFilter) {
        return getMsaWavelengthTable(iGratingFilter).getMinWavelength();
    }

    /**
     * Gets the maximum wavelength for a specific grating filter.
     *
     * @param iGratingFilter the grating and filter, separated by "/"
     * @return The maximum wavelength for a specific grating filter.
     */
    public float getMaxWavelength(final String iGratingFilter) {
        return getMsaWavelengthTable(iGratingFilter).getMaxWavelength();
    }

    private MsaWavelengthTable getMsaWavelengthTable(final String iGratingFilter) {
        // The table is cached even when its file failed to load, because the constructor logs
        // rather than throws. The load is therefore not retried.
        return sMsaWavelengthTables.computeIfAbsent(iGratingFilter, gf -> loadMsaWavelengthTable(iGratingFilter));
    }

    private MsaWavelengthTable loadMsaWavelengthTable(final String iGratingFilter) {
        return new MsaWavelengthTable(iGratingFilter, getInputStream(iGratingFilter));
    }

    private InputStream getInputStream(final String iGratingFilter) {
        // The input is lower-cased and split on "/". "A/B" becomes
        // "msa_wavelengths/jwst_nirspec_b_a_mos_gap.fits", so the part after the slash comes first
        // in the file name. Input without "/" throws ArrayIndexOutOfBoundsException.
        final String[] lGratingFilter = iGratingFilter.toLowerCase().split("/");
        final String lPrdPath = String.format("msa_wavelengths/jwst_nirspec_%s_%s_mos_gap.fits", lGratingFilter[1], lGratingFilter[0]);
        MessageLogger.getInstance().writeDebug(this, "Load " + lPrdPath);
        return fPackage.getPrdFile(lPrdPath);
    }

}
