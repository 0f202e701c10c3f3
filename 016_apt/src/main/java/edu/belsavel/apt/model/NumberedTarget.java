package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.Constants;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * A target with a number, unique within the proposal, by which visits and exports refer to it.
 * It also carries the status of the visits that use it: a target used in a visit that is
 * scheduled or done can't be edited, and one used in a visit about to execute warns on edit.
 */
public abstract class NumberedTarget extends Target {

    public static final String NUMBER = "Number";

    /**
     * Orders targets by number, those without a number first.
     */
    public static final Comparator<NumberedTarget> COMPARE_TARGET_BY_NUMBER_NULL_FIRST =
            Comparator.comparing(NumberedTarget::getNumber, Comparator.nullsFirst(Comparator.<Integer>naturalOrder()));

    /**
     * The suffix that marks a copy of a target in its name, followed by the copy number: "M31" is
     * copied as "M31-COPY1".
     */
    private static final String COPY_SUFFIX = "-COPY";
    private static final Pattern COPY_NAME = Pattern.compile("^(.*)" + COPY_SUFFIX + "(\\d+)$");

    /**
     * Target numbers run from 1 to 999.
     */
    protected final CosiConstrainedInt fNumber = new CosiConstrainedInt(this, NUMBER, false, 1, 999);

    /**
     * The highest status of the visits that use the target (see Constants).
     */
    protected int fStatus = 0;
    protected boolean fWarnOnEdit = false;
    protected boolean fWarnOnEditEnabled = false;

    private String fBaseName = null;
    private int fCopyNumber = 0;

    public NumberedTarget() {
        addPropertyChangeListener(iEvent -> {
            // Warns once, on the first change after the status asked for it; diagnostics updates
            // are not changes.
            if (fWarnOnEdit && fWarnOnEditEnabled && ProposalSpecification.sWarnOnEditEnabled
                    && !"Diagnostics".equals(iEvent.getPropertyName())) {
                fWarnOnEdit = false;
                TinaOptionPane.showMessageDialog(null, NumberedTarget.this + Constants.TARGET_STATUS_WARNING);
            }
        });
        Cosi.completeInitialization(this, NumberedTarget.class);
    }

    public Integer getNumber() {
        return fNumber.get();
    }

    /**
     * The number as entered, which may not be a valid number.
     */
    public String getNumberAsString() {
        return fNumber.getValueAsString();
    }

    public void setNumberFromString(String iNumber) {
        fNumber.setValueFromString(iNumber);
    }

    public void setNumberFieldValue(Integer iNumber) {
        fNumber.set(iNumber);
    }

    /**
     * The status only rises unless iForceValue is set; the target is editable unless the status
     * is one of the uneditable ones.
     */
    public void setStatus(int iStatus, boolean iForceValue) {
        fStatus = iForceValue ? iStatus : Math.max(fStatus, iStatus);
        setEditable(!Constants.UNEDITABLE_STATUSES.contains(fStatus));
        fWarnOnEdit = Constants.WARN_ON_EDIT_STATUSES.contains(fStatus);
    }

    public void setWarnOnEditEnabled(boolean iEnabled) {
        fWarnOnEditEnabled = iEnabled;
    }

    /**
     * The phase of the proposal decides which fields the target shows.
     */
    public void propagateEditingMode(ProposalPhase iPhase) {
        setEditingPhase(iPhase);
    }

    /**
     * Splits the name into a base name and a copy number (0 for a name that is not a copy's).
     */
    public void parseName() {
        String lName = getName();
        Matcher lMatcher = (lName == null) ? null : COPY_NAME.matcher(lName);
        if (lMatcher != null && lMatcher.matches()) {
            fBaseName = lMatcher.group(1);
            fCopyNumber = Integer.parseInt(lMatcher.group(2));
        } else {
            fBaseName = lName;
            fCopyNumber = 0;
        }
    }

    /**
     * The base name found by the last parseName.
     */
    public String getBaseName() {
        return fBaseName;
    }

    /**
     * The copy number found by the last parseName.
     */
    public int getCopyNumber() {
        return fCopyNumber;
    }

    /**
     * Names the target as copy iCopyNumber of iBaseName.
     */
    public void setCopyName(String iBaseName, int iCopyNumber) {
        setName(iBaseName + COPY_SUFFIX + iCopyNumber);
        fBaseName = iBaseName;
        fCopyNumber = iCopyNumber;
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        Attribute lAttribute = iElement.getAttribute(NUMBER);
        if (lAttribute != null) {
            try {
                setNumberFieldValue(lAttribute.getIntValue());
            } catch (DataConversionException ex) {
                // Text that is not a number is kept as entered, and flagged as invalid.
                fNumber.setValueFromString(lAttribute.getValue());
            }
        }
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        String lNumber = getNumberAsString();
        if (lNumber != null && !lNumber.isEmpty()) {
            iElement.setAttribute(NUMBER, lNumber);
        }
    }
}
