/*
 * Holds the longitude, latitude and their daily rates that the planetocentric and planetographic
 * specifications share, each kept in a CosiConstrainedDouble owned by this object.
 * initializeFromDom reads these values, the epoch and its time scale from attributes of a JDOM
 * element after the superclass has read its own part. initializeDomElement writes them back under
 * the same attribute names. The reader and the writer must therefore keep the same names ("Long",
 * "Lat", "RLong", "RLat", "Epoch", "EpochTimeScale"). Subclasses add a third coordinate and list
 * these fields among their properties.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class PlanetarySpecification extends MovingTargetSpecification {

    protected final CosiConstrainedDouble fLongitude;
    protected final CosiConstrainedDouble fLatitude;
    protected final CosiConstrainedDouble fLongRate;
    protected final CosiConstrainedDouble fLatRate;

    {
        // Longitude is bounded to -360..360 degrees and latitude to -90..90. The two rate fields
        // get null bounds, so they have no range limit.
        fLongitude = new CosiConstrainedDouble(this, "Longitude (degrees)", true, -360.0, 360.0);
        fLatitude = new CosiConstrainedDouble(this, "Latitude (degrees)", true, -90.0, 90.0);
        fLongRate = new CosiConstrainedDouble(this, "Longitude Rate Of Change (degrees/day)", false, null, null);
        fLatRate = new CosiConstrainedDouble(this, "Latitude Rate Of Change (degrees/day)", false, null, null);
    }

    public PlanetarySpecification() {
        super();
    }

    public Double getLongitude() {return (Double) fLongitude.getValue();}
    public String getLongitudeAsString() {return fLongitude.getValueAsString();}
    public void setLongitude(Double aDouble) {fLongitude.setValue(aDouble);}
    public void setLongitude(String aString) {fLongitude.setValueFromString(aString);}
    
    public Double getLatitude() {return (Double) fLatitude.getValue();}
    public String getLatitudeAsString() {return fLatitude.getValueAsString();}
    public void setLatitude(Double aDouble) {fLatitude.setValue(aDouble);}
    public void setLatitude(String aString) {fLatitude.setValueFromString(aString);}

    public Double getLongRate() {return (Double) fLongRate.getValue();}
    public String getLongRateAsString() {return fLongRate.getValueAsString();}
    public void setLongRate(Double aDouble) {fLongRate.setValue(aDouble);}
    public void setLongRate(String aString) {fLongRate.setValueFromString(aString);}

    public Double getLatRate() {return (Double) fLatRate.getValue();}
    public String getLatRateAsString() {return fLatRate.getValueAsString();}
    public void setLatRate(Double aDouble) {fLatRate.setValue(aDouble);}
    public void setLatRate(String aString) {fLatRate.setValueFromString(aString);}

    @Override
    public void initializeFromDom(Element anElement) {
        super.initializeFromDom(anElement);
        // A null element leaves every field as it was once the superclass has run.
        if (anElement != null) {
            Attribute theAttribute;
            Element dateElement;
            
            // Each attribute that is missing leaves the current value untouched, so reading into
            // an object that already holds values overrides only what the element supplies.
            theAttribute = anElement.getAttribute("Long");
            if (theAttribute != null) {
                fLongitude.setValueFromString(theAttribute.getValue());
            }
            theAttribute = anElement.getAttribute("Lat");
            if (theAttribute != null) {
                fLatitude.setValueFromString(theAttribute.getValue());
            }
            theAttribute = anElement.getAttribute("RLong");
            if (theAttribute != null) {
                fLongRate.setValueFromString(theAttribute.getValue());
            }
            theAttribute = anElement.getAttribute("RLat");
            if (theAttribute != null) {
                fLatRate.setValueFromString(theAttribute.getValue());
            }
            // The epoch may be stored either as a child element or as an attribute
            dateElement = anElement.getChild("Epoch");
            if (dateElement != null) {
                Object epochDate = JdomUtilities.getDateFromElement(dateElement);
                if (epochDate instanceof Date) {
                    setEpoch((Date)epochDate);
                }
            } else {
                setEpoch(anElement.getAttributeValue("Epoch"));
            }
            // A missing time scale resets the scale to "UTC" rather than keeping the previous
            // value.
            theAttribute = anElement.getAttribute("EpochTimeScale");
            if (theAttribute != null) {
                setEpochTimeScale(theAttribute.getValue());
            } else {
                setEpochTimeScale("UTC");
            }
        }
    }

    @Override
    protected void initializeDomElement(Element anElement) {
        super.initializeDomElement(anElement);
        // The Double is fetched only to test for null; the written text comes from the field's own
        // string form. Epoch and time scale below are written unconditionally.
        Object aDouble = getLongitude();
        if (aDouble != null) anElement.setAttribute("Long", fLongitude.getValueAsString());
        aDouble = getLatitude();
        if (aDouble != null) anElement.setAttribute("Lat", fLatitude.getValueAsString());
        
        aDouble = getLongRate();
        if (aDouble != null) anElement.setAttribute("RLong", fLongRate.getValueAsString());
        aDouble = getLatRate();
        if (aDouble != null) anElement.setAttribute("RLat", fLatRate.getValueAsString());

        anElement.setAttribute("Epoch", getEpochAsString());
        anElement.setAttribute("EpochTimeScale", getEpochTimeScale());
    }

}
