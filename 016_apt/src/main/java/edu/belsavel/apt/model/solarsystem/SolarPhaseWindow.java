/*
 * Models a "SolarPhase" observing window made of a target object, an observer, and a start and end
 * angle in degrees, all four marked required. Values enter through the constructors, the string
 * setters or initializeFromDom. They leave through initializeDomElement, which stores object and
 * observer as attributes and each angle as a child element, or through getFormattedCommand, which
 * renders an OBJECT FROM OBSERVER BETWEEN ANGLE ANGLE clause. The observer must be supplied at
 * construction; the other values may be filled in later.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class SolarPhaseWindow extends ObservingWindowSpec {


    //
    // Fields
    //
    protected final SolarSystemTargetChooser fObject1;        // required
    protected final SolarSystemTargetChooser fObserver;    // required
    protected final CosiAngleField fAngle1;              // required
    protected final CosiAngleField fAngle2;              // required


    //
    // Constructors
    //
    public SolarPhaseWindow(String iObject, String iObserver, String iAngle1, String iAngle2) {
        // Delegates to the one-argument constructor, which builds every field and sets the
        // observer, so the setters below act on fields that already exist;
        // Cosi.completeInitialization then runs a second time, after these values are in place.
        this(iObserver);
        fObject1.setValueFromString(iObject);
        fAngle1.setValueFromString(iAngle1);
        fAngle2.setValueFromString(iAngle2);
        Cosi.completeInitialization(this, SolarPhaseWindow.class);
    }


    /**
     * The fields are built first; the observer starts with a null initial string value and is
     * filled only after the null check below.
     */
    public SolarPhaseWindow(String iObserver) {

        fObject1 = SolarSystemTargetChooser.builder(this, "Object", true).build();
        fObserver = SolarSystemTargetChooser.builder(this, "Observer", true)
                .setInitialStringValue(null).build();
        // Both angle fields accept degrees as their only unit.
        fAngle1 = new CosiAngleField(this, "Start Angle (deg)", true, null,  null, new AngleUnits[] {AngleUnits.DEGREES});
        fAngle2 = new CosiAngleField(this, "End Angle (deg)", true, null,  null, new AngleUnits[] {AngleUnits.DEGREES});


        //
        // Associate all the properties with this instance
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{
                    fObject1,
                    fObserver,
                    fAngle1,
                    fAngle2
                }}));

        // Guava's checkNotNull throws NullPointerException with this message for a null observer.
        // It runs after the four fields have been appended to the inherited property list.
        Preconditions.checkNotNull(iObserver, "Observer must be set.");
        fObserver.setValueFromString(iObserver);
        Cosi.completeInitialization(this, SolarPhaseWindow.class);
    }


    //
    // Implemented abstract methods
    //
    public String getType() {
        return "SolarPhase";
    }


    //
    // Public methods
    //
    public String getObject1(boolean iMossName) {
        // An unspecified object gives null instead of a name; the flag chooses getMossTargetName
        // or getTargetName.
        if (!fObject1.isSpecified()) {
            return null;
        }
        return iMossName ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }

    /**
     * Same rule as getObject1, applied to the observer.
     */
    public String getObserver(boolean iMossName) {
        if (fObserver.isSpecified()) {
            return iMossName ? fObserver.getMossTargetName() : fObserver.getTargetName();
        }
        return null;
    }

    public Angle getAngle1() {
        return (Angle) fAngle1.get();
    }

    public Angle getAngle2() {
        return (Angle) fAngle2.get();
    }


    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
    }


    public String getObjectAsString() {
        return fObject1.getValueAsString();
    }

    public void setObjectFromString(String iValue) {
        fObject1.setValueFromString(iValue);
    }

    public String getObserverAsString() {
        return fObserver.getValueAsString();
    }

    public void setObserverFromString(String iValue) {
        fObserver.setValueFromString(iValue);
    }

    public String getAngle1AsString() {
        return fAngle1.getValueAsString();
    }

    public void setAngle1FromString(String iValue) {
        fAngle1.setValueFromString(iValue);
    }

    public String getAngle2AsString() {
        return fAngle2.getValueAsString();
    }

    public void setAngle2FromString(String iValue) {
        fAngle2.setValueFromString(iValue);
    }


    //
    // Overridden XMLPersistent methods
    //

    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        // Object and observer come from attributes and the angles from child elements Angle1 and
        // Angle2; anything absent keeps its current value.
        Attribute lAttribute = iElement.getAttribute("Object1");
        if (lAttribute != null) {
            fObject1.setValueFromString(lAttribute.getValue());
        }
        lAttribute = iElement.getAttribute("Observer");
        if (lAttribute != null) {
            fObserver.setValueFromString(lAttribute.getValue());
        }
        Element lAngle = iElement.getChild("Angle1");
        if (lAngle != null) {
            Angles.initializeFromDom(fAngle1, lAngle);
        }
        lAngle = iElement.getChild("Angle2");
        if (lAngle != null) {
            Angles.initializeFromDom(fAngle2, lAngle);
        }
    }

    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // Object and observer attributes are written unconditionally, while each angle element is
        // added only when that angle has a value.
        iElement.setAttribute("Object1", fObject1.getValueAsString());
        iElement.setAttribute("Observer", fObserver.getValueAsString());
        if (fAngle1.getValue() != null) {
            iElement.addContent(Angles.getDomElement(fAngle1, "Angle1"));
        }
        if (fAngle2.getValue() != null) {
            iElement.addContent(Angles.getDomElement(fAngle2, "Angle2"));
        }
    }


    //
    // Protected methods
    //
    protected String getFormattedCommand(String iCommandName, boolean iReturnNumbersAsStrings) {
        // Builds the prefix and command name, then " <object> FROM <observer> BETWEEN <angle1>
        // <angle2>". An angle with no value is written as the placeholder <Angle>; otherwise
        // Angles.toWindowString formats it, with false as its second argument and the
        // numbers-as-strings flag passed through. Example: with neither angle set, the text ends
        // "BETWEEN <Angle> <Angle>".
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iCommandName);

        lString.append(" ");
        lString.append(getObjectName(fObject1, "<Object>"));

        lString.append(" FROM ");
        lString.append(getObjectName(fObserver, "<Observer>"));

        lString.append(" BETWEEN ");
        lString.append(fAngle1.getValue() == null ? "<Angle>" : Angles.toWindowString(fAngle1, false, iReturnNumbersAsStrings));
        lString.append(" ");
        lString.append(fAngle2.getValue() == null ? "<Angle>" : Angles.toWindowString(fAngle2, false, iReturnNumbersAsStrings));

        return lString.toString();
    }


    /**
     * Returns false for every spec, this window included, so no window is ever treated as similar
     * to it.
     */
    public boolean isWindowSimilar(ObservingWindowSpec spec) {
        return false;
    }
}
