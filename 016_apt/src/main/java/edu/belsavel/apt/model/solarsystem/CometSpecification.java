/*
 * Models a comet orbit as a set of form fields: perihelion distance Q, time of perihelion T with
 * its time scale, and the optional nongravitational R0 and DT, added to elements and Horizons
 * fields kept by the parent class. Values come in from a Horizons element map
 * (mapOrbitalElements), from a saved XML element (initializeFromDom) or through the typed
 * accessors. They go out as a "Comet" XML element or as an RPS2 string. Most overrides call the
 * parent version first; toRPS2StringFormat instead appends the parent's text at the end. The
 * constructor registers the fields with setProperties and only then calls
 * Cosi.completeInitialization.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.horizons.client.HorizonsOrbitalElements;
import edu.belsavel.apt.view.solarsystem.CometSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.utilities.jdombinding.JdomUtilities;

import java.util.Date;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Comet version of Orbital Elements Specification
 *
 */
public class CometSpecification extends SmallBodiesSpecification {

    static {
        // Registers the form builder when the class loads, keyed by this class, so it is in place
        // before any instance is created.
        FormFactory.registerFormBuilder(CometSpecification.class, new CometSpecificationFormBuilder<>());
    }

    /**
     * Used as the XML element name in getDomElement and as the prefix of toString.
     */
    public static final String XMLNAME = "Comet";
    
    /** Perihelion Distance */
    @SuppressWarnings({"HardCodedStringLiteral"})
    protected final CosiConstrainedDouble fPerihelion = new CosiConstrainedDouble(this, "Q (Perihelion, AU)", true, 0.0, null);

    /** Time of Perihelion */
    @SuppressWarnings({"HardCodedStringLiteral"})
    protected final TinaCosiDate fPeriTime = new TinaCosiDate(this, "T (Time of Perihelion)", true, null, null);

    /** Time scale for Time of Perihelion */
    @SuppressWarnings({"HardCodedStringLiteral"})
    protected final TinaCosiField<String> fPeriTimeScale
                                        = CosiConstrainedSelection.builder(this, "T time scale", true).setLegalValues(new String[]{null, "TDB", "TDT", "UTC"}).build();

    /** Nongravitational Parameters */
    @SuppressWarnings({"HardCodedStringLiteral"})
    protected final CosiConstrainedDouble fNonGravSubRadius = new CosiConstrainedDouble(this, "R0 (Sublimation Radius as Normalizing Radius, AU)", false, null, null);

    /**
     * DT, the delay in days; like R0 it is written to XML only when non-null and to the RPS2
     * string only when specified.
     */
    @SuppressWarnings({"HardCodedStringLiteral"})
    protected final CosiConstrainedDouble fNonGravDelay = new CosiConstrainedDouble(this, "DT (Delay Parameter, days)", false, null, null);


    public CometSpecification() {
        // Order of the list: Horizons lookup fields, the source selector, the classical elements,
        // then the nongravitational parameters; fEquinox, fEpoch, fAccel1-3 and the other fNonGrav
        // entries are not declared here and come from the parent.
        TinaField[] lProps = {
            fHorizonsName,
            fHorizonsId,
            fUseHorizons,
            fHorizonsSolutionDate,
            fHorizonsDateObtained,

            fOrbitalElementsSource,

            fPerihelion,
            fEccen,
            fInclin,
            fNode,
            fArgPerihelion,
            fPeriTime,
            fPeriTimeScale,
            fEquinox,
            fEpoch,
            fEpochTimeScale,
            fAccel1,
            fAccel2,
            fAccel3,

            fNonGravSubRadius,
            fNonGravNormalization,
            fNonGravScalingLaw,
            fNonGravNExp,
            fNonGravKExp,
            fNonGravDelay,
            fNonGravAmrat
        };

        // The inherited epoch and epoch time scale are made required for comets before the fields
        // are registered.
        fEpoch.setRequired(true);
        fEpochTimeScale.setRequired(true);
        
        setProperties(lProps);
        // Overridable hook invoked from the constructor; an override runs before the subclass's
        // own field initializers, so it cannot rely on them.
        setupHelpTags();

        Cosi.completeInitialization(this, CometSpecification.class);
    }

    protected void setupHelpTags() {
    }


    @Override
    public MinorBodyType getMinorBodyType() {
        return MinorBodyType.COMET;
    }

    /**
     * Set the orbital element fields from the passed in HorizonsOrbitalElements Map.
     *
     * @param iOrbitalElements Horizons orbital elements mapped to values; only the fields contained in this type
     * of specification are used.
     */
    @Override
    public void mapOrbitalElements(Map<HorizonsOrbitalElements, String> iOrbitalElements) {
        // The parent fills its fields first; the comet fields below are then taken from the same
        // map.
        super.mapOrbitalElements(iOrbitalElements);

        // SOLUTION_DATE must be in the map, since replaceAll is called on the result directly;
        // underscores become spaces, so "A_B" is stored as "A B".
        String lSlnDate = iOrbitalElements.get(HorizonsOrbitalElements.SOLUTION_DATE).replaceAll("_", " ");
        setHorizonsSolutionDate(lSlnDate);

        String val;

        // Each element goes through its string setter, so the field's own parsing applies; a key
        // missing from the map passes null.
        val = iOrbitalElements.get(HorizonsOrbitalElements.PERIHELION);
        setQ(val);
        val = iOrbitalElements.get(HorizonsOrbitalElements.ECCENTRICITY);
        setE(val);
        val = iOrbitalElements.get(HorizonsOrbitalElements.INCLINATION);
        setI(val);
        val = iOrbitalElements.get(HorizonsOrbitalElements.LONGITUDE_OF_ASCENDING_NODE);
        setO(val);
        val = iOrbitalElements.get(HorizonsOrbitalElements.ARG_PERIHELION);
        setW(val);
        val = iOrbitalElements.get(HorizonsOrbitalElements.TIME_OF_PERIHELION);
        // T and the epoch arrive as Julian dates and are converted by the inherited
        // parseJulianDate; both time scales are then fixed at TDB whatever the map holds.
        fPeriTime.set(parseJulianDate(val));
        fPeriTimeScale.set("TDB");
        val = iOrbitalElements.get(HorizonsOrbitalElements.EPOCH);
        fEpoch.set(parseJulianDate(val));
        setEpochTimeScale("TDB");

       // R0 and DT are set even when absent from the map, in which case null goes to the string
       // setter.
       val = iOrbitalElements.get(HorizonsOrbitalElements.SCALING_OR_SUBLIMATION_RADIUS_NONGRAVITY);
       setR0(val);

        val = iOrbitalElements.get(HorizonsOrbitalElements.DELAY_NONGRAVITY);
        setDT(val);
    }

    @Override
    public void clearOrbitalElements() {
        // After the parent clears its part, the comet values are nulled; this override does not
        // touch the Horizons fields.
        super.clearOrbitalElements();

        fPerihelion.set(null);
        fEccen.set(null);
        fInclin.set(null);
        fNode.set(null);
        fArgPerihelion.set(null);
        fPeriTime.set(null);
        fPeriTimeScale.set(null);
        fEpoch.set(null);
        fEpochTimeScale.set(null);
        fNonGravSubRadius.set(null);
        fNonGravDelay.set(null);
    }


    @Override
    protected void setOrbitalElementFieldsEditable(boolean iEditable) {
        // The same flag goes to each comet element and to the equinox, after the parent applies it
        // to its own fields.
        super.setOrbitalElementFieldsEditable(iEditable);

        fPerihelion.setEditable(iEditable);
        fEccen.setEditable(iEditable);
        fInclin.setEditable(iEditable);
        fNode.setEditable(iEditable);
        fArgPerihelion.setEditable(iEditable);
        fPeriTime.setEditable(iEditable);
        fPeriTimeScale.setEditable(iEditable);
        fEquinox.setEditable(iEditable);
        fEpoch.setEditable(iEditable);
        fEpochTimeScale.setEditable(iEditable);

        fNonGravSubRadius.setEditable(iEditable);
        fNonGravDelay.setEditable(iEditable);
    }

    public String getTypeName() {
        // Same text as XMLNAME.
        return "Comet";
    }


    @Override
    public void initializeFromDom(Element iElement) {
        // Parent attributes are read first; each comet attribute is then applied only if present,
        // so an absent one leaves its field as it was.
        super.initializeFromDom(iElement);

        Object lDate;
        Attribute lAttribute;

        // Any exception is printed and swallowed, so values read before the failing one stay set
        // and those after it are never read.
        try {
            if (iElement != null) {
                lAttribute = iElement.getAttribute("Q");
                if (lAttribute != null) {
                    fPerihelion.setValueFromString(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("E");
                if (lAttribute != null) {
                    fEccen.setValueFromString(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("I");
                if (lAttribute != null) {
                    fInclin.setValueFromString(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("O");
                if (lAttribute != null) {
                    fNode.setValueFromString(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("W");
                if (lAttribute != null) {
                    fArgPerihelion.setValueFromString(lAttribute.getValue());
                }


                // T may be a child element, tried first, or an attribute; a child whose content is
                // not a Date leaves T unchanged, and with neither form getAttributeValue yields
                // null for setT.
                Element lDateElement = iElement.getChild("T");
                if (lDateElement != null) {
                    lDate = JdomUtilities.getDateFromElement(lDateElement);
                    if (lDate instanceof Date) {
                        setT((Date)lDate);
                    }
                } else {
                    // Get date from the attribute form
                    setT(iElement.getAttributeValue("T"));
                }


                lAttribute = iElement.getAttribute("TTimeScale");
                if (lAttribute != null) {
                    setTTimeScale(lAttribute.getValue());
                } else {
                    // A missing time scale defaults to TDB, the same scale mapOrbitalElements
                    // uses.
                    setTTimeScale("TDB");
                }

                lAttribute = iElement.getAttribute("Equinox");
                if (lAttribute != null) {
                    setEquinox(lAttribute.getValue());
                }

                // The epoch is read the same two ways as T.
                lDateElement = iElement.getChild("Epoch");
                if (lDateElement != null) {
                    lDate = JdomUtilities.getDateFromElement(lDateElement);
                    if (lDate instanceof Date) {
                        setEpoch((Date)lDate);
                    }
                } else {
                    // Get date from the attribute form
                    setEpoch(iElement.getAttributeValue("Epoch"));
                }

                lAttribute = iElement.getAttribute("EpochTimeScale");
                if (lAttribute != null) {
                    setEpochTimeScale(lAttribute.getValue());
                } else {
                    setEpochTimeScale("TDB");
                }

                // R0 and DT are optional and left unchanged when absent.
                lAttribute = iElement.getAttribute("R0");
                if (lAttribute != null) {
                    fNonGravSubRadius.setValueFromString(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("DT");
                if (lAttribute != null) {
                    fNonGravDelay.setValueFromString(lAttribute.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void initializeDomElement(Element iElement) {
        // Writes attributes only; T and Epoch are written as attributes, which initializeFromDom
        // reads through its attribute fallback.
        super.initializeDomElement(iElement);

        // Optional values are written only when set, so on reload the missing attributes leave
        // those fields unchanged.
        if (getQ() != null) {
            iElement.setAttribute("Q", getQAsString());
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
        if (getW() != null) {
            iElement.setAttribute("W", getWAsString());
        }
        iElement.setAttribute("T", getTAsString());
        iElement.setAttribute("TTimeScale", getTTimeScale());
        if (getEquinox() != null) {
            iElement.setAttribute("Equinox", getEquinox());
        }
        iElement.setAttribute("Epoch", getEpochAsString());
        iElement.setAttribute("EpochTimeScale", getEpochTimeScale());
        if (getR0() != null) {
            iElement.setAttribute("R0", getR0AsString());
        }
        if (getDT() != null) {
            iElement.setAttribute("DT", getDTAsString());
        }
    }

    @Override
    public Element getDomElement() {
        // Creates a new "Comet" element; initializeDomElement then adds the parent's attributes
        // before the comet ones.
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public String toRPS2StringFormat(boolean iReturnNumbersAsStrings) {

        // With iReturnNumbersAsStrings the field text is used; otherwise Doubles are concatenated
        // as numbers and dates go through toRPS2StringFromDate, so Q 0.5 and E 0.9 give
        // "TYPE=COMET,Q=0.5,E=0.9,..." and an unset Double prints as "null".
        String lFormat = "TYPE=COMET," +
            "Q=" + (iReturnNumbersAsStrings ? getQAsString() : getQ()) +
            ",E=" + (iReturnNumbersAsStrings ? getEAsString() : getE()) +
            ",I=" + (iReturnNumbersAsStrings ? getIAsString() : getI()) +
            ",O=" + (iReturnNumbersAsStrings ? getOAsString() : getO()) +
            ",W=" + (iReturnNumbersAsStrings ? getWAsString() : getW()) +
            ",T=" + (iReturnNumbersAsStrings ? getTAsString() : toRPS2StringFromDate(getT())) +
            ",TTimeScale=" + getTTimeScale() +
            ",EQUINOX=" + getEquinox() +
            ",EPOCH=" + (iReturnNumbersAsStrings ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) +
            ",EpochTimeScale=" + getEpochTimeScale();
        // R0 and DT are added only when specified, before the parent's text, which this method
        // appends with no separator of its own.
        if (fNonGravSubRadius.isSpecified()) {
            lFormat += (",R0=" + (iReturnNumbersAsStrings ? getR0AsString() : getR0()));
        }
        if (fNonGravDelay.isSpecified()) {
            lFormat += (",DT=" + (iReturnNumbersAsStrings ? getDTAsString() : getDT()));
        }
        lFormat += super.toRPS2StringFormat(iReturnNumbersAsStrings);

        return lFormat;
    }


    @Override
    public String toString() {
        // Gives "Comet " followed by the parent's text.
        return XMLNAME + " " + super.toString();
    }


    public Double getQ() {
        return fPerihelion.get();
    }

    public String getQAsString() {
        return fPerihelion.getValueAsString();
    }

    public void setQ(Double iValue) {
        fPerihelion.set(iValue);
    }

    public void setQ(String iValue) {
        // Parses text through the field; mapOrbitalElements uses this overload.
        fPerihelion.setValueFromString(iValue);
    }

    public Date getT() {
        return fPeriTime.get();
    }

    public String getTAsString() {
        return fPeriTime.getValueAsString();
    }

    public void setT(Date iValue) {
        fPeriTime.set(iValue);
    }

    public void setT(String iValue) {
        // Used by initializeFromDom for the attribute form of T.
        fPeriTime.setValueFromString(iValue);
    }

    public String getTTimeScale() {
        // Returns the selection's text, which initializeDomElement and toRPS2StringFormat write as
        // is.
        return fPeriTimeScale.getValueAsString();
    }

    public void setTTimeScale(String iValue) {
        fPeriTimeScale.setValueFromString(iValue);
    }

    public Double getDT() {
        return fNonGravDelay.get();
    }

    public String getDTAsString() {
        return fNonGravDelay.getValueAsString();
    }

    public void setDT(Double iValue) {
        fNonGravDelay.set(iValue);
    }

    public void setDT(String iValue) {
        // Used by mapOrbitalElements for the Horizons delay value.
        fNonGravDelay.setValueFromString(iValue);
    }

    public Double getR0() {
        return fNonGravSubRadius.get();
    }

    public String getR0AsString() {
        return fNonGravSubRadius.getValueAsString();
    }

    public void setR0(Double iValue) {
        fNonGravSubRadius.set(iValue);
    }

    public void setR0(String iValue) {
        // Used by mapOrbitalElements for the Horizons sublimation radius value.
        fNonGravSubRadius.setValueFromString(iValue);
    }
}
