/*
 * Holds one visit's TIC values: file string, current flag, update-requested flag, orbit count and
 * overrun count. Each setter reports its change under its own property name through this object's
 * change support. All setters except setTicUpdateRequested also fire an event on the owning visit,
 * named XMLNAME, with this object as the new value. initializeFromDom and getDomElement move the
 * values to and from a JDOM element that has one child per property. The update-requested flag is
 * not part of that XML.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTicData;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.jdom2.Element;

/*
 * This class stores the TIC data of a visit, and writes it to a TicData node in the XML.
 */
public class TicData implements OpTicData {

	/**
	 * Each property name also serves as the XML child element name in initializeFromDom and
	 * initializeDomElement.
	 */
	public static final String TIC_FILE_STRING = "TicFileString";
	public static final String TIC_DATA_CURRENT = "TicDataCurrent";
	public static final String TIC_UPDATE_REQUESTED = "TicDataRequested";
	public static final String TIC_NUM_ORBITS = "TicNumOrbits";
	public static final String TIC_NUM_OVERRUNS = "TicNumOverruns";
	public static final String XMLNAME = "TicData".intern();

	protected String fTicFileString = null;
	protected boolean fTicDataCurrent = false;
	protected boolean fTicUpdateRequested = false;
	/**
	 * -1 marks an unset count. It is still written out as "-1" and read back unchanged.
	 */
	protected int fNumOverruns = -1;
	protected int fNumOrbits = -1;
	protected VisitSpecification fVisitSpecification = null;

	protected PropertyChangeSupport fChangeSupport = new CosiPropertyChangeSupport(this);


	/**
	 * The visit may be null; in that case the setters notify only this object's own listeners.
	 */
	public TicData(VisitSpecification iVisitSpecification) {
		fVisitSpecification = iVisitSpecification;
	}


	public void setTicFileString(String iTicFileString) {
		String oldValue = fTicFileString;
		fTicFileString = iTicFileString;
		this.fChangeSupport.firePropertyChange(TIC_FILE_STRING, oldValue, fTicFileString);
		if (fVisitSpecification != null) {
			// The old value is null and the new value is this whole object, so the visit's
			// listeners learn that some TIC field changed, not which one.
			fVisitSpecification.firePropertyChange(new PropertyChangeEvent(fVisitSpecification, XMLNAME, null, this));
		}
	}


	public String getTicFileString() {
		return fTicFileString;
	}


	public void setTicDataCurrent(boolean iTicDataCurrent) {
		// Unlike the other setters, this one does nothing when the value is unchanged, so the
		// visit is not notified either.
		if (iTicDataCurrent != fTicDataCurrent) {
			boolean oldValue = fTicDataCurrent;
			fTicDataCurrent = iTicDataCurrent;
			this.fChangeSupport.firePropertyChange(TIC_DATA_CURRENT, oldValue, fTicDataCurrent);
			if (fVisitSpecification != null) {
				fVisitSpecification.firePropertyChange(new PropertyChangeEvent(fVisitSpecification, XMLNAME, null, this));
			}
		}
	}


	public boolean isTicDataCurrent() {
		return fTicDataCurrent;
	}


	public void setNumOrbits(int iNumOrbits) {
		int oldValue = fNumOrbits;
		fNumOrbits = iNumOrbits;
		this.fChangeSupport.firePropertyChange(TIC_NUM_ORBITS, oldValue, fNumOrbits);
		if (fVisitSpecification != null) {
			fVisitSpecification.firePropertyChange(new PropertyChangeEvent(fVisitSpecification, XMLNAME, null, this));
		}
	}


	public int getNumOrbits() {
		return fNumOrbits;
	}


	public void setNumOverruns(int iNumOverruns) {
		int oldValue = fNumOverruns;
		fNumOverruns = iNumOverruns;
		this.fChangeSupport.firePropertyChange(TIC_NUM_OVERRUNS, oldValue, fNumOverruns);
		if (fVisitSpecification != null) {
			fVisitSpecification.firePropertyChange(new PropertyChangeEvent(fVisitSpecification, XMLNAME, null, this));
		}
	}


	public int getNumOverruns() {
		return fNumOverruns;
	}


	public String getTicFileStringPropertyName() {
		return TIC_FILE_STRING;
	}


	public String getTicDataCurrentPropertyName() {
		return TIC_DATA_CURRENT;
	}


	public String getNumOrbitsPropertyName() {
		return TIC_NUM_ORBITS;
	}


	public String getNumOverrunsPropertyName() {
		return TIC_NUM_OVERRUNS;
	}


	public void setTicUpdateRequested(boolean iTicUpdateRequested) {
		boolean oldValue = fTicUpdateRequested;
		// Only local listeners are told; the visit gets no event and the flag is not saved to XML.
		fTicUpdateRequested = iTicUpdateRequested;
		this.fChangeSupport.firePropertyChange(TIC_UPDATE_REQUESTED, oldValue, fTicUpdateRequested);
	}


	public boolean getTicUpdateRequested() {
		return fTicUpdateRequested;
	}


	public String getTicUpdateRequestedPropertyName() {
		return TIC_UPDATE_REQUESTED;
	}


	public OpVisitSpecification getOpVisitSpecification()
	{
		return fVisitSpecification;
	}

	/**
	 * A missing TicFileString child sets the string to null. A missing or unrecognised
	 * TicDataCurrent child sets the flag to false. Missing count children keep the current values.
	 */
	public void initializeFromDom(Element iElement) {

		String lChildText = iElement.getChildText(TIC_FILE_STRING);
		setTicFileString(lChildText);

		lChildText = iElement.getChildText(TIC_DATA_CURRENT);
		// Boolean.valueOf ignores case, so "TRUE" gives true; null or any other text gives false.
		boolean lVal = Boolean.valueOf(lChildText);
		setTicDataCurrent(lVal);

		lChildText = iElement.getChildText(TIC_NUM_ORBITS);
		if (lChildText != null) {
			// Text that is not a number, such as "abc", throws NumberFormatException, and any
			// fields after it are left unread.
			int lIntVal = Integer.valueOf(lChildText);
			setNumOrbits(lIntVal);
		}

		lChildText = iElement.getChildText(TIC_NUM_OVERRUNS);
		if (lChildText != null) {
			int lIntVal = Integer.valueOf(lChildText);
			setNumOverruns(lIntVal);
		}

	}


	public Element getDomElement() {
		Element lElement = new Element(XMLNAME);
		// Builds a new element named TicData each time and fills it with the current values.
		initializeDomElement(lElement);
		return lElement;
	}


	protected void initializeDomElement(Element iElement) {
		Element lTicFileStringElement;
		Element lTicDataCurrentElement;
		Element lNumOrbitsElement;
		Element lNumOverrunsElement;
		String lValue;

		lTicFileStringElement = new Element(TIC_FILE_STRING);
		lTicDataCurrentElement = new Element(TIC_DATA_CURRENT);
		lNumOrbitsElement = new Element(TIC_NUM_ORBITS);
		lNumOverrunsElement = new Element(TIC_NUM_OVERRUNS);

		// The file-string child is left out when the string is null; reading it back then gives
		// null again.
		if (getTicFileString() != null) {
			lTicFileStringElement.setText(getTicFileString());
			iElement.addContent(lTicFileStringElement);
		}

		// The flag is always written, as "true" or "false".
		lValue = (Boolean.valueOf(isTicDataCurrent())).toString();
		lTicDataCurrentElement.setText(lValue);
		iElement.addContent(lTicDataCurrentElement);

		// Both counts are written even when unset, for example "-1".
		lValue = String.valueOf(getNumOrbits());
		lNumOrbitsElement.setText(lValue);
		iElement.addContent(lNumOrbitsElement);

		lValue = String.valueOf(getNumOverruns());
		lNumOverrunsElement.setText(lValue);
		iElement.addContent(lNumOverrunsElement);

	}


	/**
	 * Registered listeners receive events for the five property names defined above.
	 */
	public void addPropertyChangeListener(PropertyChangeListener iListener) {
		this.fChangeSupport.addPropertyChangeListener(iListener);
	}


	public void addPropertyChangeListener(String propertyName, PropertyChangeListener iListener) {
		this.fChangeSupport.addPropertyChangeListener(propertyName, iListener);
	}


	public void removePropertyChangeListener(PropertyChangeListener iListener) {
		this.fChangeSupport.removePropertyChangeListener(iListener);
	}


	public void removePropertyChangeListener(String propertyName, PropertyChangeListener iListener) {
		this.fChangeSupport.removePropertyChangeListener(propertyName, iListener);
	}
}
