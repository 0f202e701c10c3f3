package edu.belsavel.fov.model.apertures;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.hst.sea.util.HstExposuresSeaAperturesMap;
import edu.belsavel.sea.util.SeaAperturesObservatoryExposuresMap;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.siaf.SiafIo;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.FocalPlane;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

/**
 * The focal planes whose apertures the Aladin tool can draw for exposures and draft apertures,
 * and the apertures chosen to be shown with whole fields of view. The shared instance holds the
 * HST focal plane read from the HST SIAF (/resources/HstSiaf.xml), when that is on the class path.
 */
public class ApertureMap {

    private static final String HST_SIAF = "/resources/HstSiaf.xml";
    private static final String HST = "HST";

    private static ApertureMap sInstance = null;

    private FocalPlane[] fFocalPlanes;
    private Vector<Aperture> fChosenApertures = new Vector<>();

    private ApertureMap(FocalPlane[] iFocalPlanes) {
        setFocalPlanes(iFocalPlanes);
    }

    public static synchronized ApertureMap getInstance() {
        if (sInstance == null) {
            sInstance = new ApertureMap(loadHstFocalPlane());
        }
        return sInstance;
    }

    private static FocalPlane[] loadHstFocalPlane() {
        InputStream lStream = ApertureMap.class.getResourceAsStream(HST_SIAF);
        if (lStream == null) {
            return new FocalPlane[0];
        }
        FocalPlane lPlane = new FocalPlane(HST);
        for (SiafEntry lEntry : new SiafIo().load(lStream)) {
            lPlane.addAperture(new Aperture(lEntry, lPlane));
        }
        return new FocalPlane[]{lPlane};
    }

    public FocalPlane[] getFocalPlanes() {
        return fFocalPlanes;
    }

    public void setFocalPlanes(FocalPlane[] iFocalPlanes) {
        fFocalPlanes = iFocalPlanes;
        refreshChosenApertures();
    }

    /**
     * Takes again, from the focal planes, the apertures chosen to be shown.
     */
    public void refreshChosenApertures() {
        Vector<Aperture> lChosen = new Vector<>();
        for (FocalPlane lPlane : fFocalPlanes) {
            for (Aperture lAperture : lPlane.getApertures()) {
                if (lAperture.isVisible()) {
                    lChosen.add(lAperture);
                }
            }
        }
        fChosenApertures = lChosen;
    }

    /**
     * The chosen apertures of the focal plane named iPlane.
     */
    public Vector<ApertureIF> getChosenApertures(String iPlane) {
        Vector<ApertureIF> lApertures = new Vector<>();
        for (Aperture lAperture : fChosenApertures) {
            if (lAperture.getParentFocalPlane().getName().equals(iPlane)) {
                lApertures.add(lAperture);
            }
        }
        return lApertures;
    }

    public Vector<String> getObservatories() {
        Vector<String> lNames = new Vector<>();
        for (FocalPlane lPlane : fFocalPlanes) {
            lNames.add(lPlane.getName());
        }
        return lNames;
    }

    private FocalPlane getFocalPlane(String iName) {
        for (FocalPlane lPlane : fFocalPlanes) {
            if (lPlane.getName().equals(iName)) {
                return lPlane;
            }
        }
        return null;
    }

    /**
     * The instruments of the focal plane named iPlane; empty for an unknown plane.
     */
    public Vector<String> getGroupsForPlane(String iPlane) {
        FocalPlane lPlane = getFocalPlane(iPlane);
        return (lPlane == null) ? new Vector<>() : lPlane.getGroups();
    }

    /**
     * The apertures of the instrument iGroup in the focal plane named iPlane.
     */
    public Vector<Aperture> getAperturesForGroup(String iPlane, String iGroup) {
        Vector<Aperture> lApertures = new Vector<>();
        FocalPlane lPlane = getFocalPlane(iPlane);
        if (lPlane != null) {
            for (Aperture lAperture : lPlane.getApertures()) {
                if (lAperture.getGroup().equals(iGroup)) {
                    lApertures.add(lAperture);
                }
            }
        }
        return lApertures;
    }

    /**
     * The aperture of that SIAF name in any focal plane, or null.
     */
    public Aperture getApertureFromSiafName(String iSiafName) {
        for (FocalPlane lPlane : fFocalPlanes) {
            for (Aperture lAperture : lPlane.getApertures()) {
                if (lAperture.getSiafName().equals(iSiafName)) {
                    return lAperture;
                }
            }
        }
        return null;
    }

    public ApertureIF getApertureFromExposure(AladinExposure iExposure) {
        return getApertureFromExposure(iExposure, new String[1]);
    }

    /**
     * The HST aperture an exposure uses, found from its config, aperture and spectral element
     * through the SEA aperture map (/resources/SeaAperturesHstExposuresMap.xml); null when there
     * is none. The focal plane's name is put in oObservatory[0].
     */
    public ApertureIF getApertureFromExposure(AladinExposure iExposure, String[] oObservatory) {
        FocalPlane lPlane = getFocalPlane(HST);
        if (lPlane == null) {
            return null;
        }
        oObservatory[0] = HST;
        HashMap<String, String> lExposure = new HashMap<>();
        lExposure.put(HstExposuresSeaAperturesMap.CONFIG, iExposure.getConfig());
        lExposure.put(HstExposuresSeaAperturesMap.APERTURE, iExposure.getAperture());
        lExposure.put(HstExposuresSeaAperturesMap.SPECTRAL_ELEMENT, iExposure.getSpectralElement());
        try {
            HashMap lSeaAperture = HstExposuresSeaAperturesMap.getInstance().getDefaultSeaAperture(lExposure);
            if (lSeaAperture != null) {
                for (Aperture lAperture : getAperturesForGroup(HST, (String) lSeaAperture.get(SeaAperturesObservatoryExposuresMap.GROUP))) {
                    if (lAperture.getType().equals(lSeaAperture.get(SeaAperturesObservatoryExposuresMap.NAME))) {
                        return lAperture;
                    }
                }
            }
        } catch (Exception e) {
            AladinToolMessage.errorMsg("No aperture found for exposure " + iExposure + ": " + e);
        }
        return null;
    }
}
