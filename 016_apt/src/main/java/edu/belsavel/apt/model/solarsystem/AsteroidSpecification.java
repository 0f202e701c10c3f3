/*
 * Models an asteroid target as a set of form fields, adding semimajor axis, mean anomaly and the
 * R0 scaling radius to the orbital and nongravitational fields held by the superclass. The
 * constructor fixes the property list and finishes Cosi setup. Values then come from XML
 * attributes (initializeFromDom), from a Horizons element map (mapOrbitalElements) or from the
 * setters. They leave as an XML element (getDomElement) or as a comma-separated command string
 * (toRPS2StringFormat). A Cosi constraint keeps the semimajor axis lower bound in step with the
 * eccentricity.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.horizons.client.HorizonsOrbitalElements;
import edu.belsavel.apt.view.solarsystem.AsteroidSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.jdombinding.JdomUtilities;

import java.util.Date;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class AsteroidSpecification extends SmallBodiesSpecification {

    public static final String XMLNAME = "Asteroid";

    /**
     * Starts with a lower bound of 0.0 and no upper bound; updateMinSemiMajorAxis later moves that
     * lower bound as eccentricity changes.
     */
    protected final CosiConstrainedDouble fSemiMajAxis =
            new CosiConstrainedDouble(this, "A (SemiMajor Axis, AU)",
                    true, 0.0, null);

    /**
     * Mean anomaly is bounded to the range -360 to 360 degrees, so one full turn in either
     * direction is accepted.
     */
    protected final CosiConstrainedDouble fMeanAnomal =
            new CosiConstrainedDouble(this, "M (Mean Anomaly, degrees)",
                    true, -360.0, 360.0);

    /**
     * R0 has no bounds, and its flag is false where the two fields above pass true; it is written
     * to XML and to the command string only when set.
     */
    protected final CosiConstrainedDouble fNonGravScalingRadius =
            new CosiConstrainedDouble(this, "R0 (Scaling Radius as Normalizing Radius, AU)",
                    false, null, null);

    static {
        // Runs once when the class loads, so the form builder is registered before any instance is
        // built.
        FormFactory.registerFormBuilder(AsteroidSpecification.class, new AsteroidSpecificationFormBuilder());
    }

    /**
     * Empty hook, called last by the constructor after the properties are set.
     */
    protected void setupHelpTags() {

    }

    public AsteroidSpecification() {
        super();

        // Inherited and local fields are handed to setProperties in this order, with the orbital
        // elements first and the nongravitational terms after.
        TinaField<?>[] lProps = new TinaField[] {
                fHorizonsName,
                fHorizonsId,
                fUseHorizons,
                fHorizonsSolutionDate,
                fHorizonsDateObtained,
                fOrbitalElementsSource,
                fSemiMajAxis,
                fEccen,
                fInclin,
                fNode,
                fArgPerihelion,
                fMeanAnomal,
                fEquinox,
                fEpoch,
                fEpochTimeScale,

                fAccel1,
                fAccel2,
                fAccel3,
                fNonGravScalingRadius,
                fNonGravNormalization,
                fNonGravScalingLaw,
                fNonGravNExp,
                fNonGravKExp,
                fNonGravAmrat
        };
        fEpoch.setRequired(true);
        fEpochTimeScale.setRequired(true);
        setProperties(lProps);
        setupHelpTags();
        // Called last, once every field exists and the properties are set, so the Cosi constraints
        // such as updateMinSemiMajorAxis work on the finished object.
        Cosi.completeInitialization(this, AsteroidSpecification.class);
    }

    public AsteroidSpecification(Element iElement) {
        // Builds a fully initialized empty specification first, then overwrites it from the XML.
        this();
        initializeFromDom(iElement);
    }

    public Double getA() {
        return fSemiMajAxis.getValue();
    }
    public String getAAsString() {
        return fSemiMajAxis.getValueAsString();
    }
    public void setA(Double iValue) {
        fSemiMajAxis.setValue(iValue);
    }
    public void setA(String iValue) {
        fSemiMajAxis.setValueFromString(iValue);
    }

    public Double getM() {
        return fMeanAnomal.getValue();
    }
    public String getMAsString() {
        return fMeanAnomal.getValueAsString();
    }
    public void setM(Double iValue) {
        fMeanAnomal.setValue(iValue);
    }
    public void setM(String iValue) {
        fMeanAnomal.setValueFromString(iValue);
    }

    public Double getR0() {
        return fNonGravScalingRadius.get();
    }

    public String getR0AsString() {
        return fNonGravScalingRadius.getValueAsString();
    }

    public void setR0(Double iValue) {
        fNonGravScalingRadius.set(iValue);
    }

    public void setR0(String iValue) {
        fNonGravScalingRadius.setValueFromString(iValue);
    }

    public String getTypeName() {
        return XMLNAME;
    }


    @Override
    public void initializeFromDom(Element iElement) {
        // The superclass reads its own attributes before the asteroid elements are read here.
        super.initializeFromDom(iElement);
        // Any exception is printed and swallowed, so attributes after the failing one keep their
        // earlier values and the object is left partly filled.
        try {
            if (iElement != null) {

                Attribute lAttribute = iElement.getAttribute("A");
                if (lAttribute != null) {
                    fSemiMajAxis.setValueFromString(lAttribute.getValue());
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

                lAttribute = iElement.getAttribute("M");
                if (lAttribute != null) {
                    fMeanAnomal.setValueFromString(lAttribute.getValue());
                }

                lAttribute = iElement.getAttribute("Equinox");
                if (lAttribute != null) {
                    setEquinox(lAttribute.getValue());
                }

                // A child Epoch element wins over an Epoch attribute; if the child exists but does
                // not yield a Date, the epoch is left unchanged, and with no child the attribute
                // value, possibly null, is passed on.
                Element lDateElement = iElement.getChild("Epoch");
                if (lDateElement != null) {
                    Object lDate = JdomUtilities.getDateFromElement(lDateElement);
                    if (lDate instanceof Date) {
                        setEpoch((Date) lDate);
                    }
                } else {
                    setEpoch(iElement.getAttributeValue("Epoch"));
                }

                lAttribute = iElement.getAttribute("EpochTimeScale");
                if (lAttribute != null) {
                    setEpochTimeScale(lAttribute.getValue());
                } else {
                    // A missing time scale defaults to TDB, the same scale mapOrbitalElements sets
                    // for Horizons data.
                    setEpochTimeScale("TDB");
                }

                lAttribute = iElement.getAttribute("R0");
                if (lAttribute != null) {
                    fNonGravScalingRadius.setValueFromString(lAttribute.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        // The superclass writes its attributes first; the optional elements below are written only
        // when non-null so they read back as unset.
        super.initializeDomElement(iElement);
        // Orbital Elements
        if (getA() != null) {
            iElement.setAttribute("A", getAAsString());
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

        if (getM() != null) {
            iElement.setAttribute("M", getMAsString());
        }

        if (getEquinox() != null) {
            iElement.setAttribute("Equinox", getEquinox());
        }

        // Epoch and time scale are written on every call, unlike the null-checked elements above.
        iElement.setAttribute("Epoch", getEpochAsString());

        iElement.setAttribute("EpochTimeScale", getEpochTimeScale());

        if(getR0() != null)
            iElement.setAttribute("R0", getR0AsString());
    }


    @Override
    public Element getDomElement() {
        // The element name matches XMLNAME, the type name this class reports.
        Element lElement = new Element(XMLNAME);

        initializeDomElement(lElement);

        return lElement;
    }

    @Override
    public String toRPS2StringFormat(boolean iReturnNumbersAsStrings) {
        // When iReturnNumbersAsStrings is false the Double values are concatenated directly, so an
        // unset value appears as the text null; for example A=2.77 and E=0.08 give
        // TYPE=ASTEROID,A=2.77,E=0.08 followed by the remaining keys.
        String lFormat =
                "TYPE=ASTEROID" +
                ",A="    + (iReturnNumbersAsStrings ? getAAsString() : getA()) +
                ",E="    + (iReturnNumbersAsStrings ? getEAsString() : getE()) +
                ",I="    + (iReturnNumbersAsStrings ? getIAsString() : getI()) +
                ",O="    + (iReturnNumbersAsStrings ? getOAsString() : getO()) +
                ",W="    + (iReturnNumbersAsStrings ? getWAsString() : getW()) +
                ",M="    + (iReturnNumbersAsStrings ? getMAsString() : getM()) +
                ",EQUINOX="     + getEquinox() +
                ",EPOCH=" + (iReturnNumbersAsStrings ? getEpochAsString() : toRPS2StringFromDate(getEpoch())) +
                ",EpochTimeScale=" + getEpochTimeScale();
        // R0 is added only when the field is specified, so an unset R0 leaves no key at all.
        if(fNonGravScalingRadius.isSpecified()) {
            lFormat += ",R0="   + (iReturnNumbersAsStrings ? getR0AsString() : getR0());
        }
        // The superclass text is appended with no separator added here.
        lFormat += super.toRPS2StringFormat(iReturnNumbersAsStrings);
        return lFormat;
    }

    @Override
    public String toString() {
        return XMLNAME + " " + super.toString();
    }

    @Override
    public void clearOrbitalElements() {
        // The equinox is not cleared here, though it is made read-only together with these fields.
        super.clearOrbitalElements();
        fSemiMajAxis.set(null);
        fEccen.set(null);
        fInclin.set(null);
        fNode.set(null);
        fArgPerihelion.set(null);
        fMeanAnomal.set(null);
        fEpoch.set(null);
        fEpochTimeScale.set(null);
        fNonGravScalingRadius.set(null);
    }

    @Override
    protected void setOrbitalElementFieldsEditable(boolean iEditable) {
        super.setOrbitalElementFieldsEditable(iEditable);
        fSemiMajAxis.setEditable(iEditable);
        fEccen.setEditable(iEditable);
        fInclin.setEditable(iEditable);
        fNode.setEditable(iEditable);
        fArgPerihelion.setEditable(iEditable);
        fMeanAnomal.setEditable(iEditable);
        fEquinox.setEditable(iEditable);
        fEpoch.setEditable(iEditable);
        fEpochTimeScale.setEditable(iEditable);
        fNonGravScalingRadius.setEditable(iEditable);
    }

    @Override
    protected void mapOrbitalElements(Map<HorizonsOrbitalElements, String> iOrbitalElements) {
        super.mapOrbitalElements(iOrbitalElements);
        // Asteroids need to reformat the date string: underscores become spaces.
        String lSlnDate = iOrbitalElements.get(HorizonsOrbitalElements.SOLUTION_DATE).replaceAll("_", " ");
        setHorizonsSolutionDate(lSlnDate);
        // Asteroids need the Horizons-derived Mean Anomaly
        setA(iOrbitalElements.get(HorizonsOrbitalElements.SEMI_MAJOR_AXIS));
        setE(iOrbitalElements.get(HorizonsOrbitalElements.ECCENTRICITY));
        setI(iOrbitalElements.get(HorizonsOrbitalElements.INCLINATION));
        setO(iOrbitalElements.get(HorizonsOrbitalElements.LONGITUDE_OF_ASCENDING_NODE));
        setW(iOrbitalElements.get(HorizonsOrbitalElements.ARG_PERIHELION));
        setM(iOrbitalElements.get(HorizonsOrbitalElements.MEAN_ANOMALY));
        // The Horizons epoch is a Julian date, parsed to the epoch value, and the time scale is
        // then fixed to TDB.
        fEpoch.set(parseJulianDate(iOrbitalElements.get(HorizonsOrbitalElements.EPOCH)));
        setEpochTimeScale("TDB");
        // R0 goes through the string setter, so the Horizons text is parsed by the field.
        setR0(iOrbitalElements.get(HorizonsOrbitalElements.SCALING_OR_SUBLIMATION_RADIUS_NONGRAVITY));
    }

    @Override
    public MovingObjectHorizonsSpecification.MinorBodyType getMinorBodyType() {
        return MovingObjectHorizonsSpecification.MinorBodyType.ASTEROID;
    }

    /**
     * Cosi runs this constraint method. For E=0.5 or E=1.0 the lower bound is 0.0. For E=1.2 or an
     * unset E, the lower bound is removed.
     */
    @CosiConstraint
    private void updateMinSemiMajorAxis() {
        // The semimajor axis must be non-negative unless the orbit is hyperbolic (eccentricity > 1)
        if (getE() != null && !(getE() > 1)) {
            fSemiMajAxis.setMin(0.0);
        } else {
            fSemiMajAxis.setMin(null);
        }
    }

}
