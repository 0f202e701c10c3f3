/*
 * Models an observing window tied to the angular rate of one solar-system object as seen from an
 * observer, optionally taken relative to a second object, with a condition and a rate in
 * arcseconds per second. Each constructor appends the five fields to the inherited property list
 * before Cosi.completeInitialization. All values travel through XML as attributes, with the
 * observer stored under Object3 and the rate under Velocity. getFormattedCommand adds a RELATIVE
 * clause only when the second object has a value. isWindowSimilar treats two windows that both
 * lack a second object as matching on that part.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.utilities.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class AngularVelocityWindow extends ObservingWindowSpecWithCondition {

    protected final SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object 1", true).build();

    /**
     * Not required, unlike the first object and the observer, so the second object may stay empty.
     */
    protected final SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Object 2 (optional)", false).build();

    /**
     * The observer starts with a null initial string, so it holds no target until a constructor,
     * setter or XML attribute fills it.
     */
    protected final SolarSystemTargetChooser fObserver =
            SolarSystemTargetChooser.builder(this, "Observer", true).setInitialStringValue(null).build();

    /**
     * Required rate field, built with 0.0 and null as its last two arguments.
     */
    protected final CosiConstrainedDouble fVelocity = new CosiConstrainedDouble(this, "Rate (arcsec/sec)", true, 0.0, null);

    /**
     * The condition string goes to the superclass constructor and the other values are parsed from
     * strings; this constructor does not null-check the observer.
     */
    public AngularVelocityWindow(
            String iObject1,
            String iObject2,
            String iObserver,
            String iCondition,
            String iVelocity,
            String[] iConditions) {
        super(iConditions, iCondition);
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fObserver, fCondition, fVelocity}}));
        fObject1.setValueFromString(iObject1);
        fObject2.setValueFromString(iObject2);
        fObserver.setValueFromString(iObserver);
        fVelocity.setValueFromString(iVelocity);
        Cosi.completeInitialization(this, AngularVelocityWindow.class);
    }

    /**
     * Sets only the observer; a null observer throws NullPointerException with "Observer must be
     * set." after the properties have been appended.
     */
    public AngularVelocityWindow(String iObserver, String[] iConditions) {
        super(iConditions);
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fObserver, fCondition, fVelocity}}));
        Preconditions.checkNotNull(iObserver, "Observer must be set.");
        fObserver.setValueFromString(iObserver);
        Cosi.completeInitialization(this, AngularVelocityWindow.class);
    }

    @Override
    public String getType() {
        return "AngularVelocity";
    }

    public String getObject1(boolean iMossName) {
        if (!fObject1.isSpecified()) return null;
        return iMossName ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }

    public String getObject2(boolean iMossName) {
        if (!fObject2.isSpecified()) return null;
        return iMossName ? fObject2.getMossTargetName() : fObject2.getTargetName();
    }

    public String getObserver(boolean iMossName) {
        if (fObserver.isSpecified()) {
            return iMossName ? fObserver.getMossTargetName() : fObserver.getTargetName();
        } else {
            return null;
        }
    }

    /**
     * Casts the field's raw value to Double.
     */
    public Double getAngularVelocity() {
        return (Double) fVelocity.get();
    }

    @Override
    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
    }

    public String getObject1AsString() {
        return fObject1.getValueAsString();
    }

    public void setObject1FromString(String iValue) {
        fObject1.setValueFromString(iValue);
    }

    public String getObject2AsString() {
        return fObject2.getValueAsString();
    }

    public void setObject2FromString(String iValue) {
        fObject2.setValueFromString(iValue);
    }

    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }

    public void setObserverFromString(String iValue) {
        fObserver.setValueFromString(iValue);
    }

    public String getVelocityAsString() {
        return fVelocity.getValueAsString();
    }

    public void setVelocityFromString(String iValue) {
        fVelocity.setValueFromString(iValue);
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        Attribute lAttribute = iElement.getAttribute("Object1");
        if (lAttribute != null) {
            fObject1.setValueFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Object2");
        if (lAttribute != null) {
            fObject2.setValueFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Object3");
        if (lAttribute != null) {
            fObserver.setValueFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Condition");
        if (lAttribute != null) {
            fCondition.setValueFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Velocity");
        if (lAttribute != null) {
            fVelocity.setValueFromString(lAttribute.getValue());
        }
    }

    @Override
    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        iElement.setAttribute("Object1", fObject1.getValueAsString());
        iElement.setAttribute("Object2", fObject2.getValueAsString());
        // The observer goes out under "Object3", the name initializeFromDom reads it from.
        iElement.setAttribute("Object3", fObserver.getValueAsString());
        iElement.setAttribute("Condition", fCondition.getValueAsString());
        // The rate is stored as an attribute, not as a child element as the angle windows do.
        iElement.setAttribute("Velocity", fVelocity.getValueAsString());
    }

    /**
     * For example, object A, no second object, observer C, a set condition and rate 1.5 with the
     * flag false give prefix plus name, then "A FROM C", the condition and "1.5". An unset rate
     * appends an empty string, so the command then ends in a space.
     */
    protected String getFormattedCommand(String iCommandName, boolean iReturnNumbersAsStrings) {
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iCommandName);
        lString.append(" ");
        lString.append(getObjectName(fObject1, "<Object 1>"));
        // A null value and an empty string both count as no second object, and in either case the
        // RELATIVE clause is left out.
        if (fObject2.get() != null && !"".equals(fObject2.get())) {
            // Optional second object: the rate is given relative to it
            lString.append(" RELATIVE ");
            lString.append(getObjectName(fObject2, "!!!ERROR"));
        }
        lString.append(" FROM ");
        lString.append(getObjectName(fObserver, "<Observer>"));
        lString.append(" ");
        lString.append(fCondition.getValue() == null ? "<Condition>" : fCondition.getValueAsString());
        lString.append(" ");
        lString.append(
                fVelocity.getValue() == null
                        ? ""
                        : (iReturnNumbersAsStrings
                                ? fVelocity.getValueAsString()
                                : ((Double) fVelocity.getValue()).toString()));
        return lString.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec spec) {
        if (!(spec instanceof AngularVelocityWindow)) return false;
        AngularVelocityWindow lAngVelWnd = (AngularVelocityWindow) spec;
        // The second objects match when both getters return the same reference, which covers both
        // being null, or when the strings are equal. Object 1 and the observer must be non-null
        // and equal, and the rates count only for being non-null.
        return this.getObject1(true) != null && this.getObject1(true).equals(lAngVelWnd.getObject1(true))
                && (this.getObject2(true) == lAngVelWnd.getObject2(true)
                        || this.getObject2(true) != null
                                && this.getObject2(true).equals(lAngVelWnd.getObject2(true)))
                && this.getObserver(true) != null
                && this.getObserver(true).equals(lAngVelWnd.getObserver(true))
                && ObservingWindowSpecWithCondition.isMinMaxPair(
                        this.getCondition(),
                        lAngVelWnd.getCondition())
                && this.getAngularVelocity() != null
                && lAngVelWnd.getAngularVelocity() != null;
    }
}
