/*
 * Models an observing window tied to the angular separation between two solar-system objects as
 * seen from an observer, with a condition and an angle in degrees, arcminutes or arcseconds. Each
 * constructor appends the five fields to the inherited property list, then fills them from strings
 * or from a target object, and ends with Cosi.completeInitialization. The two objects, the
 * observer and the condition travel through XML as attributes, and the angle travels as an Angle
 * child element. getFormattedCommand renders the command as the separation type, the two objects,
 * FROM, the observer, the condition and the angle. isWindowSimilar matches windows of this class
 * on all three names, a condition pair and the presence of both angles.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class AngularSeparationWindow extends ObservingWindowSpecWithCondition {

    protected final SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object 1", true).build();

    protected final SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Object 2", true).build();

    /**
     * The observer starts with a null initial string, so it holds no target until a constructor,
     * setter or XML attribute fills it.
     */
    protected final SolarSystemTargetChooser fObserver =
            SolarSystemTargetChooser.builder(this, "Observer", true).setInitialStringValue(null).build();

    /**
     * Required angle field whose unit array lists degrees, arcseconds and arcminutes.
     */
    protected final CosiAngleField fAngle =
            new CosiAngleField(
                    this,
                    "Angle (deg/arcmin/arcsec)",
                    true,
                    null,
                    null,
                    new AngleUnits[]{AngleUnits.DEGREES, AngleUnits.ARCSECS, AngleUnits.ARCMINS});

    /**
     * Sets only the observer, leaving the objects, condition and angle at their initial values. A
     * null observer throws NullPointerException with "Observer must be set." after the properties
     * have been appended.
     */
    public AngularSeparationWindow(String iObserver, String[] iConditions) {
        super(iConditions);
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fObserver, fCondition, fAngle}}));
        Preconditions.checkNotNull(iObserver, "Observer must be set.");
        fObserver.setValueFromString(iObserver);
        Cosi.completeInitialization(this, AngularSeparationWindow.class);
    }

    /**
     * The condition string goes to the superclass constructor and the other values are parsed from
     * strings; this constructor does not null-check the observer.
     */
    public AngularSeparationWindow(
            String iObject1,
            String iObject2,
            String iObserver,
            String iCondition,
            String iAngle,
            String[] iConditions) {
        super(iConditions, iCondition);
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fObject2, fObserver, fCondition, fAngle}}));
        fObject1.setValueFromString(iObject1);
        fObject2.setValueFromString(iObject2);
        fObserver.setValueFromString(iObserver);
        fAngle.setValueFromString(iAngle);
        Cosi.completeInitialization(this, AngularSeparationWindow.class);
    }

    /**
     * Delegates to the observer-only constructor, so a null observer is rejected there. It then
     * stores the first object as a ready SolarSystemTarget rather than parsing it, assigns the
     * condition directly, and calls completeInitialization again once all values are set.
     */
    public AngularSeparationWindow(
            final SolarSystemTarget iObject1,
            final String iObject2,
            final String iObserver,
            final String iCondition,
            final String iAngle,
            String[] iConditions) {
        this(iObserver, iConditions);
        fObject1.setValue(iObject1);
        fObject2.setValueFromString(iObject2);
        fCondition.setValue(iCondition);
        fAngle.setValueFromString(iAngle);
        Cosi.completeInitialization(this, AngularSeparationWindow.class);
    }

    @Override
    public String getType() {
        return "AngularSeparation";
    }

    /**
     * Returns null when the chooser has nothing specified; otherwise the flag picks the Moss
     * target name or the plain target name.
     */
    public String getObject1(boolean iMossName) {
        if (!fObject1.isSpecified()) return null;
        return iMossName ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }

    public String getObject2(boolean iMossName) {
        if (!fObject2.isSpecified()) return null;
        return iMossName ? fObject2.getMossTargetName() : fObject2.getTargetName();
    }

    /**
     * Follows the same null-when-unspecified rule as the two object getters.
     */
    public String getObserver(boolean iMossName) {
        if (fObserver.isSpecified()) {
            return iMossName ? fObserver.getMossTargetName() : fObserver.getTargetName();
        } else {
            return null;
        }
    }

    public Angle getAngle() {
        return (Angle) fAngle.getValue();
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

    public String getAngleAsString() {
        return fAngle.getValueAsString();
    }

    public void setAngleFromString(String iValue) {
        fAngle.setValueFromString(iValue);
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
        lAttribute = iElement.getAttribute("Observer");
        if (lAttribute != null) {
            fObserver.setValueFromString(lAttribute.getValue());
        }
        lAttribute = iElement.getAttribute("Condition");
        if (lAttribute != null) {
            fCondition.setValue(lAttribute.getValue());
        }
        Element lAngleE = iElement.getChild("Angle");
        if (lAngleE != null) {
            Angles.initializeFromDom(fAngle, lAngleE);
        }
    }

    @Override
    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        iElement.setAttribute("Object1", fObject1.getValueAsString());
        iElement.setAttribute("Object2", fObject2.getValueAsString());
        // The observer is written under "Observer", the same name initializeFromDom reads.
        iElement.setAttribute("Observer", fObserver.getValueAsString());
        iElement.setAttribute("Condition", fCondition.getValueAsString());
        // An unset angle writes no Angle child, and initializeFromDom then skips the angle when
        // reading the element back.
        if (fAngle.getValue() != null) {
            iElement.addContent(Angles.getDomElement(fAngle, "Angle"));
        }
    }

    /**
     * For example, objects A and B seen from C with condition and angle unset give prefix plus
     * type, then "A B FROM C <Condition> <Angle>". Here the condition and angle placeholders
     * depend on isSpecified rather than on a null value, and a set angle is formatted by
     * Angles.toWindowString with the caller's string flag passed through.
     */
    protected String getFormattedCommand(String iSepType, boolean iReturnNumbersAsStrings) {
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iSepType);
        lString.append(" ");
        lString.append(getObjectName(fObject1, "<Object 1>"));
        lString.append(" ");
        lString.append(getObjectName(fObject2, "<Object 2>"));
        lString.append(" FROM ");
        lString.append(getObjectName(fObserver, "<Observer>"));
        lString.append(" ");
        lString.append(!fCondition.isSpecified() ? "<Condition>" : fCondition.getValueAsString());
        lString.append(" ");
        lString.append(
                !fAngle.isSpecified()
                        ? "<Angle>"
                        : Angles.toWindowString(fAngle, true, iReturnNumbersAsStrings));
        return lString.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec spec) {
        if (!(spec instanceof AngularSeparationWindow)) return false;
        AngularSeparationWindow lAngSepWnd = (AngularSeparationWindow) spec;
        // Each of the three Moss names must be non-null on this side and equal to the other's, so
        // a null on the other side also fails equals. Angles count only for being present through
        // Angles.getAngle, not for their values.
        return this.getObject1(true) != null && this.getObject1(true).equals(lAngSepWnd.getObject1(true))
                && this.getObject2(true) != null && this.getObject2(true).equals(lAngSepWnd.getObject2(true))
                && this.getObserver(true) != null
                && this.getObserver(true).equals(lAngSepWnd.getObserver(true))
                && ObservingWindowSpecWithCondition.isMinMaxPair(
                        this.getCondition(),
                        lAngSepWnd.getCondition())
                && Angles.getAngle(this.getAngle()) != null
                && Angles.getAngle(lAngSepWnd.getAngle()) != null;
    }
}
