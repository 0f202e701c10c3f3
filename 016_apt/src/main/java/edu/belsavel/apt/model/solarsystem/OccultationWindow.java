/*
 * Describes one object hidden by another as seen from an observer, held as three target-chooser
 * fields plus an optional step size. The constructors register the fields in the element's
 * property list before setting values, and a non-null observer string is required. The fields
 * round-trip through the XML attributes OccultedObject, OccultingObject, Observer and
 * MossStepSize. They render as command text of the form prefix, name, then "A BY B FROM C".
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.ArrayUtils;

import java.util.Optional;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class OccultationWindow extends ObservingWindowSpec {

    protected final SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Occulted Object", true).build();
    protected final SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Occulting Object", true).build();
    /**
     * The observer starts with a null string value, so it stays unset until a constructor assigns
     * it.
     */
    protected final SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer", true).setInitialStringValue(null).build();
    private String fMossStepSize;

    public OccultationWindow(String iObject1, String iObject2, String iObserver) {
        // Delegating first registers all three fields and checks the observer before the object
        // values are set.
        this(iObserver);
        fObject1.setValueFromString(iObject1);
        fObject2.setValueFromString(iObject2);
        Cosi.completeInitialization(this, OccultationWindow.class);
    }

    public OccultationWindow(SolarSystemTarget iObject1, String iObject2, String iObserver) {
        this(iObserver);
        fObject1.setValue(iObject1);
        fObject2.setValueFromString(iObject2);
        fObserver.setValueFromString(iObserver);
        Cosi.completeInitialization(this, OccultationWindow.class);
    }

    public OccultationWindow(String iObserver) {
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[]{fObject1, fObject2, fObserver}));
        // A null observer makes Guava throw NullPointerException with this message before any
        // value is stored.
        Preconditions.checkNotNull(iObserver, "Observer must be set.");
        fObserver.setValueFromString(iObserver);
        Cosi.completeInitialization(this, OccultationWindow.class);
    }

    @Override
    public String getType() {
        return "Occultation";
    }

    /**
     * Returns null while the field is unspecified; iMossName picks getMossTargetName over
     * getTargetName.
     */
    public String getObject1(boolean iMossName) {
        if (!fObject1.isSpecified()) {
            return null;
        }
        return iMossName ? fObject1.getMossTargetName() : fObject1.getTargetName();
    }

    public String getObject2(boolean iMossName) {
        if (!fObject2.isSpecified()) {
            return null;
        }
        return iMossName ? fObject2.getMossTargetName() : fObject2.getTargetName();
    }

    public String getObserver(boolean iMossName) {
        if (fObserver.isSpecified()) {
            return iMossName ? fObserver.getMossTargetName() : fObserver.getTargetName();
        } else {
            return null;
        }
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

    /**
     * Empty unless setMossStepSize was called or the value was read from XML.
     */
    public Optional<String> getMossStepSize() {
        return Optional.ofNullable(fMossStepSize);
    }

    public void setMossStepSize(String iStepSize) {
        fMossStepSize = iStepSize;
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        Attribute lAttribute = iElement.getAttribute("OccultedObject");

        // A missing attribute leaves the current value, so values set by a constructor survive a
        // partial element.
        if (lAttribute != null) {
            fObject1.setValueFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("OccultingObject");
        if (lAttribute != null) {
            fObject2.setValueFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("Observer");
        if (lAttribute != null) {
            fObserver.setValueFromString(lAttribute.getValue());
        }

        lAttribute = iElement.getAttribute("MossStepSize");
        if (lAttribute != null) {
            fMossStepSize = lAttribute.getValue();
        }
    }

    @Override
    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        iElement.setAttribute("OccultedObject", fObject1.getValueAsString());
        iElement.setAttribute("OccultingObject", fObject2.getValueAsString());
        iElement.setAttribute("Observer", fObserver.getValueAsString());
        // The step size is written only when set, matching the reader, which leaves it null when
        // the attribute is absent. The three object attributes are always written.
        if (fMossStepSize != null) {
            iElement.setAttribute("MossStepSize", fMossStepSize);
        }
    }

    /**
     * With objects A, B and observer C this yields getCommandPrefix() + iCommandName + " A BY B
     * FROM C". getObjectName receives the bracketed placeholders for fields that lack a value.
     */
    protected String getFormattedCommand(String iCommandName, boolean iReturnNumbersAsStrings) {
        StringBuffer lString = new StringBuffer(getCommandPrefix() + iCommandName);

        lString.append(" ");
        lString.append(getObjectName(fObject1, "<Occulted>"));
        lString.append(" BY ");
        lString.append(getObjectName(fObject2, "<Occulting>"));
        lString.append(" FROM ");
        lString.append(getObjectName(fObserver, "<Observer>"));

        return lString.toString();
    }

    @Override
    public boolean isWindowSimilar(ObservingWindowSpec spec) {
        return false;
    }
}
