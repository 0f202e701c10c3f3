/*
 * Shows an exposure specification's optional parameters as a one-column Swing table of
 * InstrumentParameter rows, each tied to one shared InstrumentParameters container, and binds the
 * rows to an XML element whose attributes are name/value pairs. Reading XML adds one row per
 * attribute, and writing emits only rows whose name and value are both non-empty. Diagnostics
 * merge this field's own with the container's. The constructor makes this field a listener and the
 * parent of the container, so the container must be passed in before any rows are created.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.view.InstrumentParameterEditor;
import edu.belsavel.tina.model.TinaMultiDocumentElementField;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.jdombinding.JdomBinding;

import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

import org.jdom2.Attribute;
import org.jdom2.Element;

/* 
    This table shows the optional parameter fields of an exposure specification.
 */
public class InstrumentParametersField
        extends TinaMultiDocumentElementField<InstrumentParameter>
        implements JdomBinding, PropertyChangeListener {

    public static String XMLNAME = "InstrumentParameters";
    protected InstrumentParameters fParametersContainer;

    public InstrumentParametersField(ExposureSpecification iContainer, String iName,InstrumentParameters iParams) {
        super(iContainer, iName);
        this.fParametersContainer = iParams;
        // Container changes are delivered to this field through propertyChange.
        this.fParametersContainer.addPropertyChangeListener(this);
        // Lets the container's field table call back into this field's valueAccessed whenever it
        // looks up a config/opmode entry.
        this.fParametersContainer.setParentField(this);
    }

    public InstrumentParameter newField() {
        InstrumentParameter lOpParam = new InstrumentParameter(fParametersContainer);
        return lOpParam;
    }

    public void removeField(int iIndex) {
        // The row is fetched before super removes it, because after removal the index points at
        // the next row.
        InstrumentParameter lField = fFields.get(iIndex);
        super.removeField(iIndex);
        lField.setValue(null);
        lField.removeListeners();
    }

    public void insertField(int iPosition,InstrumentParameter iField) {
        super.insertField(iPosition, iField);
        iField.addListeners();
    }

    public void removeAllFields() {
        // Always removing index 0 until the list is empty sends each row through removeField's
        // cleanup; stepping the index upward would skip rows as the list shifts down.
        while (!fFields.isEmpty()) {
            removeField(0);
        }
    }

    public Object getFieldValue(InstrumentParameter iField) {
        return iField.getValue();
    }

    public void setFieldValue(InstrumentParameter iField,Object iValue) {
        // A value that is not a String makes this cast throw ClassCastException.
        iField.setValue((String) iValue);
    }

    public int getColumnCount() {
        return 1;
    }

    /** Associates a special editor for our table cells. */
    public void configureDefaultEditors(JTable iTable) {
        iTable.setDefaultEditor(InstrumentParameter.class,new InstrumentParameterEditor());
    }

    public String getColumnName(int iColumn) {
        return "Instrument Parameter(s)";
    }

    public Class<?> getColumnClass(int iColumn) {
        return InstrumentParameter.class;
    }

    public Object getValueAt(int rowIndex,int columnIndex) {
        // The column index is ignored; the whole InstrumentParameter object is returned so that
        // the editor registered for that class receives the row itself.
        return (fFields.get(rowIndex));
    }

    /**
     * Does nothing, so table edits never change rows through this method.
     */
    public void setValueAt(Object iValue,int iRow,int iColumn) { }

    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return (lElement);
    }

    protected void initializeDomElement(Element iElement) {
        Iterator<InstrumentParameter> lIter = fFields.iterator();
        while (lIter.hasNext()) {
            InstrumentParameter lOP = lIter.next();
            String lOPName = lOP.getName();
            String lOPValue = lOP.getValue();

            // Rows with a null or empty name or value are left out, so they are not written as XML
            // attributes.
            if (lOPName != null && !"".equals(lOPName) &&
                    lOPValue != null && !"".equals(lOPValue)) {
                iElement.setAttribute(lOPName,lOPValue);
            }
        }
    }

    public void initializeFromDom(Element iElement) {
        for (Object lObjAttrib: iElement.getAttributes()) {
            String lName;
            String lValue;
            Attribute lAttrib;

            // Get attribute information.
            lAttrib = (Attribute) lObjAttrib;
            lName = lAttrib.getName();
            lValue = lAttrib.getValue();

            /*
             * For ACS/WFC configurations, GAIN values "1" and "2" are converted
             * into the "1.0" and "2.0" form.
            */
            String lConfig = getContainer() instanceof ExposureSpecification ? ((ExposureSpecification)this.getContainer()).getConfig() : null; 
            // The config is known only when the container is an ExposureSpecification; for
            // example, with an "ACS/WFC" config GAIN="2" becomes "2.0", while "0.5" or any other
            // name is kept as is.
            if (lConfig != null && lConfig.contains("ACS/WFC") && "GAIN".equals(lName)) {
                if("1".equals(lValue)) {
                    lValue = "1.0";
                } else if("2".equals(lValue)) {
                    lValue = "2.0";
                }
            }

            // Rows that are already present are not cleared first, so each call adds to the
            // existing rows.
            addField(new InstrumentParameter(lName,lValue,fParametersContainer));
        }
    }

    /**
     * get the Instrument Parameters as a formatted String for writing to the prop file in a
     * suitable form.
     * @return InstrumentParameters exposure detail suitable for a visit file.
     */
    public String getInstrumentParameterString() {
        String lResult = "";
        boolean lFirst = true;

        Iterator<InstrumentParameter> iter = fFields.iterator();
        while (iter.hasNext()) {
            InstrumentParameter lField = iter.next();
            String lOPString = lField.getPropFileOptionalParameter();

            // Rows with no prop-file string are skipped, and the separator goes only between kept
            // entries; rows A, null, C give "A, C".
            if (lOPString != null) {
                if (!lFirst) {
                    lResult += ", ";
                } else {
                    lFirst = false;
                }
                lResult += lOPString;
            }
        }
        return lResult;
    }

    /**
     * run down the instrument parameter list and check that
     * each one is OK
     *
     * @return if all InstrumentParameters are OK
     */
    public boolean isValid() {
        // Returns false at the first invalid row; an empty list is valid.
        Iterator<InstrumentParameter> iter = fFields.iterator();
        while (iter.hasNext()) {
            InstrumentParameter lField = iter.next();
            if (!lField.isValid()) {
                return false;
            }
        }

        return true;
    }

    public List<InstrumentParameter> getInstrumentParameters() {
        // The backing list itself is returned, so changes made through it alter this field's rows.
        return (fFields);
    }


    @Override
    public boolean hasDiagnostics() {
        boolean lResult = super.hasDiagnostics();
        // The non-short-circuit |= always queries the container as well, so its diagnostics count
        // even when this field has none.
        lResult |= this.fParametersContainer.hasDiagnostics();
        return lResult;
    }

    @Override
    public List<Diagnostic> getDiagnostics() {
        List<Diagnostic> lDiags = super.getDiagnostics();
        // The container's diagnostics are appended after this field's own.
        lDiags.addAll(this.fParametersContainer.getDiagnostics());
        return lDiags;
    }

}
