/*
 * Describes a position relative to a body's centre by adding radius and radius rate to the shared
 * angular fields. The constructors chain in a fixed order: the private one builds the property
 * list and validators, the level constructor sets the level, and the element constructor then
 * reads XML. XML is read and written through overrides that call the superclass first, and the
 * element is named "PCentric". toRPS2StringFormat emits comma-separated KEY=value text. Two
 * validators tie the three rates to the epoch.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.PlanetocentricSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Validater;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class PlanetocentricSpecification extends PlanetarySpecification {

    /**
     * Element name used by getDomElement.
     */
    public static final String XMLNAME = "PCentric";

    protected final CosiConstrainedDouble fRadiusRate;
    protected final CosiConstrainedDouble fRadius;

    static {
        // Runs once when the class loads, which is before any level subclass can be instantiated.
        FormFactory.registerFormBuilder(PlanetocentricSpecification.class, new PlanetocentricSpecificationFormBuilder());
    }
    
    {
        fRadiusRate = new CosiConstrainedDouble(this, "Radius Rate Of Change (km/day)", false, null, null);
        // Radius has a lower bound of 0.0 km and no upper bound; the radius rate is unbounded.
        fRadius = new CosiConstrainedDouble(this, "Radius (km)", false, 0.0d, null);
    }

    /**
     * Private, so it is reached only through this(level). The array fixes the order in which the
     * fields are handed to setProperties; fEpoch and fEpochTimeScale come from the superclass
     * chain.
     */
    private PlanetocentricSpecification() {
        TinaField[] lProps = {(TinaField) fLongitude, (TinaField) fLatitude, (TinaField) fRadius, (TinaField) fLongRate, (TinaField) fLatRate, (TinaField) fRadiusRate, (TinaField) fEpoch, fEpochTimeScale};
        
        setProperties(lProps);
        addValidater(sPlanetCentricCheck);
        addValidater(sPlanetCentricEpochCheck);
        
        // Each concrete level subclass calls completeInitialization again with its own class after
        // this one.
        Cosi.completeInitialization(this, PlanetocentricSpecification.class);
    }

    protected PlanetocentricSpecification(int level) {
        this();
        setLevel(level);
    }

    protected PlanetocentricSpecification(int level, Element anElement) {
        // The level is set before XML is read. Virtual dispatch runs the most derived
        // initializeFromDom, which reads the planetary fields before the radius fields.
        this(level);
        initializeFromDom(anElement);
    }

    public Double getRadius() {
        return (Double) fRadius.getValue();
    }

    public String getRadiusAsString() {
        return fRadius.getValueAsString();
    }

    public void setRadius(Double aDouble) {
        fRadius.setValue(aDouble);
    }

    public void setRadius(String aString) {
        fRadius.setValueFromString(aString);
    }

    public void setRadiusRate(Double aDouble) {
        fRadiusRate.setValue(aDouble);
    }

    public void setRadiusRate(String aString) {
        fRadiusRate.setValueFromString(aString);
    }

    public Double getRadiusRate() {
        return (Double) fRadiusRate.getValue();
    }

    public String getRadiusRateAsString() {
        return fRadiusRate.getValueAsString();
    }

    public String getTypeName() {
        return "Planetocentric";
    }

    @Override
    public void initializeFromDom(Element anElement) {
        super.initializeFromDom(anElement);
        // Any exception while reading the radius attributes is printed and swallowed; planetary
        // fields already read stay set.
        try {
            if (anElement != null) {
                Attribute theAttribute;

                theAttribute = anElement.getAttribute("Rad");
                if (theAttribute != null) {
                    fRadius.setValueFromString(theAttribute.getValue());
                }
                theAttribute = anElement.getAttribute("RRad");
                if (theAttribute != null) {
                    fRadiusRate.setValueFromString(theAttribute.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initializeDomElement(Element anElement) {
        super.initializeDomElement(anElement);
        // Radius attributes are written only when non-null, matching the reader, which skips
        // absent ones.
        if (getRadius() != null) {
            anElement.setAttribute("Rad", getRadiusAsString());
        }
        if (getRadiusRate() != null) {
            anElement.setAttribute("RRad", getRadiusRateAsString());
        }
    }

    @Override
    public Element getDomElement() {
        // Builds a fresh element and fills it through the initializeDomElement chain, superclass
        // attributes first.
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }

    @Override
    public String toRPS2StringFormat(boolean inDetail) {
        // LONG and LAT are always emitted. inDetail selects each field's string form; otherwise
        // the Double is concatenated. For example, longitude 10, latitude 5, radius 3000 and
        // nothing else, with inDetail false, gives "TYPE=PCENTRIC,LONG=10.0,LAT=5.0,RAD=3000.0".
        String result = "TYPE=PCENTRIC," + "LONG=" + (inDetail ? getLongitudeAsString() : getLongitude()) + "," + "LAT=" + (inDetail ? getLatitudeAsString() : getLatitude());

        if (fRadius.isSpecified()) {
            result += "," + "RAD=" + (inDetail ? getRadiusAsString() : getRadius());
        }
        if (fLongRate.isSpecified()) {
            result += "," + "R_LONG=" + (inDetail ? getLongRateAsString() : getLongRate());
        }
        if (fLatRate.isSpecified()) {
            result += "," + "R_LAT=" + (inDetail ? getLatRateAsString() : getLatRate());
        }
        if (fRadiusRate.isSpecified()) {
            result += "," + "R_RAD=" + (inDetail ? getRadiusRateAsString() : getRadiusRate());
        }
        if (fEpoch.isSpecified()) {
            // The epoch is always followed by its time scale; without detail the Date goes through
            // toRPS2StringFromDate.
            result += "," + "EPOCH=" + (inDetail ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) + "," + "EpochTimeScale=" + getEpochTimeScale();
        }

        return result;
    }

    @Override
    public String toString() {
        return "PCentric " + super.toString();
    }

    /**
     * ERROR when any of the three rates is set but the epoch is null. For example, a longitude
     * rate of 0.5 with no epoch triggers it. objectForDiagnostic attaches the message to the epoch
     * field.
     */
    protected static Validater sPlanetCentricCheck = new Validater(new String[]{
    "Longitude Rate Of Change (degrees/day)",
    "Latitude Rate Of Change (degrees/day)",
    "Radius Rate Of Change (km/day)",
    "Epoch (Osculation Time)"},
    "EPOCH is required when \tLONGITUDE_RATE, LATITUDE_RATE, OR RADIUS_RATE is specified.", Validater.ERROR) {
        public boolean requiresDiagnostic(Diagnosable iPlanetCentric) {
            PlanetocentricSpecification lPlanetCentric = (PlanetocentricSpecification) iPlanetCentric;
            return ((lPlanetCentric.getLongRate() != null) || (lPlanetCentric.getLatRate() != null) || (lPlanetCentric.getRadiusRate() != null)) && (lPlanetCentric.getEpoch() == null);
        }

        public Diagnosable objectForDiagnostic(Diagnosable aDiagnosable) {
            return ((PlanetocentricSpecification) aDiagnosable).fEpoch;
        }
    };

    /**
     * WARNING for the converse case: the epoch is set while all three rates are null. This
     * diagnostic is also attached to the epoch field.
     */
    protected static Validater sPlanetCentricEpochCheck = new Validater(
            new String[]{"Longitude Rate Of Change (degrees/day)",
        "Latitude Rate Of Change (degrees/day)",
        "Radius Rate Of Change (km/day)",
        "Epoch (Osculation Time)"},
            "LONGITUDE_RATE, LATITUDE_RATE, OR RADIUS_RATE should be specified when EPOCH is specified.", Validater.WARNING) {
        public boolean requiresDiagnostic(Diagnosable iPlanetCentric) {
            PlanetocentricSpecification lPlanetCentric = (PlanetocentricSpecification) iPlanetCentric;
            return ((lPlanetCentric.getLongRate() == null) && (lPlanetCentric.getLatRate() == null) && (lPlanetCentric.getRadiusRate() == null)) && (lPlanetCentric.getEpoch() != null);
        }

        public Diagnosable objectForDiagnostic(Diagnosable aDiagnosable) {
            return ((PlanetocentricSpecification) aDiagnosable).fEpoch;
        }
    };
}
