package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Abstract base class for all observation window specifications
 */
public abstract class ObservingWindowSpec extends AbstractTinaDocumentElement {

    public static final String sWITHIN = "Within";
    public static final String sNOT_WITHIN = "Not Within";

    /**
     * This is filled in the static block, which runs before any instance, so the fWithin
     * initializer sees it. Index 0 means within and index 1 means not within; getWithin and
     * setWithin depend on that order.
     */
    private static final String[] sWITHIN_OPTIONS;

    protected final CosiConstrainedSelection<String> fWithin = CosiConstrainedSelection.<String>builder(this, "Within This Window?", true).
            setLegalValues(sWITHIN_OPTIONS).
            setInitialValue(sWITHIN_OPTIONS[0]).build();

    static {
        // Register the Observing Window Spec Form Builder
        FormFactory.registerFormBuilder(ObservingWindowSpec.class, new DefaultDocumentModelFormBuilder<>());

        // Fill in the static lists
        sWITHIN_OPTIONS = new String[]{sWITHIN, sNOT_WITHIN};
    }

    /**
     * Constructor.
     */
    public ObservingWindowSpec() {
        setEmbedded(true);
        // Only fWithin is listed here, and getEditorSpec returns exactly this property list.
        setProperties(new TinaField[]{fWithin});
    }

    /**
     * Returns the name of the target in the given target chooser, if there is
     * one, or the name passed in.
     *
     * @param iChooser A target chooser.
     * @param iDefault The name to return when the chooser has no target.
     * @return The target name, "unnamed target", or the default.
     */
    protected static String getObjectName(SolarSystemTargetChooser iChooser, String iDefault) {
        // The chooser must not be null. A chooser with a target but no name gives "unnamed target"
        // rather than the default.
        if (iChooser.get() == null) {
            return iDefault;
        }

        String lName = iChooser.getTargetName();
        return (lName != null) ? lName : "unnamed target";
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        Attribute lAttribute;

        // Both boolean text and the option labels "Within" and "Not Within" are accepted. Text
        // that is not a boolean falls back to the selection field's own parsing.
        lAttribute = iElement.getAttribute("Within");
        if (lAttribute != null) {
            try {
                setWithin(lAttribute.getBooleanValue());
            } catch (DataConversionException e) {
                fWithin.setValueFromString(lAttribute.getValue());
            }
        }
    }

    @Override
    public void initializeDomElement(Element iElement) {
        // This is written as "true" or "false", and before the superclass adds its attributes.
        iElement.setAttribute("Within", "" + getWithin());
        super.initializeDomElement(iElement);
    }

    @Override
    /* Creates an element named after the window type and fills it through
     * initializeDomElement. */
    public Element getDomElement() {
        // getType() becomes the element name, so every type must be a valid XML name or JDOM
        // throws.
        Element lElement = new Element(getType());
        initializeDomElement(lElement);
        return lElement;
    }

    public TinaField[] getEditorSpec() {
        return getProperties();
    }

    /**
     * Method to get the Observing Window type
     */
    public abstract String getType();

    /**
     * Returns true if this constraint is the default HST window
     *
     * @return true if this constraint is the default HST window
     */
    public boolean isDefaultWindow() {
        return false;
    }

    /**
     * A default window that does not override this fails with a RuntimeException.
     */
    public void updateAfterCloning(SolarSystemTarget newTarget) {
        if (isDefaultWindow()) {
            throw new RuntimeException("updateAfterCloning should be overridden for default HST windows");
        }
    }

    /**
     * This returns if it is "Within" the window or "Not Within" the window.
     *
     * @return boolean for "Within" window?
     */
    public boolean getWithin() {
        // An unset selection counts as within.
        return fWithin.get() == null ? true : fWithin.get().equals(sWITHIN_OPTIONS[0]);
    }

    public String getWithinAsString() {
        return fWithin.getValueAsString();
    }

    public void setWithinFromString(String iValue) {
        fWithin.setValueFromString(iValue);
    }

    public void setWithin(boolean iWithin) {
        if (iWithin) {
            fWithin.set(sWITHIN_OPTIONS[0]);
        } else {
            fWithin.set(sWITHIN_OPTIONS[1]);
        }
    }

    /**
     * @return String describing observing window
     */
    @Override
    public String toString() {
        if (isDefaultWindow()) {
            return "DEFAULT WINDOW: " + getFormattedString(true);
        } else {
            return getFormattedString(true);
        }
    }

    /**
     * Returns the command prefix for use on prop files: "NOT " when the
     * window is not within, otherwise an empty string.
     *
     * @return the command prefix
     */
    public String getCommandPrefix() {
        if (getWithin()) {
            return "";
        } else {
            return "NOT ";
        }
    }

    /**
     * Return a string describing this window.
     *
     * @param iReturnNumbersAsStrings Whether to return strings
     * @return a string describing the window
     */
    protected abstract String getFormattedString(boolean iReturnNumbersAsStrings);

    /**
     * The base ignores iWriteForPropFile and gives the same text as the one-argument form.
     */
    public String getFormattedString(boolean iReturnNumbersAsStrings, boolean iWriteForPropFile) {
        return getFormattedString(iReturnNumbersAsStrings);
    }

    /**
     * Tests for equivalency of two observing windows.
     *
     * @param iWindow Another observing window to compare.
     * @return true if the observing windows are similar, false if not.
     */
    public abstract boolean isWindowSimilar(ObservingWindowSpec iWindow);

    /**
     * Returns the observer field of this window, or null if it has none.
     *
     * @return the observer field, or null
     */
    public SolarSystemTargetChooser getObserverField() {
        return null;
    }

    /**
     * Returns true if the strings are the paired set of "MIN" and "MAX", in
     * either order
     */
    protected static boolean isMinMaxPair(String s1, String s2) {
        // The match is case-sensitive and needs one of each, so "MIN" with "MIN" or "min" with
        // "MAX" gives false.
        if (s1 == null || s2 == null) {
            return false;
        }
        if ("MAX".equals(s1) && "MIN".equals(s2)) {
            return true;
        }
        if ("MIN".equals(s1) && "MAX".equals(s2)) {
            return true;
        }
        return false;
    }

    /**
     * Returns a displayable name for the TinaTable. This should be unique
     * within the table, but this is not enforced.
     *
     * @return the name to display in the TinaTable
     */
    public String getTypeName() {
        // For example, a type of "X" is shown as "X Window".
        return this.getType() + " Window";
    }

    public abstract Collection<SolarSystemTargetsChoice> getStdTargets();

}
