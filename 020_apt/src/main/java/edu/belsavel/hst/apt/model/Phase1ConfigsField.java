/*
 * Keeps a one-column table of Phase 1 instrument setups that all share one instrument. It passes
 * that instrument to the setups it holds, loads and creates, and it serializes them as a
 * "Configurations" element. A new row copies the last setup, or starts empty when the list is
 * empty. runOcm asks each setup to re-evaluate its constraints.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.view.Phase1ConfigEditor;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaMultiDocumentElementField;
import edu.belsavel.utilities.jdombinding.JdomBinding;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import org.jdom2.Element;

public class Phase1ConfigsField extends TinaMultiDocumentElementField<Phase1Config> implements JdomBinding
{
	// Class to support editing a list of Phase1Config objects.

	public static final String XMLNAME = "Configurations";

	/**
	 * This instrument is given to every setup that is loaded or created, so it must be set before
	 * initializeFromDom runs.
	 */
	String fInstrument;

	public Phase1ConfigsField(TinaDocumentElement iContainer, String iName)
	{
		super(iContainer, iName);
	}

	public Phase1Config newField()
	{
		// Duplicate the setup of the last config in the list. 
		Phase1Config lConfig;
		if (!fFields.isEmpty()) {
			// The clone keeps the config, science mode and other choices, but the elements and the
			// wavelength are cleared, and the mode and element rules are inferred again.
			lConfig = (Phase1Config) fFields.get(fFields.size()-1).clone();
			lConfig.setElement1("");
			lConfig.setElement2("");
			lConfig.clearWavelength();
			lConfig.setInstrument(fInstrument);
			lConfig.inferMode();
			lConfig.inferElementFields();
		} else {
			lConfig = new Phase1Config();
			lConfig.setInstrument(fInstrument);
			lConfig.inferMode();
			lConfig.inferElementFields();
		}
		return lConfig;
	}

	public int getColumnCount()
	{
		return 1;
	}

	public void configureDefaultEditors(JTable iTable)
	{
		iTable.setDefaultEditor(Phase1Config.class, new Phase1ConfigEditor());
	}

	public String getColumnName(int iColumn)
	{
		return "Instrument Setup(s)";
	}

    public Class<?> getColumnClass(int iColumn) {
            return Phase1Config.class; // Use custom editor
    }

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return fFields.get(rowIndex);
	}

    /**
     * Cells cannot be written. Edits go through the custom editor directly on the setup object.
     */
    public void setValueAt(Object iValue, int iRow, int iColumn) { }

    /**
     * Stash the instrument in this object and pass it along to its children.
     * 
     * @param iInstrument
     */
    public void setInstrument(String iInstrument)
    {
        fInstrument = iInstrument;
        Iterator<Phase1Config> lIter = fFields.iterator();
        while (lIter.hasNext()) {
            lIter.next().setInstrument(iInstrument);
        }
    }

	public boolean hasDiagnostics()
	{
		boolean lResult = false;
		Iterator<Phase1Config> lIter = fFields.iterator();
		// The loop stops at the first setup that reports diagnostics.
		while (lIter.hasNext() && !lResult) {
			lResult |= ((Phase1Config) lIter.next()).hasDiagnostics();
		}
		return lResult;
	}

	public void initializeFromDom(Element iElement)
	{
		Iterator lIter = iElement.getChildren(Phase1Config.XMLNAME).iterator();
		while (lIter.hasNext()) {
			// Setups loaded before any instrument is set are given a null instrument, which leaves
			// their legal-config lists empty.
			Phase1Config lConfig = new Phase1Config((Element) lIter.next(), fInstrument);
			this.addField(lConfig);
		}
	}

	public Element getDomElement()
	{
		Element lElement = new Element(XMLNAME);
		Iterator lIter = fFields.iterator();
		while (lIter.hasNext()) {
			Phase1Config lConfig = (Phase1Config) lIter.next();
			lElement.addContent(lConfig.getDomElement());
		}

		return lElement;
	}

	public void runOcm()
	{
		Iterator<Phase1Config> lIter = fFields.iterator();
		while (lIter.hasNext()) {
			Phase1Config lConfig = lIter.next();
			// Each setup re-evaluates its context, but only while its fProcessEvents flag is set.
			lConfig.propagateContextChanges();
		}
	}

	public List<String> getInstrParams()
	{
		Vector<String> lParams = new Vector();

		Iterator<Phase1Config> lIter = fFields.iterator();
		while (lIter.hasNext()) {
			Phase1Config lConfig = lIter.next();
			// Each parameter is the setup's display label from toString.
			lParams.add(lConfig.toString());
		}
		return lParams;
	}

	public List<Phase1Config> getInstrConfigs()
	{
		// The backing list itself is returned, so changes made by the caller change this field.
		return fFields;
	}

}
