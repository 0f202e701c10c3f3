/*
 * Holds a satellite's orbital elements as constrained CoSI fields on top of the inherited
 * moving-object fields, and converts them to and from an XML element and a one-line RPS2 text
 * form. Every constructor runs the private one, which adjusts required flags, registers the
 * property list and finishes CoSI setup. The level and element constructors then apply a level
 * and, for the element one, read values through initializeFromDom. initializeDomElement writes the
 * same attribute names back, and getDomElement wraps them in a "Satellite" element. A static block
 * registers a form builder for the class when it loads.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.solarsystem.SatelliteSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.jdombinding.JdomUtilities;

import java.util.Date;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Declared abstract, so only subclasses are created; they reach the private setup through the
 * protected constructors. The field initializers give A a lower bound of 0.0 and no upper bound,
 * keep L and W between -360 and 360, and leave N and both rates unbounded. A, N and L pass true as
 * their third argument, while W, the rates and the parent position pass false.
 */
public abstract class SatelliteSpecification extends MovingObjectSpecification {

    // A field.
    protected final CosiConstrainedDouble fSemiMajAxis = new CosiConstrainedDouble(this, "A (SemiMajor Axis, km)", true, 0.0, null);

    // N field.
    protected final CosiConstrainedDouble fMotion = new CosiConstrainedDouble(this, "N (Mean Motion, degrees/day)", true, null, null);

    // L field.
    protected final CosiConstrainedDouble fLongitude = new CosiConstrainedDouble(this, "L (Mean Longitude at EPOCH, degrees)", true, -360.0, 360.0);

    // W_SAT field.
    protected final CosiConstrainedDouble fLongPeriapse = new CosiConstrainedDouble(this, "W (Longitude of Periapse, degrees)", false, -360.0, 360.0);

    // ORate field.
    protected final CosiConstrainedDouble fORate = new CosiConstrainedDouble(this, "Rate of Change of Longitude of Ascending Node (degrees/day)", false, null, null);

    // WRate field.
    protected final CosiConstrainedDouble fWRate = new CosiConstrainedDouble(this, "Rate of Change of Periapse (degrees/day)", false, null, null);

    // ParentPos field.
    protected final CosiCoordinatesField fParentPos = new CosiCoordinatesField(this, "Position of Parent Body Pole", false);

    static {
        // Runs once when the class loads, so the form builder is registered with FormFactory
        // before any instance exists.
        FormFactory.registerFormBuilder(SatelliteSpecification.class, new SatelliteSpecificationFormBuilder<>());
    }

    //
    // The name of this type of element in the XML.
    //
    public static final String XMLNAME = "Satellite";

    //
    // The constructors.
    //
    private SatelliteSpecification() {

        // Inherited eccentricity, inclination, node and equinox become optional for satellites;
        // the XML and RPS2 writers below skip each of them when it is null.
        fEccen.setRequired(false);
        fInclin.setRequired(false);
        fNode.setRequired(false);
        fEquinox.setRequired(false);
        fParentPos.setRequired(false);

        //
        // Set properties.
        //
        TinaField[] lProps = {
                (TinaField)fSemiMajAxis,
                (TinaField)fEpoch,
                (TinaField)fMotion,
                (TinaField)fLongitude,
                (TinaField)fEccen,
                (TinaField)fInclin,
                (TinaField)fNode,
                (TinaField)fLongPeriapse,
                (TinaField)fORate,
                (TinaField)fWRate,
                (TinaField)fParentPos,
                fEquinox,
                fEpochTimeScale
        };

        // Epoch and its time scale remain required; initializeFromDom always supplies a time
        // scale, using TDB when none is given.
        fEpoch.setRequired(true);
        fEpochTimeScale.setRequired(true);

        //
        // Initialize the properties.
        //

        this.setProperties(lProps);

        //
        // Wrap up the CoSI initialization.
        //
        Cosi.completeInitialization(this, SatelliteSpecification.class);

    }

    /**
     * Chains to the private constructor first, so all fields exist and are registered before the
     * level is applied.
     */
    protected SatelliteSpecification(final int iLevel) {
        this();
        this.setLevel(iLevel);
    }

    /**
     * Builds a fully set-up specification, then overwrites field values from the element.
     */
    protected SatelliteSpecification(final int iLevel, final Element iElement) {
        this(iLevel);
        this.initializeFromDom(iElement);
    }

    //
    // The property access methods.
    //
    public Double getA() {
        // Returns null while A is unset; initializeDomElement relies on that to leave out the "A"
        // attribute.
        return (Double)fSemiMajAxis.get();
    }

    public String getAAsString() {
        return fSemiMajAxis.getValueAsString();
    }

    public void setA(final Double iValue) {
        fSemiMajAxis.set(iValue);
    }

    /**
     * The string form lets the field parse the text itself, which is how XML attribute values are
     * loaded.
     */
    public void setA(final String iValue) {
        fSemiMajAxis.setValueFromString(iValue);
    }

    public Double getN() {
        return (Double)fMotion.get();
    }

    public String getNAsString() {
        return fMotion.getValueAsString();
    }

    public void setN(final Double iValue) {
        fMotion.set(iValue);
    }

    public void setN(final String iValue) {
        fMotion.setValueFromString(iValue);
    }

    public Double getL() {
        return (Double)fLongitude.get();
    }

    public String getLAsString() {
        return fLongitude.getValueAsString();
    }

    public void setL(final Double iValue) {
        fLongitude.set(iValue);
    }

    public void setL(final String iValue) {
        fLongitude.setValueFromString(iValue);
    }

    /**
     * This value is stored under the attribute name "W" in XML and the key "W" in RPS2 output.
     */
    public Double getW_SAT() {
        return (Double)fLongPeriapse.get();
    }

    public String getW_SATAsString() {
        return fLongPeriapse.getValueAsString();
    }

    public void setW_SAT(final Double iValue) {
        fLongPeriapse.set(iValue);
    }

    public void setW_SAT(final String iValue) {
        fLongPeriapse.setValueFromString(iValue);
    }

    public Double getORate() {
        return (Double)fORate.get();
    }

    public String getORateAsString() {
        return fORate.getValueAsString();
    }

    public void setORate(final Double iValue) {
        fORate.set(iValue);
    }

    public void setORate(final String iValue) {
        fORate.setValueFromString(iValue);
    }

    public Double getWRate() {
        return (Double)fWRate.get();
    }

    public String getWRateAsString() {
        return fWRate.getValueAsString();
    }

    public void setWRate(final Double iValue) {
        fWRate.set(iValue);
    }

    public void setWRate(final String iValue) {
        fWRate.setValueFromString(iValue);
    }

    /**
     * Null while unset, which makes toRPS2StringFormat leave out RAP and DECP.
     */
    public Coords getParentPos() {
        return (Coords)fParentPos.getValue();
    }

    public String getParentPosAsString() {
        return fParentPos.getValueAsString();
    }

    public void setParentPos(final Coords iValue) {
        fParentPos.setValue(iValue);
    }

    /**
     * Parses a whole coordinate string; used when ParentBody appears as an attribute rather than a
     * child element.
     */
    public void setParentPosFromString(final String iValue) {
        fParentPos.setValueFromString(iValue);
    }

    //
    // Gets the type name of this object.
    //
    public String getTypeName() {
        // A fixed name, the same for every subclass.
        return "Satellite";
    }

    //
    // Sets the state of the moving object specification from an XML element.
    //
    @Override
    public void initializeFromDom(final Element iElement) {
        // The superclass reads its own state first. This method then replaces only the satellite
        // values whose attributes are present, so absent ones keep their earlier values; epoch and
        // time scale are the exceptions and are always reassigned.
        super.initializeFromDom(iElement);
        // Any exception is printed and swallowed, so reading stops at the failing value, later
        // values stay unchanged and the caller gets no error.
        try {
            if (iElement != null) {
                Attribute lAttribute = iElement.getAttribute("A");
                if (lAttribute != null) {
                    setA(lAttribute.getValue());
                }
                // An Epoch child element wins over an Epoch attribute; a child whose parsed value
                // is not a Date is ignored, with no fallback to the attribute.
                Element lDateElement = iElement.getChild("Epoch");
                if (lDateElement != null) {
                    Object lDate = JdomUtilities.getDateFromElement(lDateElement);
                    if (lDate instanceof Date) {
                        setEpoch((Date)lDate);
                    }
                } else {
                    // With no Epoch child, the attribute value is passed on as it is, including
                    // null when the attribute is missing.
                    setEpoch(iElement.getAttributeValue("Epoch"));
                }
                lAttribute = iElement.getAttribute("EpochTimeScale");
                if (lAttribute != null) {
                    setEpochTimeScale(lAttribute.getValue());
                } else {
                    // A missing time scale defaults to TDB.
                    setEpochTimeScale("TDB");
                }
                lAttribute = iElement.getAttribute("N");
                if (lAttribute != null) {
                    setN(lAttribute.getValue());
                }
                lAttribute = iElement.getAttribute("L");
                if (lAttribute != null) {
                    setL(lAttribute.getValue());
                }
                lAttribute = iElement.getAttribute("E");
                if (lAttribute != null) {
                    setE(lAttribute.getValue());
                }
                lAttribute = iElement.getAttribute("I");
                if (lAttribute != null) {
                    setI(lAttribute.getValue());
                }
                lAttribute = iElement.getAttribute("O");
                if (lAttribute != null) {
                    setO(lAttribute.getValue());
                }
                lAttribute = iElement.getAttribute("W");
                if (lAttribute != null) {
                    setW_SAT(lAttribute.getValue());
                }
                lAttribute = iElement.getAttribute("ORate");
                if (lAttribute != null) {
                    setORate(lAttribute.getValue());
                }
                lAttribute = iElement.getAttribute("WRate");
                if (lAttribute != null) {
                    setWRate(lAttribute.getValue());
                }
                // The parent position comes either from a ParentBody child holding RA and DEC
                // children or, when there is no such child, from a ParentBody attribute holding
                // the whole coordinate string.
                final Element lParentElement = iElement.getChild("ParentBody");
                if (lParentElement != null) {
                    // These zero strings stand when the RA child is missing.
                    String lRa = "00 00 00.00";
                    String lHours = "00";
                    String lMinutes = "00";
                    String lSeconds = "00.00";
                    Element lElement = lParentElement.getChild("RA");
                    if (lElement != null) {
                        lRa = lElement.getText();
                        // When this test passes, RA is assembled from the Hrs, Mins and Secs
                        // attributes, each defaulting to zero; Hrs="5" with Mins="30" gives "5 30
                        // 00.00".
                        if ((lRa == null) || (lRa == "")) {
                            lAttribute = lElement.getAttribute("Hrs");
                            if (lAttribute != null) {
                                lHours = lAttribute.getValue();
                            }
                            lAttribute = lElement.getAttribute("Mins");
                            if (lAttribute != null) {
                                lMinutes = lAttribute.getValue();
                            }
                            lAttribute = lElement.getAttribute("Secs");
                            if (lAttribute != null) {
                                lSeconds = lAttribute.getValue();
                            }
                            lRa = lHours + " " + lMinutes + " " + lSeconds;
                        }
                    }
                    String lDec = "00 00 00.00";
                    String lDegrees = "00";
                    String lArcmin = "00";
                    String lArcsec = "00.00";
                    lElement = lParentElement.getChild("DEC");
                    if (lElement != null) {
                        lDec = lElement.getText();
                        // The same assembly for DEC uses Degrees, Arcmin and Arcsec; Degrees="-12"
                        // with Arcmin="5" gives "-12 5 00.00".
                        if ((lDec == null) || (lDec == "")) {
                            lAttribute = lElement.getAttribute("Degrees");
                            if (lAttribute != null) {
                                lDegrees = lAttribute.getValue();
                            }
                            lAttribute = lElement.getAttribute("Arcmin");
                            if (lAttribute != null) {
                                lArcmin = lAttribute.getValue();
                            }
                            lAttribute = lElement.getAttribute("Arcsec");
                            if (lAttribute != null) {
                                lArcsec = lAttribute.getValue();
                            }
                            lDec = lDegrees + " " + lArcmin + " " + lArcsec;
                        }
                    }
                    // RA and DEC are parsed together in space-separated style; a missing RA or DEC
                    // child contributes its zero string.
                    Coords lCoord = Coords.valueOf(Coords.SPACE_SEPARATOR_STYLE, lRa, lDec);
                    setParentPos(lCoord);
                } else {
                    if (iElement.getAttribute("ParentBody") != null) {
                        setParentPosFromString(iElement.getAttribute("ParentBody").getValue());
                    }
                }

                // Equinox is replaced only when the attribute is present.
                lAttribute = iElement.getAttribute("Equinox");
                if (lAttribute != null) {
                    setEquinox(lAttribute.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //
    // Initializes the DOM element.
    //
    @Override
    protected void initializeDomElement(final Element iElement) {
        // Writes the superclass attributes first, then the satellite ones under the same names
        // initializeFromDom reads, so a written element can be read back. Epoch and EpochTimeScale
        // are always written; the other values only when non-null.
        super.initializeDomElement(iElement);
        if (getA() != null) {
            iElement.setAttribute("A", getAAsString());
        }
        iElement.setAttribute("Epoch", getEpochAsString());
        iElement.setAttribute("EpochTimeScale", getEpochTimeScale());
        if (getN() != null) {
            iElement.setAttribute("N", getNAsString());
        }
        if (getL() != null) {
            iElement.setAttribute("L", getLAsString());
        }
        if (getE() != null) {
            iElement.setAttribute("E", getEAsString());
        }
        if (getI() != null) {
            iElement.setAttribute("I", getIAsString());
        }
        if (getO() != null) {
            iElement.setAttribute("O", getOAsString());
        }
        if (getW_SAT() != null) {
            iElement.setAttribute("W", getW_SATAsString());
        }
        if (getORate() != null) {
            iElement.setAttribute("ORate", getORateAsString());
        }
        if (getWRate() != null) {
            iElement.setAttribute("WRate", getWRateAsString());
        }
        // The parent position is always written as a single ParentBody attribute, never as the
        // child-element form, and it is skipped when its string is empty.
        if (!fParentPos.getValueAsString().isEmpty()) {
            iElement.setAttribute("ParentBody", fParentPos.getValueAsString());
        }
        if (getEquinox() != null) {
            iElement.setAttribute("Equinox", getEquinox());
        }
    }

    //
    // Gets the DOM element.
    //
    @Override
    public Element getDomElement() {
        // The element name comes from XMLNAME, which matches getTypeName.
        Element lElement = new Element(XMLNAME);
        this.initializeDomElement(lElement);
        return lElement;
    }

    /**
     * Builds a comma-separated KEY=value line starting with TYPE=SAT. A, EPOCH, EpochTimeScale, N
     * and L always appear, so an unset number in non-string mode prints as "null"; the other keys
     * appear only when set. With the flag true the fields' own string forms are used; otherwise
     * Double values are concatenated and the epoch goes through toRPS2StringFromDate.
     */
    @Override
    public String toRPS2StringFormat(final boolean iReturnNumbersAsStrings) {
        // lFormat is the beginning of the line.
        String lFormat = "TYPE=SAT,A=" + (iReturnNumbersAsStrings ? getAAsString() : getA()) + ",EPOCH=" +
                (iReturnNumbersAsStrings ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) + ",EpochTimeScale=" +
                getEpochTimeScale() + ",N=" + (iReturnNumbersAsStrings ? getNAsString() : getN()) + ",L=" +
                (iReturnNumbersAsStrings ? getLAsString() : getL());
        if (getE() != null) {
            lFormat = lFormat + ",E=" + (iReturnNumbersAsStrings ? getEAsString() : getE());
        }
        if (getI() != null) {
            lFormat = lFormat + ",I=" + (iReturnNumbersAsStrings ? getIAsString() : getI());
        }
        if (getO() != null) {
            lFormat = lFormat + ",O=" + (iReturnNumbersAsStrings ? getOAsString() : getO());
        }
        if (getW_SAT() != null) {
            lFormat = lFormat + ",W=" + (iReturnNumbersAsStrings ? getW_SATAsString() : getW_SAT());
        }
        if (getORate() != null) {
            // The rate keys here are O_RATE and W_RATE, unlike the ORate and WRate names used in
            // XML.
            lFormat = lFormat + ",O_RATE=" + (iReturnNumbersAsStrings ? getORateAsString() : getORate());
        }
        if (getWRate() != null) {
            lFormat = lFormat + ",W_RATE=" + (iReturnNumbersAsStrings ? getWRateAsString() : getWRate());
        }
        // Both parent coordinates use letter-separator style and are upper-cased. Only DEC then
        // turns each M into an apostrophe and each S into a double quote, so an upper-cased DEC
        // ending "5M30S" ends "5'30\"".
        if (getParentPos() != null) {
            String lraString = Coords.raToString(Coords.LETTER_SEPARATOR_STYLE, getParentPos().ra());
            String ldecString = Coords.decToString(Coords.LETTER_SEPARATOR_STYLE, getParentPos().dec());
            if (lraString != null) {
                lraString = lraString.toUpperCase();
                lFormat = lFormat + ",RAP=" + lraString;
            }
            if (ldecString != null) {
                ldecString = ldecString.toUpperCase();
                ldecString = ldecString.replace('M', '\'');
                ldecString = ldecString.replace('S', '"');
                lFormat = lFormat + ",DECP=" + ldecString;
            }
        }
        // The equinox is copied as stored, with no number formatting.
        if (getEquinox() != null) {
            lFormat = lFormat + ",EQUINOX=" + getEquinox();
        }
        return lFormat;
    }

    @Override
    public String toString() {
        // Adds the "Satellite" label in front of the superclass description.
        return "Satellite " + super.toString();
    }

}
