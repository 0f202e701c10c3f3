/*
 * Describes a window condition on one target's galactic latitude as seen from an observer, with a
 * condition and one or two angles. Both constructors add the object, observer, condition and angle
 * fields to the inherited properties before setting any values, and then call
 * Cosi.completeInitialization. The same fields are read from and written to an XML element, and
 * getFormattedCommand turns them into one command line. The toggleAngle2 constraint keeps the
 * second angle required and editable only while the condition is BETWEEN.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.utilities.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class GalacticLatitudeWindow extends ObservingWindowSpecWithCondition {

    // Constants
    public static final String sGALACTIC_LATITUDE_PREFIX = "GALACTIC LATITUDE OF ";

    protected final SolarSystemTargetChooser fObject =
            SolarSystemTargetChooser.builder(this, "Object", true).build();

    protected final SolarSystemTargetChooser fObserver =
            SolarSystemTargetChooser.builder(this, "Observer", true).setInitialStringValue(null).build();

    /**
     * The start angle is always required. The end angle starts out not required, and toggleAngle2
     * changes that flag.
     */
    protected final CosiAngleField fAngle1 = new CosiAngleField(this, "Start Angle (deg)", true, null, null, new AngleUnits[]{AngleUnits.DEGREES});

    protected final CosiAngleField fAngle2 = new CosiAngleField(this, "End Angle (deg)", false, null, null, new AngleUnits[]{AngleUnits.DEGREES});


    public GalacticLatitudeWindow(String iObserver, String[] iConditions) {
        super("Condition (>, <, Between)", iConditions);

        // The five fields are appended after the properties the superclass has already registered,
        // so the superclass's own fields keep their place at the front.
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{
                fObject, fObserver, fCondition, fAngle1, fAngle2
        }}));

        // The observer is mandatory here: a null iObserver throws NullPointerException with this
        // message before any value is set.
        Preconditions.checkNotNull(iObserver, "Observer must be set.");
        fObserver.setValueFromString(iObserver);

        // This runs last, after every field is registered and set.
        Cosi.completeInitialization(this, GalacticLatitudeWindow.class);
    }

    public GalacticLatitudeWindow(String iObject, String iObserver, String iCondition, String iAngle1, String iAngle2, String[] iConditions) {
        // The initial condition goes to the superclass constructor, so fCondition is set there
        // rather than in this constructor.
        super("Condition (>, <, Between)", iConditions, iCondition);
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{
                fObject, fObserver, fCondition, fAngle1, fAngle2}}));

        fObject.setValueFromString(iObject);
        fObserver.setValueFromString(iObserver);
        fAngle1.setValueFromString(iAngle1);
        fAngle2.setValueFromString(iAngle2);

        Cosi.completeInitialization(this, GalacticLatitudeWindow.class);
    }

    @Override
    public String getType() {
        return "GalacticLatitude";
    }

    /**
     * Returns null when no object is chosen. Otherwise the flag picks the Moss target name or the
     * plain target name.
     */
    public String getObject(boolean iMossName) {
        if (!fObject.isSpecified()) return null;
        return iMossName ? fObject.getMossTargetName() : fObject.getTargetName();
    }

    public String getObserver(boolean iMossName) {
        if (!fObserver.isSpecified()) return null;
        return iMossName ? fObserver.getMossTargetName() : fObserver.getTargetName();
    }

    public Angle getAngle1() {
        return fAngle1.get();
    }

    public Angle getAngle2() {
        return fAngle2.get();
    }

    public String getObjectAsString() {
        return fObject.getValueAsString();
    }

    public void setObjectFromString(String iValue) {
        fObject.setValueFromString(iValue);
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

    /**
     * The comparison is exact and case-sensitive, so only the string "BETWEEN" counts.
     */
    public boolean isBetween() {
        return getConditionAsString().equals("BETWEEN");
    }

    @Override
    public void initializeFromDom(Element iElement) {
        // Each attribute is optional, and a missing one leaves that field's current value
        // unchanged.
        super.initializeFromDom(iElement);
        Attribute lAttribute = iElement.getAttribute("Object");
        if (lAttribute != null) fObject.setValueFromString(lAttribute.getValue());
        lAttribute = iElement.getAttribute("Observer");
        if (lAttribute != null) fObserver.setValueFromString(lAttribute.getValue());
        lAttribute = iElement.getAttribute("Condition");
        if (lAttribute != null) fCondition.setValueFromString(lAttribute.getValue());

        // Set the internal value of fAngle1 and fAngle2 directly.
        Element lAngle = iElement.getChild("Angle1");
        // The angles are stored as child elements rather than attributes, so they go through the
        // Angles helper instead of setValueFromString.
        if (lAngle != null) Angles.initializeFromDom(fAngle1, lAngle);
        lAngle = iElement.getChild("Angle2");
        if (lAngle != null) Angles.initializeFromDom(fAngle2, lAngle);
    }

    @Override
    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // The object, observer and condition attributes are always written, but an angle element
        // is only added when that angle has a value, which matches the null checks in
        // initializeFromDom.
        iElement.setAttribute("Object", fObject.getValueAsString());
        iElement.setAttribute("Observer", fObserver.getValueAsString());
        iElement.setAttribute("Condition", fCondition.getValueAsString());
        if (fAngle1.getValue() != null) iElement.addContent(Angles.getDomElement(fAngle1, "Angle1"));
        if (fAngle2.getValue() != null) iElement.addContent(Angles.getDomElement(fAngle2, "Angle2"));
    }

    protected String getFormattedCommand(String iCommandName, boolean iReturnNumbersAsStrings) {
        // Any unset part is replaced by a placeholder. For example, with nothing set and condition
        // ">", the text after the prefix and command name is "<Object> FROM <Observer> > <Angle>".
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iCommandName);
        lString.append(getObjectName(fObject, "<Object>"));
        lString.append(" FROM ");
        lString.append(getObjectName(fObserver, "<Observer>"));
        lString.append(" ");
        lString.append((fCondition.getValue() == null) ? "<Condition>" : fCondition.getValueAsString());
        lString.append(" ");
        lString.append((fAngle1.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle1, false, iReturnNumbersAsStrings));
        // The second angle is appended only for BETWEEN; for ">" or "<" it is left out even when
        // it has a value.
        if (isBetween()) {
            lString.append(" ");
            lString.append((fAngle2.getValue() == null) ? "<Angle>" : Angles.toWindowString(fAngle2, false, iReturnNumbersAsStrings));
        }
        return lString.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec spec) {
        // Returns true only when the object (Moss name), observer, condition and start angle are
        // all non-null and equal, the condition equals "BETWEEN", and the end angles are equal.
        // Two ">" windows are therefore never similar.
        if (!(spec instanceof GalacticLatitudeWindow)) return false;
        GalacticLatitudeWindow lGalSpec = (GalacticLatitudeWindow) spec;

        // Similar only for two "between" windows with the same object, observer, condition and both angles
        return (getObject(true) != null && getObject(true).equals(lGalSpec.getObject(true)))
                && (getObserver(true) != null && getObserver(true).equals(lGalSpec.getObserver(true)))
                && (getCondition() != null && getCondition().equals(lGalSpec.getCondition()))
                && (getAngle1() != null && getAngle1().equals(lGalSpec.getAngle1()))
                && getCondition().equals("BETWEEN") && (getAngle2() != null && getAngle2().equals(lGalSpec.getAngle2()));
    }

    /**
     * Angle 2 should only be enabled when the condition=between.
     */
    @CosiConstraint
    private void toggleAngle2() {
        // Runs as a Cosi constraint. The required and editable flags both follow isBetween, so
        // switching the condition away from BETWEEN also makes the end angle optional.
        fAngle2.setRequired(isBetween());
        fAngle2.setEditable(isBetween());
    }
};
