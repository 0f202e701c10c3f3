package edu.belsavel.tina.model;

import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticSource;
import edu.belsavel.utilities.differences.Diffable;
import edu.belsavel.utilities.differences.DifferenceManager;

import java.util.List;

/**
 * A named value held by a TinaDocumentElement. A field reports its diagnostics to its container,
 * tells listeners about value and status changes, and takes part in differences between elements.
 * Fields are reached through AbstractTinaField and the CoSI based fields.CosiTinaField.
 *
 * @param <T> the type of the value held
 */
public interface TinaField<T> extends Diagnosable, DiagnosticSource, Diffable, Comparable<Object> {

    /**
     * @return the name of this field, unique among the fields of its container.
     */
    String getName();

    /**
     * @return the element that holds this field. May be null for a free-standing field.
     */
    TinaDocumentElement getContainer();

    /**
     * @return the name of the field's element in XML documents read through JDOM.
     */
    String getXmlName();

    T getValue();

    void setValue(T iValue);

    /**
     * Sets the value from its text form, as typed by a user or read from a file.
     */
    void setValueFromString(String iValue);

    /**
     * @return the text form of the value, never null for CoSI fields.
     */
    String getValueAsString();

    /**
     * @return true when the field holds a value.
     */
    boolean isSpecified();

    boolean isEditable();

    void setEditable(boolean iIsEditable);

    boolean isRequired();

    void setRequired(boolean iIsRequired);

    String getToolTipText();

    void setToolTipText(String iToolTip);

    /**
     * @return the field name, its tool tip and its diagnostics in one html text.
     */
    String getHTMLFormattedToolTipText();

    void setHelpInfo(HelpInfo iHelpInfo);

    HelpInfo getHelpInfo();

    @Override
    List<Diagnostic> getDiagnostics();

    @Override
    void diagnosticChange(Diagnostic iOldDiagnostic, Diagnostic iNewDiagnostic);

    /**
     * Editing modes: a field whose legal modes share none of its current modes is not allowed in
     * the current mode. These replace the current modes, add one, and replace the legal modes.
     */
    void setCurrentMode(Enum iCurrentMode);

    void addCurrentMode(Enum iCurrentMode);

    void setLegalMode(Enum iLegalMode);

    /**
     * Whether the field is allowed in its current modes; a field without modes always is.
     */
    default boolean isAllowedMode() {
        return true;
    }

    /**
     * Status changes are the changes of the field's own properties ("Value", "IsEditable",
     * "IsRequired", "ToolTipText", "IsValid", ...), not of the container.
     */
    void addStatusChangeListener(StatusChangeListener iListener);

    void addStatusChangeListener(String iProperty, StatusChangeListener iListener);

    void removeStatusChangeListener(StatusChangeListener iListener);

    void removeStatusChangeListener(String iProperty, StatusChangeListener iListener);

    /**
     * @return true when this field differs from iThat.
     */
    boolean diff(DifferenceManager iManager, Diffable iThat);

    /**
     * @return true when iThat stands for the same field, i.e. has the same name.
     */
    boolean matches(Diffable iThat);

    /**
     * Compares the values when both are Comparable, else answers 0.
     */
    @Override
    int compareTo(Object iOther);
}
