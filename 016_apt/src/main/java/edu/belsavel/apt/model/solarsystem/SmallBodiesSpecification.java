/*
 * Holds the eight non-gravitational force parameters of a small-body orbit (A1, A2, A3, ALN, NM,
 * NN, NK, AMRAT) as optional double fields. It moves them between three forms: a Horizons
 * orbital-element map, XML attributes and an RPS2 text fragment. mapOrbitalElements pulls values
 * from a Horizons lookup, initializeFromDom and initializeDomElement read and write the same
 * attribute names, and toRPS2StringFormat emits only the specified values. The constructor,
 * clearOrbitalElements, setOrbitalElementFieldsEditable and all three conversions each list all
 * eight fields, so a new parameter has to be added to every one of them.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.horizons.client.HorizonsOrbitalElements;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Abstract, with the parent's XML handling extended rather than replaced: both XML methods below
 * call super before touching the non-gravitational fields.
 */
public abstract class SmallBodiesSpecification extends MovingObjectHorizonsSpecification {


    //
    // Non-gravitational acceleration fields (A1, A2, A3, etc...)
    //
    protected final CosiConstrainedDouble fAccel1;
    protected final CosiConstrainedDouble fAccel2;
    protected final CosiConstrainedDouble fAccel3;
    protected final CosiConstrainedDouble fNonGravNormalization;
    protected final CosiConstrainedDouble fNonGravScalingLaw;
    protected final CosiConstrainedDouble fNonGravNExp;
    protected final CosiConstrainedDouble fNonGravKExp;
    /**
     * AMRAT is spelled "Amrat" as an XML attribute but "AMRAT" in the RPS2 text.
     */
    protected final CosiConstrainedDouble fNonGravAmrat;


    //
    // Constructor
    //
    public SmallBodiesSpecification() {


        //
        // Initialize the non gravitational acceleration fields (A1, A2, A3, etc...)
        fAccel1 = new CosiConstrainedDouble(this, "A1 (Radial Nongravity Acceleration, AU/day^2)", false, null,  null);
        // All eight fields pass false in the position where the required angle fields of
        // SolarPhaseWindow pass true, so each may be left empty; the units live only in the label
        // text.
        fAccel2 = new CosiConstrainedDouble(this, "A2 (Velocity Vector Acceleration, AU/day^2)", false, null,  null);
        fAccel3 = new CosiConstrainedDouble(this, "A3 (Acceleration Perpendicular to A1&A2, AU/day^2)", false, null,  null);
        fNonGravNormalization = new CosiConstrainedDouble(this, "ALN (Normalizing Factor)", false, null, null);
        fNonGravScalingLaw = new CosiConstrainedDouble(this, "NM (Primary Radial Scaling Law Exponent)", false, null, null);
        fNonGravNExp = new CosiConstrainedDouble(this, "NN (N Distance Exponent)", false, null, null);
        fNonGravKExp = new CosiConstrainedDouble(this, "NK (K Distance Exponent)", false, null, null);
        fNonGravAmrat = new CosiConstrainedDouble(this, "AMRAT (Solar radiation pressure term, m^2/kg)", false, null, null);


        //
        // Complete the initialization of the descriptor
        Cosi.completeInitialization(this, SmallBodiesSpecification.class);

    }


    //
    // Implemented abstract methods
    //
    protected void mapOrbitalElements(Map<HorizonsOrbitalElements, String> iOrbitalElements) {
        // A key missing from the map gives null from Map.get, which is handed on unchanged; each
        // value goes through the String overload, so the field's setValueFromString does the
        // parsing.
        setA1(iOrbitalElements.get(HorizonsOrbitalElements.RADIAL_NONGRAVITY_ACCELERATION));
        setA2(iOrbitalElements.get(HorizonsOrbitalElements.VELOCITY_VECTOR_ACCELERATION));
        setA3(iOrbitalElements.get(HorizonsOrbitalElements.ACCELERATION_PERPENDICULAR));
        setALN(iOrbitalElements.get(HorizonsOrbitalElements.NORMALIZATION_NONGRAVITY));
        setNM(iOrbitalElements.get(HorizonsOrbitalElements.SCALING_LAW_NONGRAVITY));
        setNN(iOrbitalElements.get(HorizonsOrbitalElements.N_EXPONENT_NONGRAVITY));
        setNK(iOrbitalElements.get(HorizonsOrbitalElements.K_EXPONENT_NONGRAVITY));
        setAmrat(iOrbitalElements.get(HorizonsOrbitalElements.AMRAT_NONGRAVITY));
    }

    /**
     * Nulls all eight values at once; fields inherited from the parent are left untouched.
     */
    public void clearOrbitalElements() {
        fAccel1.set(null);
        fAccel2.set(null);
        fAccel3.set(null);
        fNonGravNormalization.set(null);
        fNonGravScalingLaw.set(null);
        fNonGravNExp.set(null);
        fNonGravKExp.set(null);
        fNonGravAmrat.set(null);
    }

    /**
     * Applies one editable flag to all eight fields; the parent's fields are not changed here.
     */
    protected void setOrbitalElementFieldsEditable(boolean iEditable) {
        fAccel1.setEditable(iEditable);
        fAccel2.setEditable(iEditable);
        fAccel3.setEditable(iEditable);
        fNonGravNormalization.setEditable(iEditable);
        fNonGravScalingLaw.setEditable(iEditable);
        fNonGravNExp.setEditable(iEditable);
        fNonGravKExp.setEditable(iEditable);
        fNonGravAmrat.setEditable(iEditable);
    }


    //
    // Overridden XMLPersistent methods
    //
    public void initializeFromDom(Element iElement) {
        // The parent reads its own attributes first; only then are the non-gravitational ones
        // applied.
        super.initializeFromDom(iElement);
        // All eight reads share one try block. If parsing one attribute throws, the attributes
        // after it are skipped, the earlier ones stay set, and the exception is only printed,
        // never passed to the caller. Example: A1="1e-9" followed by an A2 text that
        // setValueFromString rejects leaves A1 set and A3 through Amrat as they were.
        try {
            // An absent attribute leaves the field's current value in place rather than clearing
            // it.
            Attribute lAttribute = iElement.getAttribute("A1");
            if (lAttribute != null) {
                fAccel1.setValueFromString(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("A2");
            if (lAttribute != null) {
                fAccel2.setValueFromString(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("A3");
            if (lAttribute != null) {
                fAccel3.setValueFromString(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("ALN");
            if (lAttribute != null) {
                fNonGravNormalization.setValueFromString(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("NM");
            if (lAttribute != null) {
                fNonGravScalingLaw.setValueFromString(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("NN");
            if (lAttribute != null) {
                fNonGravNExp.setValueFromString(lAttribute.getValue());
            }
            lAttribute = iElement.getAttribute("NK");
            if (lAttribute != null) {
                fNonGravKExp.setValueFromString(lAttribute.getValue());
            }
            // The name "Amrat" must match the one written in initializeDomElement.
            lAttribute = iElement.getAttribute("Amrat");
            if (lAttribute != null) {
                fNonGravAmrat.setValueFromString(lAttribute.getValue());
            }
        }
        catch (Exception ex) {
           ex.printStackTrace();
        }
    }

    protected void initializeDomElement(Element iElement) {
        // Writes an attribute only for a non-null value, under the same names initializeFromDom
        // reads; a null value simply leaves its attribute out.
        super.initializeDomElement(iElement);
        if (getA1() != null) {
            iElement.setAttribute("A1", getA1AsString());
        }
        if (getA2() != null) {
            iElement.setAttribute("A2", getA2AsString());
        }
        if (getA3() != null) {
            iElement.setAttribute("A3", getA3AsString());
        }
        if (getALN() != null) {
            iElement.setAttribute("ALN", getALNAsString());
        }
        if (getNM() != null) {
            iElement.setAttribute("NM", getNMAsString());
        }
        if (getNN() != null) {
            iElement.setAttribute("NN", getNNAsString());
        }
        if (getNK() != null) {
            iElement.setAttribute("NK", getNKAsString());
        }
        if (getAmrat() != null) {
            iElement.setAttribute("Amrat", getAmratAsString());
        }
    }


    //
    // Public methods
    //

    public String toRPS2StringFormat(boolean iReturnNumbersAsStrings) {
        // Starts empty and appends one ",KEY=value" piece per specified field, in the fixed order
        // A1, A2, A3, ALN, NM, NN, NK, AMRAT; with none specified the result is "". The flag picks
        // either the field's own string form or the Double, which concatenation renders through
        // Double.toString. Example: with only A1 = 2.0 and NK = 4.0 set and the flag false, the
        // result is ",A1=2.0,NK=4.0".
        String lFormat = "";
        // Inclusion is decided by isSpecified, not by the null test used when writing XML.
        if (fAccel1.isSpecified()) {
            lFormat += ",A1=" + (iReturnNumbersAsStrings ? getA1AsString() : getA1());
        }
        if (fAccel2.isSpecified()) {
            lFormat += ",A2=" + (iReturnNumbersAsStrings ? getA2AsString() : getA2());
        }
        if (fAccel3.isSpecified()) {
            lFormat += ",A3=" + (iReturnNumbersAsStrings ? getA3AsString() : getA3());
        }
        if (fNonGravNormalization.isSpecified()) {
            lFormat += ",ALN=" + (iReturnNumbersAsStrings ? getALNAsString() : getALN());
        }
        if (fNonGravScalingLaw.isSpecified()) {
            lFormat += ",NM=" + (iReturnNumbersAsStrings ? getNMAsString() : getNM());
        }
        if (fNonGravNExp.isSpecified()) {
            lFormat += ",NN=" + (iReturnNumbersAsStrings ? getNNAsString() : getNN());
        }
        if (fNonGravKExp.isSpecified()) {
            lFormat += ",NK=" + (iReturnNumbersAsStrings ? getNKAsString() : getNK());
        }
        if (fNonGravAmrat.isSpecified()) {
            lFormat += ",AMRAT=" + (iReturnNumbersAsStrings ? getAmratAsString() : getAmrat());
        }
        return lFormat;
    }

    /**
     * Each of the eight parameters has the same four accessors: a getter that casts the field's
     * stored object to Double, a string getter using the field's own formatting, and setters
     * taking either a Double or text parsed by setValueFromString.
     */
    public Double getA1() {
        return (Double) fAccel1.get();
    }

    public String getA1AsString() {
        return fAccel1.getValueAsString();
    }

    public void setA1(Double iValue) {
        fAccel1.set(iValue);
    }

    /**
     * These String overloads are the ones mapOrbitalElements calls, so Horizons text is parsed
     * here rather than by the caller.
     */
    public void setA1(String iValue) {
        fAccel1.setValueFromString(iValue);
    }

    public Double getA2() {
        return (Double) fAccel2.get();
    }

    public String getA2AsString() {
        return fAccel2.getValueAsString();
    }

    public void setA2(Double iValue) {
        fAccel2.set(iValue);
    }

    public void setA2(String iValue) {
        fAccel2.setValueFromString(iValue);
    }

    public Double getA3() {
        return (Double) fAccel3.get();
    }

    public String getA3AsString() {
        return fAccel3.getValueAsString();
    }

    public void setA3(Double iValue) {
        fAccel3.set(iValue);
    }

    public void setA3(String iValue) {
        fAccel3.setValueFromString(iValue);
    }

    public Double getALN() {
        return (Double) fNonGravNormalization.get();
    }

    public String getALNAsString() {
        return fNonGravNormalization.getValueAsString();
    }

    public void setALN(Double iValue) {
        fNonGravNormalization.set(iValue);
    }

    public void setALN(String iValue) {
        fNonGravNormalization.setValueFromString(iValue);
    }

    public Double getNM() {
        return (Double) fNonGravScalingLaw.get();
    }

    public String getNMAsString() {
        return fNonGravScalingLaw.getValueAsString();
    }

    public void setNM(Double iValue) {
        fNonGravScalingLaw.set(iValue);
    }

    public void setNM(String iValue) {
        fNonGravScalingLaw.setValueFromString(iValue);
    }

    public Double getNN() {
        return (Double) fNonGravNExp.get();
    }

    public String getNNAsString() {
        return fNonGravNExp.getValueAsString();
    }

    public void setNN(Double iValue) {
        fNonGravNExp.set(iValue);
    }

    public void setNN(String iValue) {
        fNonGravNExp.setValueFromString(iValue);
    }

    public Double getNK() {
        return (Double) fNonGravKExp.get();
    }

    public String getNKAsString() {
        return fNonGravKExp.getValueAsString();
    }

    public void setNK(Double iValue) {
        fNonGravKExp.set(iValue);
    }

    public void setNK(String iValue) {
        fNonGravKExp.setValueFromString(iValue);
    }

    public Double getAmrat() {
        return (Double) fNonGravAmrat.get();
    }

    public String getAmratAsString() {
        return fNonGravAmrat.getValueAsString();
    }

    public void setAmrat(Double iValue) {
        fNonGravAmrat.set(iValue);
    }

    public void setAmrat(String iValue) {
        fNonGravAmrat.setValueFromString(iValue);
    }

}
