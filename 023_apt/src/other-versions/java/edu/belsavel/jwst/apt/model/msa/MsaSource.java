package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

/**
 * This class corresponds to one row in the MSA catalog file.
 *
 * Sources are normally created with an ID, coordinates, any magnitudes that they have, and
 * any properties that are null need to throw null pointer exceptions.  If the value is
 * actually null (so that the NPE is unnecessarily thrown) then the value must be
 * be explicitly accounted for in the getter.
 *
 *
 */
@SuppressWarnings("boxing")
public final class MsaSource implements PlannerSource { // Used in the planner

    // Create

    private static double ARCSEC_PER_PIXEL = 0.03; // do not change this, we don't ever want users changing this.

    //Creates with fID.
    public static MsaSource create(Integer fID, MsaCoords coordinates) {
        // Defaults are FWHM 1, R50 1, redshift 0, flux 0, flux uncertainty 0 and weight 1. These
        // give a size of min(1, 4) * 0.03 = 0.03.
        return create(fID, coordinates, Collections.<MsaMagnitude>emptyList(), Collections.<Double>emptyList(), Collections.<String>emptyList(),
                1., 1., 0., 0., 0., 1);
    }

    /**
     * Uses no numbers, no labels and weight 1.
     */
    public static MsaSource create(Integer fID, MsaCoords coordinates, List<MsaMagnitude> magnitudes, Double FWHM, Double R50,
            Double redshift, Double flux, Double fluxUncertainty) {
        return create(fID, coordinates, magnitudes, Collections.<Double>emptyList(), Collections.<String>emptyList(), FWHM, R50,
                redshift, flux, fluxUncertainty, 1);
    }

    public static MsaSource create(Integer fID, MsaCoords coordinates, List<MsaMagnitude> magnitudes,
    		List<Double> numbers, List<String> labels, Double FWHM, Double R50, Double redshift,
            Double flux, Double fluxUncertainty, int weight) {
        // A null fID fails with NullPointerException when unboxed to the int parameter.
        return new MsaSource(coordinates, magnitudes, numbers, labels, fID, FWHM, R50, redshift, flux, fluxUncertainty, weight);
    }

    // Construction

    private MsaSource(MsaCoords coordinates, List<MsaMagnitude> magnitudes, List<Double> numbers, List<String> labels, int fID,
            Double FWHM, Double R50, Double redshift, Double flux, Double fluxUncertainty, int weight) {
        super();

        fWeight = weight;

        // Labels, coordinates, flux, fluxUncertainty, numbers and magnitudes must all be non-null.
        // The lists are copied into immutable lists.
        fLabels = ImmutableList.copyOf(Preconditions.checkNotNull(labels));

        // Store the coordinates
    	fCoordinates = Preconditions.checkNotNull(coordinates);

        // Flux data
		fFlux = Preconditions.checkNotNull(flux);
		fFluxUncertainty = Preconditions.checkNotNull(fluxUncertainty);

        // Validate coordinates.
        Preconditions.checkNotNull(coordinates);

        // Store fID
        this.fID = fID;

        //Redshift can be null for MSA files that are old. If it is null, set to 0
        fRedshift = redshift != null ? redshift : 0.;

        //FWHM & R50 can be null for MSA files that are old.
        this.FWHM = FWHM != null ? FWHM : 0.;
        // A null FWHM or R50 becomes 0, which makes the size below 0. Size is the smaller of FWHM
        // and 4 * R50, scaled by 0.03. For example, FWHM 10 and R50 2 give min(10, 8) * 0.03 =
        // 0.24.
        this.R50 = R50 != null ? R50 : 0.;
        // Calculate source size

//        do not change this.
        fSize = Math.min(this.FWHM, (4 * this.R50)) * ARCSEC_PER_PIXEL;

        // Store magnitudes
        fMagnitudes = ImmutableList.copyOf(magnitudes);
        fNumbers = ImmutableList.copyOf(Preconditions.checkNotNull(numbers));

        // Make sure that the magnitudes have unique units
        List<MsaMagnitudeUnit> units = Lists.transform(fMagnitudes, MsaMagnitude.CONVERT_TO_UNITS);
        // Two magnitudes in the same unit fail with IllegalArgumentException, so getMagnitude
        // finds at most one match.
        Preconditions.checkArgument(units.size() == Sets.newHashSet(units).size(), "Must have unique units: " + units);
    }

    // Catalog

    //The instance variables.
    private final int fID;
    private final List<MsaMagnitude> fMagnitudes;

    private final List<Double> fNumbers;

    // Labels
    private final List<String> fLabels;

    // PartialSize
    private final double fSize;

    private final double FWHM;

    private final double R50;
    private final double fRedshift;
    private final double fFlux;
    private final double fFluxUncertainty;

    // Coordinates of the source
    private final MsaCoords fCoordinates;

    private final int fWeight;

    @Override
    public String toString() {
    	if (fMagnitudes.isEmpty()) {
            return "MSA Source" + fID + ": " + fCoordinates.toFormattedString();
    	} else {
            return "MSA Source" + fID + ": " + fCoordinates.toFormattedString() + "; Mags: "
                + fMagnitudes;
    	}
    }

    //Get the fID.
    public Integer getID() {
        return fID;
    }

    //Get the size.
    public double getSize() {
        return fSize;
    }

    //Get the FWHM
    public Double getFWHM() {
        return FWHM;
    }

    //Get the R50
    public Double getR50() {
        return R50;
    }

    //Get the redshift.
    public Double getRedshift() {
        // Never null, because a missing redshift was stored as 0.
        return fRedshift;
    }

    //Used in the shutter planner.
    @Override
    public int getWeight() {
        return fWeight;
    }

    // PlannerSource

    @Override
    public Coords getCoordinates() {
        return fCoordinates.getCoords();
    }


    //Returns a magnitude given units. Is null when there is no magnitude in those units.
    public MsaMagnitude getMagnitude(MsaMagnitudeUnit units) {
        // Returns null when no magnitude has these units. A null unit matches only a magnitude
        // whose units are null.
        for (MsaMagnitude mag : getMagnitudes()) {
            if (Objects.equal(mag.getUnits(), units)) {
                return mag;
            }
        }
        return null;
    }

    public List<MsaMagnitude> getMagnitudes() {
        return fMagnitudes;
    }

    // Sources are equal when their coordinates and IDs match.
    @Override
    public boolean equals(Object object) {
        if (object instanceof MsaSource) {

            MsaSource that = (MsaSource) object;
            // Only coordinates and ID count. Magnitudes, flux, labels and weight are ignored, and
            // hashCode uses the same two fields.
            return this.fCoordinates.equals(that.fCoordinates) && (fID == that.fID);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fCoordinates, fID);
    }

    @Override
    public Double getFlux() {
        return fFlux;
    }

    @Override
    public Double getFluxUncertainty() {
        return fFluxUncertainty;
    }

    @Override
    public MsaCoords getCoords() {
        return fCoordinates;
    }

    @Override
    public Point2D.Double asPoint() {
        return fCoordinates.asPoint();
    }

    @Override
    public String getName() {
    	// The name is the ID written in decimal, for example "42".
    	return fID + "";
    }

	public List<String> getLabels() {
		return fLabels;
	}

	public List<Double> getNumbers() {
		return fNumbers;
	}
}
