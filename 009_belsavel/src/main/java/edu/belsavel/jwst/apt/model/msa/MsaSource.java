/*
 * Represents one catalog source for the MSA: an id, coordinates, photometry, wavelength ranges,
 * shape measurements, a weight and a reference-star flag. Instances are made only through the
 * create factories, which fill in defaults for whatever the caller omits. The constructor replaces
 * null numbers with 0.0 and a stellarity outside [0,1] with -1.0, copies every list into an
 * immutable list, and requires magnitude units to be unique. The fields are final, and equality
 * and hashing use only the id and coordinates.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.MathUtils;

import java.util.Collections;
import java.util.List;

public final class MsaSource implements Source, edu.belsavel.apt.model.toolinterfaces.Source {

    /**
     * Multiplier applied to the smaller of FWHM and 4×R50 to give fSize.
     */
    final private static double ARCSEC_PER_PIXEL = 0.03;

    final private int fID;
    final private MsaCoords fCoordinates;
    final private long fWeight;
    final private boolean fReferenceStar;
    /**
     * Either the given value in [0,1] or -1.0.
     */
    final private double fStellarity;

    final private List<MsaMagnitude> fMagnitudes;
    final private List<MsaMagnitude> fMagnitudeErrors;
    final private List<MsaWavelengthPoint> fStartWavelengths;
    final private List<MsaWavelengthPoint> fEndWavelengths;
    final private List<Double> fNumbers;
    final private List<String> fLabels;
    
    final private double fSize;
    final private double FWHM;
    final private double R50;
    final private double fRedshift;
    final private double fArea;
    final private double fEllipticity;
    final private double fTheta;

    /**
     * The parameter order differs from the public create, with coordinates first and the id after
     * the lists, so the factory must map arguments by position with care.
     */
    private MsaSource(MsaCoords iCoordinates,
                      List<MsaMagnitude> iMagnitudes,
                      List<MsaMagnitude> iMagnitudeErrors,
                      List<MsaWavelengthPoint> iStartWavelengths,
                      List<MsaWavelengthPoint> iEndWavelengths,
                      List<Double> iNumbers,
                      List<String> iLabels,
                      int iID,
                      Double iFWHM,
                      Double iR50,
                      Double iRedshift,
                      long iWeight,
                      boolean iReferenceStar,
                      Double iStellarity,
    				  Double iArea,
    				  Double iEllipticity,
    				  Double iTheta){

        fWeight = iWeight;
        fReferenceStar = iReferenceStar;
        // A value of 0.5 is kept, while 1.2 becomes -1.0.
        fStellarity = (MathUtils.inRangeInclusive(iStellarity, 0.0, 1.0) ? iStellarity : -1.0);
        // Labels, coordinates and numbers must not be null, because checkNotNull throws
        // NullPointerException.
        fLabels = ImmutableList.copyOf(Preconditions.checkNotNull(iLabels));
        fCoordinates = Preconditions.checkNotNull(iCoordinates);
        Preconditions.checkNotNull(iCoordinates);
        
        fID = iID;
        // Each null Double below is stored as 0.0, so the getters never return null for these
        // values.
        fRedshift = iRedshift != null ? iRedshift: 0.0;
        fArea = iArea != null ? iArea : 0.0;
        fEllipticity = iEllipticity != null ? iEllipticity : 0.0;
        fTheta = iTheta != null ? iTheta : 0.0;

        FWHM = iFWHM != null ? iFWHM : 0.0;
        R50 = iR50 != null ? iR50 : 0.0;
        // With FWHM 5 and R50 2, min(5, 8) = 5 and 5 × 0.03 = 0.15. With the defaults of the
        // two-argument create, min(1, 4) × 0.03 = 0.03.
        fSize = Math.min(FWHM, R50 * 4.0) * ARCSEC_PER_PIXEL;

        // ImmutableList.copyOf throws on a null list or on null elements, so all four lists must
        // be non-null.
        fMagnitudes = ImmutableList.copyOf(iMagnitudes);
        fMagnitudeErrors = ImmutableList.copyOf(iMagnitudeErrors);
        fStartWavelengths = ImmutableList.copyOf(iStartWavelengths);
        fEndWavelengths = ImmutableList.copyOf(iEndWavelengths);
        fNumbers = ImmutableList.copyOf(Preconditions.checkNotNull(iNumbers));
        
        // Lists.transform gives a lazy view of each magnitude's unit. Comparing its size with a
        // HashSet of it finds duplicates, so two magnitudes in the same unit cause an
        // IllegalArgumentException.
        List<MsaMagnitudeUnit> mags = Lists.transform(fMagnitudes, MsaMagnitude.CONVERT_TO_UNITS);
        
        Preconditions.checkArgument(mags.size() == Sets.newHashSet(mags).size(), "Must have unique units: " + mags);
    }

    /**
     * Gives a minimal source: empty lists, FWHM and R50 of 1.0, redshift 0.0, weight 1, not a
     * reference star, stellarity -1.0, and area, ellipticity and theta stored as 0.0.
     */
    public static MsaSource create(final Integer iID,
                                   final MsaCoords iCoordinates) {
        return create(iID, iCoordinates,
                      Collections.<MsaMagnitude>emptyList(),
                      Collections.<MsaMagnitude>emptyList(),
                      Collections.<MsaWavelengthPoint>emptyList(),
                      Collections.<MsaWavelengthPoint>emptyList(),
                      Collections.<Double>emptyList(),
                      Collections.<String>emptyList(),
                      // FWHM, R50, Redshift
                      1.0, 1.0, 0.0,
                      // weight, reference star, stellarity, area, ellipticity, theta
                      1, false, -1.0, null, null, null);
    }

    /**
     * Same defaults as the two-argument form, but with caller-given magnitudes and shape values. A
     * null FWHM or R50 becomes 0.0, which makes the size 0.
     */
    public static MsaSource create(final Integer iID,
                                   final MsaCoords iCoordinates,
                                   final List<MsaMagnitude> iMagnitudes,
                                   final Double iFWHM,
                                   final Double iR50,
                                   final Double iRedshift) {
        return create(iID, iCoordinates,
                      iMagnitudes,
                      Collections.<MsaMagnitude>emptyList(),
                      Collections.<MsaWavelengthPoint>emptyList(),
                      Collections.<MsaWavelengthPoint>emptyList(),
                      Collections.<Double>emptyList(),
                      Collections.<String>emptyList(),
                      // FWHM, R50, Redshift
                      iFWHM, iR50, iRedshift,
                      // weight, reference star, stellarity, area, ellipticity, theta
                      1, false, -1.0, null, null, null);
    }
    
    /**
     * iID must be non-null because it is unboxed to int when passed on.
     */
    public static MsaSource create(final Integer iID,
                                   final MsaCoords iCoordinates,
                                   final List<MsaMagnitude> iMagnitudes,
                                   final List<MsaMagnitude> iMagnitudeErrors,
                                   final List<MsaWavelengthPoint> iStartWavelengths,
                                   final List<MsaWavelengthPoint> iEndWavelengths,
                                   final List<Double> iNumbers,
                                   final List<String> iLabels,
                                   // FWHM, R50, Redshift
                                   final Double iFWHM,
                                   final Double iR50,
                                   final Double iRedshift,
                                   // weight, reference star, stellarity, area, ellipticity, theta
                                   final long iWeight,
                                   final boolean iReferenceStar,
                                   final Double iStellarity,
                                   final Double iArea,
                                   final Double iEllipticity,
                                   final Double iTheta) {
        return new MsaSource(iCoordinates,
                             iMagnitudes,
                             iMagnitudeErrors,
                             iStartWavelengths,
                             iEndWavelengths,
                             iNumbers,
                             iLabels,
                             iID,
                             // FWHM, R50, Redshift
                             iFWHM, iR50, iRedshift,
                             // weight, reference star, stellarity, area, ellipticity, theta
                             iWeight, iReferenceStar, iStellarity, iArea, iEllipticity, iTheta
                             );
    }

    @Override
	public String toString() {
        if (fMagnitudes.isEmpty()) {
            return "MSA Source" + fID + ": " + fCoordinates.toFormattedString();
        } else {
            return "MSA Source" + fID + ": " + fCoordinates.toFormattedString() + "; Mags: " + fMagnitudes;
        }
    }

    /**
     * Computed once in the constructor from FWHM, R50 and ARCSEC_PER_PIXEL.
     */
    public double getSize() {
        return fSize;
    }

    public Double getFWHM() {
        return FWHM;
    }

    public Double getR50() {
        return R50;
    }

    public Double getRedshift() {
        return fRedshift;
    }

    @Override
    public long getWeight() {
        return fWeight;
    }

	public Double getArea() {
		return fArea;
	}

	public Double getEllipticity() {
		return fEllipticity;
	}

	public Double getTheta() {
		return fTheta;
	}
	
    public boolean isReferenceStar() {
        return fReferenceStar;
    }

    @Override
	public Double getStellarity() {
        return fStellarity;
    }

    public List<MsaWavelengthPoint> getWavelengthStartPoints() {
        return fStartWavelengths;
    }

    public List<MsaWavelengthPoint> getWavelengthEndPoints() {
        return fEndWavelengths;
    }

    /**
     * Returns the value of the first start point whose range name matches, ignoring case, or null
     * if none matches.
     */
    public Double getWavelengthRangeStart(String iRange) {
        for (MsaWavelengthPoint lWavePt: getWavelengthStartPoints()) {
            if (lWavePt.getRange().equalsIgnoreCase(iRange)) {
                return lWavePt.getValue();
            }
        }
        return null;
    }

    /**
     * Finds the end by position: a match at start index 2 returns end point 2. The end list must
     * therefore run parallel to, and be at least as long as, the start list.
     */
    public Double getWavelengthRangeEnd(String iRange) {
        int lEndIndex = -1;
        for (int i = 0; i < getWavelengthStartPoints().size(); ++i) {
            if (getWavelengthStartPoints().get(i).getRange().equalsIgnoreCase(iRange)) {
                lEndIndex = i;
                break;
            }
        }
        return (lEndIndex == -1 ? null : getWavelengthEndPoints().get(lEndIndex).getValue());
    }

	public Coords getCoordinates() {
        return fCoordinates.getCoords();
    }

    /**
     * Magnitude units are unique by construction, so at most one entry matches. Null means there
     * is no magnitude in that unit.
     */
    public MsaMagnitude getMagnitude(MsaMagnitudeUnit iUnit) {
        for (MsaMagnitude mag : getMagnitudes()) {
            if (Objects.equal(mag.getUnits(), iUnit)) {
                return mag;
            }
        }
        return null;
    }

    /**
     * Error units are not checked for uniqueness, so this returns the first match.
     */
    public MsaMagnitude getMagnitudeError(MsaMagnitudeUnit iUnit) {
        for (MsaMagnitude mag : getMagnitudeErrors()) {
            if (Objects.equal(mag.getUnits(), iUnit)) {
                return mag;
            }
        }
        return null;
    }

    public List<MsaMagnitude> getMagnitudes() {
        return fMagnitudes;
    }

    public List<MsaMagnitude> getMagnitudeErrors() {
        return fMagnitudeErrors;
    }

    @Override
    public boolean equals(Object obj) {
        // Two sources with the same id and coordinates are equal even when their magnitudes or
        // shape differ.
        if (obj instanceof MsaSource) {
            MsaSource other = (MsaSource) obj;
            return fCoordinates.equals(other.fCoordinates) && fID == other.fID;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fCoordinates, fID);
    }


    @Override
    public MsaCoords getCoords() {
        return fCoordinates;
    }

    /**
     * The name is just the numeric id as text, so sources in different catalogs can share a name.
     */
    @Override
    public String getName() {
        return String.valueOf(fID);
    }
    
    public List<String> getLabels(){
    	return fLabels;
    }

    public List<Double> getNumbers(){
    	return fNumbers;
    }

	@Override
	public int getId() {	
		return fID;
	}
	
	@Override
	public edu.belsavel.util.coords.Coords position() {
		return fCoordinates.getCoords();
	}
	
}
