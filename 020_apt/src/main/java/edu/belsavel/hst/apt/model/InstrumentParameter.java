/*
 * Models one name/value instrument parameter row that is tied to an InstrumentParameters
 * container. The name is a constrained choice whose legal values are recomputed whenever the
 * container's "Properties" change. Picking a name swaps in the container's value field for that
 * parameter, makes the value editable and locks the name. getValue reads the container first and
 * falls back to the local field. getDomElement returns null.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;

import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.Vector;

import org.jdom2.Element;

public class InstrumentParameter extends AbstractTinaDocumentElement {

    protected static final LinkedList<String> EMPTYLIST = new LinkedList<>();
    public static final String NAME = "Parameter Name";
    public static final String VALUE = "Parameter Value";

    /**
     * The no-argument constructor keeps this fresh container and does not call addListeners or
     * initializeOPChoice; the three-argument constructor replaces it.
     */
    private InstrumentParameters fParametersContainer = new InstrumentParameters();
    private final ConstrainedString fOpChoice = new ConstrainedString(this, NAME, null, new String[0], false);
    /**
     * The placeholder value field is of type string and stays read-only until a name is chosen.
     */
    private InstrumentParameterValue fOpField = new InstrumentParameterValue(this, VALUE, "string");

    public InstrumentParameter() {
        fOpField.setEditable(false);
        setProperties(new TinaField[]{(TinaField) fOpChoice, fOpField});
        // Instance field initializers run before the constructor body, so fOPNameListener,
        // declared further down, is already set here.
        addPropertyChangeListener(NAME, fOPNameListener);
        Cosi.completeInitialization(this, InstrumentParameter.class);
    }

    public InstrumentParameter(InstrumentParameters iParameters) {
        this(null, null, iParameters);
    }

    public InstrumentParameter(String iName, String iValue, InstrumentParameters iParameters) {
        fOpField.setEditable(false);
        setProperties(new TinaField[]{(TinaField) fOpChoice, fOpField});
        addPropertyChangeListener(NAME, fOPNameListener);
        // The container must be assigned before addListeners and initializeOPChoice, because both
        // read it.
        fParametersContainer = iParameters;

        addListeners();
        initializeOPChoice();

        fOpChoice.setValue(iName);
        // If the container's setParameterValue returns false, the value is kept in the local field
        // instead.
        if (!fParametersContainer.setParameterValue(iName, iValue)) {
            fOpField.setValue(iValue);
        }
        Cosi.completeInitialization(this, InstrumentParameter.class);
    }

    /**
     * This element forwards its own property changes to the container, and the container's
     * "Properties" changes recompute the name choices. removeListeners undoes both.
     */
    public void addListeners() {
        addPropertyChangeListener(fParametersContainer);
        fParametersContainer.addPropertyChangeListener("Properties", fOPChoiceListener);
    }

    public void removeListeners() {
        removePropertyChangeListener(fParametersContainer);
        fParametersContainer.removePropertyChangeListener("Properties", fOPChoiceListener);
    }

    // Legal names are the current choice plus every parameter that has no value yet
    private void initializeOPChoice() {
        Vector<String> lLegalOPNames = new Vector<>();
        TinaField[] lLegalOPs = fParametersContainer.getProperties();

        for (TinaField lLegalOP : lLegalOPs) {
            String lOPName = lLegalOP.getName();
            // Example: with A holding "1", B empty and A chosen, the legal names are A and B; with
            // B chosen they are just B.
            boolean lAddOP = lOPName.equals(fOpChoice.getValue());
            String lCurrent = (String) fParametersContainer.getParameterValue(lOPName);
            lAddOP |= (lCurrent == null || lCurrent.isEmpty());
            if (lAddOP) {
                lLegalOPNames.add(lOPName);
            }
        }
        fOpChoice.setLegalValues(lLegalOPNames);
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    public String getName() {
        return (String) fOpChoice.getValue();
    }

    public ExposureSpecification getExposureSpec_2() {
        return (ExposureSpecification) getParent();
    }

    public String getValue() {
        String lValue = (String) fParametersContainer.getParameterValue(getName());
        if (lValue == null) {
            lValue = (String) fOpField.getValue();
        }
        // For NSAMP and SCAN-SIZE, a numeric value loses its fraction: "12.0" becomes "12" and
        // "3.9" becomes "3". A value that does not parse is returned unchanged.
        if (lValue != null && !lValue.isEmpty() && (getName().equals("NSAMP") || getName().equals("SCAN-SIZE"))) {
            try {
                double lDoubleVal = Double.parseDouble(lValue);
                lValue = String.valueOf((int)lDoubleVal);
            } catch (NumberFormatException e) {
            }
        }
        return lValue;
    }

    public void setValue(String iValue) {
        fOpField.setValue(iValue);
    }

    public String getRangeLabel() {
        return fOpField.getRangeLabel();
    }

    @Override
    public String toString() {
        String lOPName = getName();

        if (lOPName == null) {
            return "Undefined Instrument Parameter";
        } else {
            return lOPName + "=" + getValue();
        }
    }

    public String getPropFileOptionalParameter() {
        // Returns "name=value" only when isValid holds, and null otherwise.
        return isValid() ? toString() : null;
    }

    public boolean isValid() {
        String lOPName = getName();
        String lOPValue = getValue();

        // Valid only when both the name and the value are non-null and non-empty.
        return (lOPName != null && !lOPName.isEmpty()) && (lOPValue != null && !lOPValue.isEmpty());
    }

    /**
     * When a name is set, the container's field for that name, if there is one, replaces fOpField
     * and is given this element as its container. The properties are then rebuilt with the value
     * editable and the name locked.
     */
    private final PropertyChangeListener fOPNameListener = evt -> {
            String lName = getName();

            if (lName != null) {
                InstrumentParameterValue lField = fParametersContainer.getFieldForOP(lName);
                if (lField != null) {
                    fOpField = lField;
                    fOpField.setContainer(this);
                }
                setProperties(new TinaField[]{(TinaField) fOpChoice, fOpField});
                fOpField.setEditable(true);
                fOpChoice.setEditable(false);
            }
    };

    private final PropertyChangeListener fOPChoiceListener = evt -> initializeOPChoice();

    public String getTypeName() {
        return null;
    }
}
