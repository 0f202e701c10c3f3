/*
 * Describes an object's orbital longitude between a start and an end angle in degrees, with an
 * optional observer. Both constructors append the four fields to the element's property list. The
 * object and observer are stored as the XML attributes Object1 and Object2, and the angles as
 * child elements Angle1 and Angle2. They render as command text ending in "OBJ [FROM OBS] BETWEEN
 * a1 a2".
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

public abstract class OrbitalLongitudeWindow extends ObservingWindowSpec {

    protected SolarSystemTargetChooser fObject = SolarSystemTargetChooser.builder(this, "Object", true).build();
    protected SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer (optional)", false).build();

    protected CosiAngleField fAngle1 = new CosiAngleField(this, "Start Angle (deg)", true,
            null, null, AngleUnits.DEGREES);
    protected CosiAngleField fAngle2 = new CosiAngleField(this, "End Angle (deg)", true,
            null, null, AngleUnits.DEGREES);

    public OrbitalLongitudeWindow() {
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[]{fObject, fObserver, (TinaField) fAngle1, (TinaField) fAngle2}));
        Cosi.completeInitialization(this, OrbitalLongitudeWindow.class);
    }

    /**
     * The second string goes to the observer field, matching the Object2 attribute name used in
     * XML.
     */
    public OrbitalLongitudeWindow(String iObject1, String iObject2, String iAngle1, String iAngle2) {
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[]{fObject, fObserver, (TinaField) fAngle1, (TinaField) fAngle2}));
        fObject.setValueFromString(iObject1);
        fObserver.setValueFromString(iObject2);

        fAngle1.setValueFromString(iAngle1);
        fAngle2.setValueFromString(iAngle2);
        Cosi.completeInitialization(this, OrbitalLongitudeWindow.class);
    }

    @Override
    public String getType() {
        return "OrbitalLongitude";
    }

    /**
     * Returns null while the object is unspecified; iMossName picks getMossTargetName over
     * getTargetName.
     */
    public String getObject1(boolean iMossName) {
        if (!fObject.isSpecified()) {
            return null;
        }
        return iMossName ? fObject.getMossTargetName() : fObject.getTargetName();
    }

    public String getObserver(boolean iMossName) {
        if (fObserver.isSpecified()) {
            return iMossName ? fObserver.getMossTargetName() : fObserver.getTargetName();
        } else {
            return null;
        }
    }

    public Angle getAngle1() {
        return (Angle) fAngle1.get();
    }

    public Angle getAngle2() {
        return (Angle) fAngle2.get();
    }

    @Override
    public SolarSystemTargetChooser getObserverField() {
        return fObserver;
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

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        // The Object2 attribute fills the observer. A missing attribute or child element leaves
        // that field as it was.
        Attribute lAttribute = iElement.getAttribute("Object1");
        if (lAttribute != null) {
            fObject.setValueFromString(lAttribute.getValue());
        }
        lAttribute = iElement.getAttribute("Object2");
        if (lAttribute != null) {
            fObserver.setValueFromString(lAttribute.getValue());
        }
        // Angles are read from child elements through Angles.initializeFromDom, not from
        // attributes like the targets.
        Element lAngle = iElement.getChild("Angle1");
        if (lAngle != null) {
            Angles.initializeFromDom(fAngle1, lAngle);
        }
        lAngle = iElement.getChild("Angle2");
        if (lAngle != null) {
            Angles.initializeFromDom(fAngle2, lAngle);
        }
    }

    @Override
    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        iElement.setAttribute("Object1", fObject.getValueAsString());
        iElement.setAttribute("Object2", fObserver.getValueAsString());
        // An unset angle produces no child element, so on reload it is skipped and the field keeps
        // its constructed state.
        if (fAngle1.getValue() != null) {
            iElement.addContent(Angles.getDomElement(fAngle1, "Angle1"));
        }
        if (fAngle2.getValue() != null) {
            iElement.addContent(Angles.getDomElement(fAngle2, "Angle2"));
        }
    }

    protected String getFormattedCommand(String iCommandName, boolean iReturnNumbersAsStrings) {
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iCommandName);

        lString.append(" ");
        lString.append(getObjectName(fObject, "<Object>"));
        // The FROM clause appears only when the observer has a value whose string form is
        // non-empty; otherwise the command goes straight to BETWEEN.
        if ((fObserver.getValue() != null) && !("".equals(fObserver.getValueAsString()))) {
            lString.append(" FROM ");
            lString.append(getObjectName(fObserver, "!!!ERROR"));
        }
        lString.append(" BETWEEN ");
        // An unset angle prints "<Angle>". Object X, no observer and both angles set give prefix,
        // name, " X BETWEEN ", then the two angles as formatted by Angles.toWindowString,
        // separated by a space.
        lString.append(fAngle1.getValue() == null ? "<Angle>"
                : Angles.toWindowString(fAngle1, false, iReturnNumbersAsStrings));
        lString.append(" ");
        lString.append(fAngle2.getValue() == null ? "<Angle>"
                : Angles.toWindowString(fAngle2, false, iReturnNumbersAsStrings));

        return lString.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec spec) {
        return false;
    }
}
