/*
 * Adds eccentricity, inclination, ascending node, argument of perihelion and equinox to a moving
 * target, each held in a Cosi field built with bounds or legal values. Every element has a typed
 * getter and a string getter, plus a typed setter and a string setter that delegate to the field's
 * set and setValueFromString, so range and selection checks stay with the fields.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

/**
 * Orbital elements shared by moving object specifications.
 */
public abstract class MovingObjectSpecification extends MovingTargetSpecification {

    /**
     * The lower bound is 0.0 and there is no finite upper bound, so hyperbolic values above 1 are
     * within range.
     */
    protected final CosiConstrainedDouble fEccen = new CosiConstrainedDouble(this, "E (Eccentricity)", true, 0.0, Double.POSITIVE_INFINITY);
    /**
     * Bounds are -180 to 180 degrees, while the node and the argument of perihelion below allow
     * -360 to 360.
     */
    protected final CosiConstrainedDouble fInclin = new CosiConstrainedDouble(this, "I (Inclination, degrees)", true, -180.0, 180.0);
    protected final CosiConstrainedDouble fNode = new CosiConstrainedDouble(this, "O (Longitude of Ascending Node, degrees)", true, -360.0, 360.0);
    protected final CosiConstrainedDouble fArgPerihelion = new CosiConstrainedDouble(this, "W (ArgPerihelion, degrees)", true, -360.0, 360.0);

    /**
     * Element order matters because index 0, "J2000", becomes fEquinox's initial value.
     */
    protected static final String[] lLegalEquinoxes = {"J2000", "B1950"};
    protected final CosiConstrainedSelection<String> fEquinox = CosiConstrainedSelection.<String>builder(this, "Equinox", true).
            setLegalValues(lLegalEquinoxes).
            setInitialValue(lLegalEquinoxes[0]).
            build();

    public Double getE() {
        return fEccen.get();
    }

    public String getEAsString() {
        return fEccen.getValueAsString();
    }

    public void setE(Double iValue) {
        fEccen.set(iValue);
    }

    /**
     * Parses the text through the field instead of through Double, so the field's own conversion
     * and checks apply.
     */
    public void setE(String iValue) {
        fEccen.setValueFromString(iValue);
    }

    public Double getI() {
        return fInclin.get();
    }

    public String getIAsString() {
        return fInclin.getValueAsString();
    }

    public void setI(Double iValue) {
        fInclin.set(iValue);
    }

    public void setI(String iValue) {
        fInclin.setValueFromString(iValue);
    }

    public Double getO() {
        return fNode.get();
    }

    public String getOAsString() {
        return fNode.getValueAsString();
    }

    public void setO(Double iValue) {
        fNode.set(iValue);
    }

    public void setO(String iValue) {
        fNode.setValueFromString(iValue);
    }

    public Double getW() {
        return fArgPerihelion.get();
    }

    public String getWAsString() {
        return fArgPerihelion.getValueAsString();
    }

    public void setW(Double iValue) {
        fArgPerihelion.set(iValue);
    }

    public void setW(String iValue) {
        fArgPerihelion.setValueFromString(iValue);
    }

    public String getEquinox() {
        return fEquinox.get();
    }

    public String getEquinoxAsString() {
        return fEquinox.getValueAsString();
    }

    public void setEquinox(String iValue) {
        fEquinox.set(iValue);
    }

}
