/*
 * Describes a position on a body's surface by adding altitude and altitude rate to the shared
 * angular fields. The constructor chain goes private constructor, then level, then XML, the same
 * as the planetocentric form. XML is read and written through overrides that run the superclass
 * first, under the element name "PGraphic". Two validators tie the three rates to the epoch.
 * toRPS2StringFormat emits comma-separated KEY=value text, but it tests getters for null where the
 * planetocentric form tests isSpecified.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.PlanetographicSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Validater;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class PlanetographicSpecification extends PlanetarySpecification {

    public static final String XMLNAME = "PGraphic";

    protected final CosiConstrainedDouble fAltitudeRate;
    protected final CosiConstrainedDouble fAltitude;

    {
        // Neither altitude field has bounds, unlike radius, which has a lower bound of 0.
        fAltitudeRate = new CosiConstrainedDouble(this, "Altitude Rate Of Change (km/day)", false, null , null);
        fAltitude = new CosiConstrainedDouble(this, "Altitude (km)", false, null, null);
    }

    static {
        // Runs once when the class loads, registering this class's form builder with FormFactory.
        FormFactory.registerFormBuilder(PlanetographicSpecification.class, new PlanetographicSpecificationFormBuilder());
    }

    /**
     * Private, so it is reached only through this(level); the array fixes the order of fields
     * handed to setProperties.
     */
    private PlanetographicSpecification() {
        TinaField[] lProps = {
            (TinaField) fLongitude,
            (TinaField) fLatitude,
            (TinaField) fAltitude,
            (TinaField) fLongRate,
            (TinaField) fLatRate,
            (TinaField) fAltitudeRate,
            (TinaField) fEpoch,
            fEpochTimeScale};

        setProperties(lProps);
        addValidater(sPlanetGraphicCheck);
        addValidater(sPlanetGraphicEpochCheck);

        Cosi.completeInitialization(this, PlanetographicSpecification.class);
    }

    protected PlanetographicSpecification(int level)
    {
        this();
        setLevel(level);
    }

    protected PlanetographicSpecification(int level, Element anElement)
    {
        // The level is set before the XML is read, and the most derived initializeFromDom runs.
        this(level);
        initializeFromDom(anElement);
    }

    public Double getAltitude() { return (Double) fAltitude.get();}
    public String getAltitudeAsString() { return fAltitude.getValueAsString();}
    public void setAltitude(Double iValue) { fAltitude.set(iValue);}
    public void setAltitude(String iValue) { fAltitude.setValueFromString(iValue);}

    public Double getAltitudeRate() { return (Double)fAltitudeRate.get();}
    public String getAltitudeRateAsString() { return fAltitudeRate.getValueAsString();}
    public void setAltitudeRate(Double iAltitudeRate) { fAltitudeRate.setValue(iAltitudeRate);}
    public void setAltitudeRate(String iAltitudeRate) { fAltitudeRate.setValueFromString(iAltitudeRate);}

    public String getTypeName() { return "Planetographic";}

    @Override
    public void initializeFromDom(Element anElement) {
        super.initializeFromDom(anElement);
        try {
            if (anElement != null) {
                Attribute theAttribute;

                theAttribute = anElement.getAttribute("Alt");
                if (theAttribute != null) {
                    setAltitude(theAttribute.getValue());
                }
                // Both "RRad" and "RAlt" are accepted. When both are present, "RAlt" is read last
                // and wins; the writer emits only "RAlt".
                theAttribute = anElement.getAttribute("RRad");
                if (theAttribute != null) {
                    setAltitudeRate(theAttribute.getValue());
                }
                theAttribute = anElement.getAttribute("RAlt");
                if (theAttribute != null) {
                    setAltitudeRate(theAttribute.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
   	 }

	@Override
	protected void initializeDomElement(Element anElement) {
        super.initializeDomElement(anElement);
        // Altitude attributes are written only when non-null, which the reader tolerates because
        // it skips absent ones.
        if (getAltitude() != null) {
            anElement.setAttribute("Alt", getAltitudeAsString());
        }
        if (getAltitudeRate() != null) {
            anElement.setAttribute("RAlt", getAltitudeRateAsString());
        }
   	}

	@Override
	public Element getDomElement() {
		// Builds a fresh element and fills it through the initializeDomElement chain.
		Element element = new Element(XMLNAME);
   	 	initializeDomElement(element);
        return element;
	}

	@Override
	public String toRPS2StringFormat(boolean inDetail) {
        // LONG and LAT are always present; each optional part is appended only when its getter is
        // non-null. For example, longitude 20, latitude -10 and altitude 5, with inDetail false,
        // gives "TYPE=PGRAPHIC,LONG=20.0,LAT=-10.0,ALT=5.0".
        String result
          = "TYPE=PGRAPHIC,"
          + "LONG=" + (inDetail ? getLongitudeAsString() : getLongitude()) + ","
          + "LAT=" + (inDetail ? getLatitudeAsString() : getLatitude());

        if (getAltitude() != null) {
            result += ",ALT=" + (inDetail ? getAltitudeAsString() : getAltitude());
        }
        if (getLongRate() != null) {
            result += ",R_LONG=" + (inDetail ? getLongRateAsString() : getLongRate());
        }
        if (getLatRate() != null) {
            result += ",R_LAT=" + (inDetail ? getLatRateAsString() : getLatRate());
        }
        if (getAltitudeRate() != null) {
            result += ",R_ALT=" + (inDetail ? getAltitudeRateAsString() : getAltitudeRate());
        }
        // The epoch is always followed by its time scale.
        if (getEpoch() != null) {
            result += ",EPOCH=" + (inDetail ? getEpochAsString() : toRPS2StringFromDate(getEpoch()))
            + ",EpochTimeScale=" + getEpochTimeScale();
        }

        return result;
     }

    @Override
    public String toString() {
        return "PGraphic " + super.toString();
    }

	/**
	 * ERROR when any rate is set but the epoch is null; objectForDiagnostic attaches it to the
	 * epoch field.
	 */
	protected static Validater sPlanetGraphicCheck = new Validater(
      new String[]
      {
      	"Longitude Rate Of Change (degrees/day)",
      	"Latitude Rate Of Change (degrees/day)",
        "Altitude Rate Of Change (km/day)",
      	"Epoch (Osculation Time)"
      },
      "EPOCH is required when " +
      "\tLONGITUDE_RATE, LATITUDE_RATE, OR ALTITUDE_RATE is specified.",
      Validater.ERROR)
	{
      public boolean requiresDiagnostic(Diagnosable iPlanetGraphic)
   	   {
      	PlanetographicSpecification lPlanetGraphic = (PlanetographicSpecification) iPlanetGraphic;
        return ((lPlanetGraphic.getLongRate() != null) ||
       	  (lPlanetGraphic.getLatRate() != null) ||
      		  (lPlanetGraphic.getAltitudeRate() != null)) &&
         	  (lPlanetGraphic.getEpoch() == null);
      	}

      public Diagnosable objectForDiagnostic(Diagnosable aDiagnosable)
      {
      	return ((PlanetographicSpecification)aDiagnosable).fEpoch;
      	}
	};

	/**
	 * WARNING when the epoch is set but all three rates are null; it is also reported on the epoch
	 * field.
	 */
	protected static Validater sPlanetGraphicEpochCheck = new Validater(
    new String[]
      {
      	"Longitude Rate Of Change (degrees/day)",
      	"Latitude Rate Of Change (degrees/day)",
        "Altitude Rate Of Change (km/day)",
      	"Epoch (Osculation Time)"
      },
      "LONGITUDE_RATE, LATITUDE_RATE, OR ALTITUDE_RATE should be specified when EPOCH is specified.",
      Validater.WARNING)
	{
   		public boolean requiresDiagnostic(Diagnosable iPlanetCentric)
   	 	{
      	PlanetographicSpecification lPlanetGraphic = (PlanetographicSpecification) iPlanetCentric;
        return ((lPlanetGraphic.getLongRate() == null) &&
       	  (lPlanetGraphic.getLatRate() == null) &&
       	  (lPlanetGraphic.getAltitudeRate() == null)) &&
         	  (lPlanetGraphic.getEpoch() != null);
      	}

      public Diagnosable objectForDiagnostic(Diagnosable aDiagnosable)
      {
      	return ((PlanetographicSpecification)aDiagnosable).fEpoch;
      	}
	};

}
