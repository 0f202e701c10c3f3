/*
 * Models an observing window tied to the angular diameter of one solar-system object, holding a
 * target chooser, the inherited condition field and an angle limited to arcseconds. Both
 * constructors append these three fields to the inherited property list before calling
 * Cosi.completeInitialization. The values are read from and written to an XML element as an
 * Object1 attribute, a Condition attribute and an Angle child element. getFormattedCommand joins
 * them into one space-separated command with angle-bracket placeholders for unset parts, and
 * isWindowSimilar compares two such windows by object name, condition pair and whether both angles
 * are present.
 */
package edu.belsavel.apt.model.solarsystem;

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

public abstract class AngularDiameterWindow extends ObservingWindowSpecWithCondition {

    /**
     * Required chooser for the single object whose diameter the window constrains.
     */
    protected SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Object", true).build();

    /**
     * Required angle field whose unit array holds only arcseconds.
     */
    protected CosiAngleField fAngle =
            new CosiAngleField(
                    this,
                    "Angle (arcsec)",
                    true,
                    null,
                    null,
                    new AngleUnits[]{AngleUnits.ARCSECS});

    public AngularDiameterWindow(String[] iConditions) {
        super(iConditions);
        // The three fields go after the superclass's own properties, in the order object,
        // condition, angle, and the list is extended before completeInitialization runs.
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fCondition, fAngle}}));
        Cosi.completeInitialization(this, AngularDiameterWindow.class);
    }

    public AngularDiameterWindow(String iObject, String iCondition, String iAngle, String[] iConditions) {
        // The condition string goes to the superclass constructor, while the object and the angle
        // are parsed from strings here.
        super(iConditions, iCondition);
        setProperties((TinaField[]) ArrayUtils.addArrays(getProperties(), new TinaField[][]{{fObject1, fCondition, fAngle}}));
        fObject1.setValueFromString(iObject);
        fAngle.setValueFromString(iAngle);
        Cosi.completeInitialization(this, AngularDiameterWindow.class);
    }

    @Override
    public String getType() {
        return "AngularDiameter";
    }

    /**
     * Returns null when no object is chosen; otherwise the flag picks the Moss target name or the
     * plain target name.
     */
    public String getObject1(boolean iMossName) {
        if (!fObject1.isSpecified()) return null;
        return iMossName ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }

    public Angle getAngle() {
        return (Angle) fAngle.getValue();
    }

    public String getObject1AsString() {
        return fObject1.getValueAsString();
    }

    public void setObject1FromString(String iValue) {
        fObject1.setValueFromString(iValue);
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
        lAttribute = iElement.getAttribute("Condition");
        if (lAttribute != null) {
            fCondition.setValue(lAttribute.getValue());
        }
        Element lAngleEl = iElement.getChild("Angle");
        if (lAngleEl != null) {
            Angles.initializeFromDom(fAngle, lAngleEl);
        }
    }

    @Override
    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        iElement.setAttribute("Object1", fObject1.getValueAsString());
        iElement.setAttribute("Condition", fCondition.getValueAsString());
        // An unset angle writes no Angle child, and initializeFromDom then skips the angle when
        // reading the element back.
        if (fAngle.getValue() != null) {
            iElement.addContent(Angles.getDomElement(fAngle, "Angle"));
        }
    }

    /**
     * Builds prefix plus command name, then object, condition and angle separated by spaces; with
     * condition and angle unset the command ends in "<Condition> <Angle>". When numbers are wanted
     * as strings the angle comes from Angles.toWindowString, otherwise the value from
     * Angles.getAngle is appended through its string form.
     */
    protected String getFormattedCommand(String iCommandName, boolean iReturnNumbersAsStrings) {
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iCommandName);
        lString.append(" ");
        lString.append(getObjectName(fObject1, "<Object>"));
        lString.append(" ");
        lString.append(fCondition.getValue() == null ? "<Condition>" : fCondition.getValueAsString());
        lString.append(" ");
        lString.append(fAngle.getValue() == null ? "<Angle>" : (iReturnNumbersAsStrings ? (Object) Angles.toWindowString(fAngle, false) : (Object) Angles.getAngle((Angle) fAngle.getValue())));
        return lString.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec iSpec) {
        if (!(iSpec instanceof AngularDiameterWindow)) {
            return false;
        }
        AngularDiameterWindow lAngDiaWnd = (AngularDiameterWindow) iSpec;
        // This window needs a non-null Moss object name equal to the other's, conditions that
        // isMinMaxPair accepts, and non-null results from Angles.getAngle on both sides; the angle
        // values themselves are not compared.
        return this.getObject1(true) != null && this.getObject1(true).equals(lAngDiaWnd.getObject1(true))
                && ObservingWindowSpecWithCondition.isMinMaxPair(lAngDiaWnd.getCondition(), this.getCondition())
                && Angles.getAngle(this.getAngle()) != null && Angles.getAngle(lAngDiaWnd.getAngle()) != null;
    }
}
