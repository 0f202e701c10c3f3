package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Holds a moving-target position made of longitude, latitude and radius, plus optional pole and
 * origin coordinates, all as range-constrained doubles registered as properties. A type string
 * given at construction sets both the XML element name and the upper-case TYPE value used in the
 * RPS2 text. The constructors chain in a fixed order: the private constructor registers the fields
 * and completes Cosi initialization, the level constructor then sets the level, and the element
 * constructor finally loads the XML. Values are saved as short-named XML attributes and written
 * out as a comma-separated "KEY=value" string.
 */
public abstract class MagnetoOrTorusSpecification extends MovingTargetSpecification {

    /**
     * The type exactly as given, used as the XML element name and returned by getTypeName and
     * toString.
     */
    public String XMLNAME;
    /**
     * The upper-case form of the type, used only for the RPS2 TYPE key; for example, "Magneto"
     * becomes "MAGNETO".
     */
    public String TYPENAME;

    // Parameters

    protected final CosiConstrainedDouble fLongitude = new CosiConstrainedDouble(this, "Longitude (degrees)", true, -360.0, 360.0);
    protected final CosiConstrainedDouble fLatitude = new CosiConstrainedDouble(this, "Latitude (degrees)", true, -90.0, 90.0);
    /**
     * Longitude, latitude and radius are required; longitude must lie between -360 and 360,
     * latitude between -90 and 90, and radius has a lower bound of 0.
     */
    protected final CosiConstrainedDouble fRadius = new CosiConstrainedDouble(this, "Radius (km)", true, 0.0, null);
    /**
     * The pole and origin fields are optional and use the same longitude, latitude and radius
     * bounds as the main position.
     */
    protected final CosiConstrainedDouble fPoleLongitude = new CosiConstrainedDouble(this, "Longitude of Pole (degrees)", false, -360.0, 360.0);
    protected final CosiConstrainedDouble fPoleLatitude = new CosiConstrainedDouble(this, "Latitude of Pole (degrees)", false, -90.0, 90.0);
    protected final CosiConstrainedDouble fOriginLongitude = new CosiConstrainedDouble(this, "Longitude of Origin (degrees)", false, -360.0, 360.0);
    protected final CosiConstrainedDouble fOriginLatitude = new CosiConstrainedDouble(this, "Latitude of Origin (degrees)", false, -90.0, 90.0);
    protected final CosiConstrainedDouble fOriginRadius = new CosiConstrainedDouble(this, "Radius of Origin (km)", false, 0.0, null);

    private MagnetoOrTorusSpecification(String iType) {
        super();
        // The eight fields become this object's properties before Cosi initialization completes.
        TinaField[] lProps = {fLongitude, fLatitude, fRadius, fPoleLongitude, fPoleLatitude, fOriginLongitude, fOriginLatitude, fOriginRadius};
        this.setProperties(lProps);
        TYPENAME = iType.toUpperCase();
        XMLNAME = iType;
        Cosi.completeInitialization(this, MagnetoOrTorusSpecification.class);
    }

    public MagnetoOrTorusSpecification(String iType, int iLevel) {
        this(iType);
        // The level is set only after the field setup and Cosi initialization in the private
        // constructor have finished.
        setLevel(iLevel);
    }

    public MagnetoOrTorusSpecification(String iType, int iLevel, Element iElement) {
        this(iType, iLevel);
        // The XML is loaded after the level is set, so values from the element override the new,
        // empty fields.
        initializeFromDom(iElement);
    }

    public Double getLongitude() {
        return fLongitude.getValue();
    }

    public String getLongitudeAsString() {
        return fLongitude.getValueAsString();
    }

    public void setLongitude(Double iValue) {
        fLongitude.set(iValue);
    }

    public void setLongitude(String iValue) {
        fLongitude.setValueFromString(iValue);
    }

    public Double getLatitude() {
        return fLatitude.get();
    }

    public String getLatitudeAsString() {
        return fLatitude.getValueAsString();
    }

    public void setLatitude(Double iValue) {
        fLatitude.set(iValue);
    }

    public void setLatitude(String iValue) {
        fLatitude.setValueFromString(iValue);
    }

    public Double getRadius() {
        return fRadius.get();
    }

    public String getRadiusAsString() {
        return fRadius.getValueAsString();
    }

    public void setRadius(Double iValue) {
        fRadius.set(iValue);
    }

    public void setRadius(String iValue) {
        fRadius.setValueFromString(iValue);
    }

    public Double getPoleLongitude() {
        return fPoleLongitude.get();
    }

    public String getPoleLongitudeAsString() {
        return fPoleLongitude.getValueAsString();
    }

    public void setPoleLongitude(Double iValue) {
        fPoleLongitude.set(iValue);
    }

    public void setPoleLongitude(String iValue) {
        fPoleLongitude.setValueFromString(iValue);
    }

    public Double getPoleLatitude() {
        return fPoleLatitude.get();
    }

    public String getPoleLatitudeAsString() {
        return fPoleLatitude.getValueAsString();
    }

    public void setPoleLatitude(Double iValue) {
        fPoleLatitude.set(iValue);
    }

    public void setPoleLatitude(String iValue) {
        fPoleLatitude.setValueFromString(iValue);
    }

    public Double getOriginLongitude() {
        return fOriginLongitude.get();
    }

    public String getOriginLongitudeAsString() {
        return fOriginLongitude.getValueAsString();
    }

    public void setOriginLongitude(Double iValue) {
        fOriginLongitude.set(iValue);
    }

    public void setOriginLongitude(String iValue) {
        fOriginLongitude.setValueFromString(iValue);
    }

    public Double getOriginLatitude() {
        return fOriginLatitude.get();
    }

    public String getOriginLatitudeAsString() {
        return fOriginLatitude.getValueAsString();
    }

    public void setOriginLatitude(Double iValue) {
        fOriginLatitude.set(iValue);
    }

    public void setOriginLatitude(String iValue) {
        fOriginLatitude.setValueFromString(iValue);
    }

    public Double getOriginRadius() {
        return fOriginRadius.get();
    }

    public String getOriginRadiusAsString() {
        return fOriginRadius.getValueAsString();
    }

    public void setOriginRadius(Double iValue) {
        fOriginRadius.set(iValue);
    }

    public void setOriginRadius(String iValue) {
        fOriginRadius.setValueFromString(iValue);
    }

    /**
     * Returns the type as given, not the upper-case TYPENAME.
     */
    public String getTypeName() {
        return XMLNAME;
    }

    @Override
    public void initializeFromDom(Element iElement) {
        // The superclass reads the element before the null check, so returning early on null only
        // skips this class's attributes.
        super.initializeFromDom(iElement);
        try {
            if (iElement == null) {
                return;
            }
            // The attribute names are short forms (Long, Lat, Rad, PoleLong, PoleLat, OLong, OLat,
            // ORad) and must match the names written in initializeDomElement. A missing attribute
            // leaves its field unchanged.
            Attribute lAttribute = iElement.getAttribute("Long");
            if (lAttribute != null) {
                setLongitude(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("Lat");
            if (lAttribute != null) {
                setLatitude(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("Rad");
            if (lAttribute != null) {
                setRadius(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("PoleLong");
            if (lAttribute != null) {
                setPoleLongitude(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("PoleLat");
            if (lAttribute != null) {
                setPoleLatitude(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("OLong");
            if (lAttribute != null) {
                setOriginLongitude(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("OLat");
            if (lAttribute != null) {
                setOriginLatitude(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("ORad");
            if (lAttribute != null) {
                setOriginRadius(lAttribute.getValue());
            }
        } catch (Exception ex) {
            // An exception while setting one attribute is printed and stops the rest from being
            // read. Fields already set before the failure keep their new values.
            ex.printStackTrace();
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // An attribute is written only for a non-null value, so an unset field gives no attribute
        // and reads back unchanged.
        if (getLongitude() != null) {
            iElement.setAttribute("Long", getLongitudeAsString());
        }
        if (getLatitude() != null) {
            iElement.setAttribute("Lat", getLatitudeAsString());
        }
        if (getRadius() != null) {
            iElement.setAttribute("Rad", getRadiusAsString());
        }
        if (getPoleLongitude() != null) {
            iElement.setAttribute("PoleLong", getPoleLongitudeAsString());
        }
        if (getPoleLatitude() != null) {
            iElement.setAttribute("PoleLat", getPoleLatitudeAsString());
        }
        if (getOriginLongitude() != null) {
            iElement.setAttribute("OLong", getOriginLongitudeAsString());
        }
        if (getOriginLatitude() != null) {
            iElement.setAttribute("OLat", getOriginLatitudeAsString());
        }
        if (getOriginRadius() != null) {
            iElement.setAttribute("ORad", getOriginRadiusAsString());
        }
    }

    @Override
    public Element getDomElement() {
        // The element is named after XMLNAME, for example "Magneto", and filled by
        // initializeDomElement.
        Element lElement = new Element(XMLNAME);
        this.initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String toRPS2StringFormat(boolean iReturnNumbersAsStrings) {

        // The three required values are always written. With iReturnNumbersAsStrings false, each
        // Double is joined in through string concatenation, so a null value appears as "null".
        // Example: longitude 10.0, latitude -5.0 and radius 70000.0 give
        // "TYPE=MAGNETO,LONG=10.0,LAT=-5.0,RAD=70000.0".
        String lFormat = "TYPE=" + TYPENAME + ",LONG=" + (iReturnNumbersAsStrings ? getLongitudeAsString() : getLongitude());
        lFormat += ",LAT=" + (iReturnNumbersAsStrings ? getLatitudeAsString() : getLatitude());
        lFormat += ",RAD=" + (iReturnNumbersAsStrings ? getRadiusAsString() : getRadius());

        // Optional pole and origin keys are appended, in this fixed order, only when their value
        // is non-null.
        if (getPoleLongitude() != null) {
            lFormat += ",POLE_LONG=" + (iReturnNumbersAsStrings ? getPoleLongitudeAsString() : getPoleLongitude());
        }
        if (getPoleLatitude() != null) {
            lFormat += ",POLE_LAT=" + (iReturnNumbersAsStrings ? getPoleLatitudeAsString() : getPoleLatitude());
        }
        if (getOriginLongitude() != null) {
            lFormat += ",O_LONG=" + (iReturnNumbersAsStrings ? getOriginLongitudeAsString() : getOriginLongitude());
        }
        if (getOriginLatitude() != null) {
            lFormat += ",O_LAT=" + (iReturnNumbersAsStrings ? getOriginLatitudeAsString() : getOriginLatitude());
        }
        if (getOriginRadius() != null) {
            lFormat += ",O_RAD=" + (iReturnNumbersAsStrings ? getOriginRadiusAsString() : getOriginRadius());
        }

        return lFormat;
    }

    @Override
    public String toString() {
        // The superclass text is prefixed with the type as given, for example "Magneto ".
        return XMLNAME + " " + super.toString();
    }
}
