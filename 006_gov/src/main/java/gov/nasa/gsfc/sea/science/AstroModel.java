package gov.nasa.gsfc.sea.science;

/**
 * What a catalogue tells of a source besides its position: its magnitude and parallax, and the
 * catalogue it comes from.
 */
public class AstroModel {

    private final DataSource fDataSource;
    private final double fMagnitude;
    private final Double fParallax;

    /**
     * iParallax in milliarcseconds, or null if unknown.
     */
    public AstroModel(DataSource iDataSource, double iMagnitude, Double iParallax) {
        fDataSource = iDataSource;
        fMagnitude = iMagnitude;
        fParallax = iParallax;
    }

    public DataSource getDataSource() {
        return fDataSource;
    }

    public double getMagnitude() {
        return fMagnitude;
    }

    public Double getParallax() {
        return fParallax;
    }
}
