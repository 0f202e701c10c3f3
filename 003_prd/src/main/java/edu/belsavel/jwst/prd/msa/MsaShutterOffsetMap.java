package edu.belsavel.jwst.prd.msa;

import com.google.common.base.Enums;

import edu.belsavel.jwst.prd.JwstPrdManager;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Stream;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.FitsException;
import nom.tam.fits.ImageData;
import nom.tam.fits.ImageHDU;

/**
 * One shutter offset map per grating mode, read from msa_shutter_offset_maps/<name>.sorf.fits in
 * the constructor, so every map is loaded when the enum class initializes.
 */
public enum MsaShutterOffsetMap
{
    /** G140H mode MSA shutter offset map */
    JWST_NIRSPEC_G140H("jwst-nirspec-g140h"),
    /** G140M mode MSA shutter offset map */
    JWST_NIRSPEC_G140M("jwst-nirspec-g140m"),
    /** G235H mode MSA shutter offset map */
    JWST_NIRSPEC_G235H("jwst-nirspec-g235h"),
    /** G235M mode MSA shutter offset map */
    JWST_NIRSPEC_G235M("jwst-nirspec-g235m"),
    /** G395H mode MSA shutter offset map */
    JWST_NIRSPEC_G395H("jwst-nirspec-g395h"),
    /** G395M mode MSA shutter offset map */
    JWST_NIRSPEC_G395M("jwst-nirspec-g395m"),
    /** High Resolution mode MSA shutter offset map */
    JWST_NIRSPEC_HR("jwst-nirspec-hr"),
    /** High Resolution mode without G235H grating MSA shutter offset map */
    JWST_NIRSPEC_HR_NO_G235H("jwst-nirspec-hr-no-g235h"),
    /** Medium Resolution mode MSA shutter offset map */
    JWST_NIRSPEC_MR("jwst-nirspec-mr"),
    /** PRISM mode MSA shutter offset map */
    JWST_NIRSPEC_PRISM("jwst-nirspec-prism");

    private final String fFilename;
    /**
     * Indexed by HDU position, which getOffset uses as the quadrant number; entries stay null when
     * the file has fewer HDUs or fails to read.
     */
    private final ImageHDU[] fHDUs = new ImageHDU[5];
    private final double fThreshold = JwstPrdManager.getInstance().getSpectralOverlapThreshold();

    private MsaShutterOffsetMap(String iFilename)
    {
        fFilename = iFilename;
        try
        {
            BasicHDU<?>[] lHDUs = new Fits(JwstPrdManager.getResourceAsStream("msa_shutter_offset_maps/" + fFilename + ".sorf.fits")).read();
            for (int i = 0; i < lHDUs.length; i++)
            {
                fHDUs[i] = (ImageHDU)lHDUs[i];
            }
        }
        catch (FitsException e)
        {
            // A FITS read failure is only printed; the constant still exists, with null HDUs.
            e.printStackTrace();
        }
    }

    public static Optional<MsaShutterOffsetMap> find(String iName) {
        return Stream.of(values()).filter(m -> m.fFilename.equals(iName)).findFirst();
    }

    /**
     * Examples: {G235M} gives G235M; {G140M, G395M} gives MR; {G140H, G395H} gives HR_NO_G235H;
     * {G235H, G395H} gives HR; {PRISM, G140M} gives PRISM only when contamination is allowed, else
     * HR; {G140M, G395H} gives HR. An empty collection gives empty.
     */
    public static Optional<MsaShutterOffsetMap> getMsaShutterOffsetMap(Collection<String> iGratings, boolean allowContamination)
    {
        boolean hasPrism = iGratings.contains("PRISM");
        MsaShutterOffsetMap msaShutterOffsetMap = null;
        if (!iGratings.isEmpty()) {
            if (iGratings.size() == 1) {  // For a single grating, the grating name translates directly to the corresponding MsaShutterOffsetMap enum
                // The match is case-sensitive; an unknown single grating gives null here and empty
                // overall.
                msaShutterOffsetMap = Enums.getIfPresent(MsaShutterOffsetMap.class, "JWST_NIRSPEC_" + iGratings.stream().findFirst().get()).orNull();
            }
            else if (!hasPrism && iGratings.stream().allMatch(g -> g.endsWith("M"))) {
                msaShutterOffsetMap = JWST_NIRSPEC_MR;
            }
            else if (!hasPrism && iGratings.stream().allMatch(g -> g.endsWith("H"))) {
                if (!iGratings.contains("G235H")) {
                    msaShutterOffsetMap = JWST_NIRSPEC_HR_NO_G235H;

                } else {
                   msaShutterOffsetMap = JWST_NIRSPEC_HR;
                }
            }
            else if (hasPrism) {
                msaShutterOffsetMap = allowContamination ? JWST_NIRSPEC_PRISM : JWST_NIRSPEC_HR;
            }
            else {
                // Grating mixture includes at least 1 M and 1 H, default to the High Resolution map
                msaShutterOffsetMap = JWST_NIRSPEC_HR;
            }
        }
        return Optional.ofNullable(msaShutterOffsetMap);
    }

    /**
     * For spatial 5 and dispersion 10, this reads data[4][9] of the quadrant's HDU; a NaN entry
     * falls back to the spatial index itself.
     */
    public double getOffset(MsaShutterMapFactory.ShutterPosition iLocation) {
        ImageData data = (ImageData) fHDUs[iLocation.quadrant()].getData();
        final double offset = ((double[][])data.getData())[iLocation.quadrantSpatial() - 1][iLocation.quadrantDispersion() - 1];
        return Double.isNaN(offset) ? iLocation.quadrantSpatial() : offset;
    }

    public String getFilename()
    {
        return fFilename;
    }

    @Override
    public String toString()
    {
        return fFilename;
    }

    public Double getThreshold()
    {
        return fThreshold;
    }
}
