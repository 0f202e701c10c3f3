/*
 * Describes one Phase 1 instrument setup. Its visible fields depend on the instrument: STIS and
 * COS also show a wavelength. The setup is read from and written to a "Configuration" XML element.
 * Each change feeds the current values into an exposure-constraint context, which narrows the
 * legal values of the fields. Listeners clear the dependent fields when the config changes, and
 * enable Element 1 only once a science mode is chosen. fProcessEvents suppresses that
 * recomputation while XML is being loaded.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Vector;

import org.jdom2.Element;

public class Phase1Config extends Phase1InstrumentUsage
{
	public static final String XMLNAME = "Configuration";

	/**
	 * Each setup has its own constraint context, and getOcmData refills it before every
	 * evaluation.
	 */
	HstExposureConstraintContext fOcmContext = new HstExposureConstraintContext(HstConstraintManager.getInstance());
	String fInstrument;

	// Properties shown for instruments with a wavelength setting (STIS, COS) and for all others.
	protected TinaField[] fWaveProperties = { fConfig, (TinaField) fScienceMode, (TinaField) fCoronography,
			(TinaField) fPolarimetry, (TinaField) fElement1, fWavelengthChoice };
	/**
	 * This is the same list as the wavelength list minus the wavelength choice.
	 */
	protected TinaField[] fOneSEProperties = { fConfig, (TinaField) fScienceMode, (TinaField) fCoronography,
			(TinaField) fPolarimetry, (TinaField) fElement1 };

	static {
		FormFactory.registerFormBuilder(Phase1Config.class, new DefaultHstFormBuilder<Phase1Config>());
	}

	public Phase1Config()
	{
		super();
		// The wavelength-free field list applies until setInstrument chooses a list.
		this.setProperties(fOneSEProperties);
		// Element 1 stays read-only until the Science Mode listener sees a non-empty mode.
		fElement1.setEditable(false);
		fProcessEvents = true;

		this.addPropertyChangeListener("Science Mode", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt)
			{
				String lScienceMode = Phase1Config.this.getScienceMode();
				// Null and the empty string both count as having no science mode.
				boolean lHaveMode = !(lScienceMode == null || "".equals(lScienceMode));
				Phase1Config.this.fElement1.setEditable(lHaveMode);
			}
		});

		this.addPropertyChangeListener("Config", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt)
			{
				// A new config resets its dependent choices, because the old science mode, element
				// and wavelength may not be legal for it.
				Phase1Config.this.setScienceMode(null);
				Phase1Config.this.setElement1(null);
				Phase1Config.this.clearWavelength();
			}
		});

		Cosi.completeInitialization(this, Phase1Config.class);
	}

	public Phase1Config(Element iElement, String iInstrument)
	{
		this();
		// The instrument is set before the XML is read, so the field list and the legal-config
		// filter are right during loading.
		setInstrument(iInstrument);
		initializeFromDom(iElement);
	}

	public void setInstrument(String iInstrument)
	{
		fInstrument = iInstrument;
		if ("STIS".equals(fInstrument) || "COS".equals(fInstrument)) {
			this.setProperties(fWaveProperties);
		} else {
			this.setProperties(fOneSEProperties);
		}
		propagateContextChanges();
	}

	public String getInstrument()
	{
		return fInstrument;
	}

	public void initializeFromDom(Element iElement)
	{
		try {
			// With events off, each setter during loading does not rerun the constraint context;
			// the finally block turns them back on even if reading fails.
			fProcessEvents = false;
			if (iElement.getChild("Config") != null) {
				setConfig(iElement.getChildText("Config"));
			}
			if (iElement.getChild("ScienceMode") != null) {
				setScienceMode(iElement.getChildText("ScienceMode"));
			}
			if (iElement.getChild("Coronography") != null) {
				setCoronography(iElement.getChildText("Coronography"));
			}
			if (iElement.getChild("SpectralElement") != null) {
				setElement1(iElement.getChildText("SpectralElement"));
			}
			if (iElement.getChild("SpectralElement2") != null) {
				setElement2(iElement.getChildText("SpectralElement2"));
			}
			if (iElement.getChild("Wavelength") != null) {
				setWavelength(iElement.getChildText("Wavelength"));
			}
			if (iElement.getChild("Polarimetry") != null) {
				setPolarimetry(iElement.getChildText("Polarimetry"));
			}
		} finally {
			fProcessEvents = true;
		}
	}

	protected void initializeDomElement(Element iElement)
	{
		String lAttribute;
		lAttribute = getConfig();
		// Null or empty values are left out of the XML, so on a reload those fields are simply not
		// set.
		if (lAttribute != null && !"".equals(lAttribute))
			iElement.addContent(new Element("Config").setText(lAttribute));
		lAttribute = getScienceMode();
		if (lAttribute != null && !"".equals(lAttribute))
			iElement.addContent(new Element("ScienceMode").setText(lAttribute));
		lAttribute = getCoronography();
		if (lAttribute != null && !"".equals(lAttribute))
			iElement.addContent(new Element("Coronography").setText(lAttribute));
		lAttribute = getPolarimetry();
		if (lAttribute != null && !"".equals(lAttribute))
			iElement.addContent(new Element("Polarimetry").setText(lAttribute));
		lAttribute = getElement1();
		if (lAttribute != null && !"".equals(lAttribute))
			iElement.addContent(new Element("SpectralElement").setText(lAttribute));
		lAttribute = getElement2();
		if (lAttribute != null && !"".equals(lAttribute))
			iElement.addContent(new Element("SpectralElement2").setText(lAttribute));
		lAttribute = getWavelength();
		if (lAttribute != null && !"".equals(lAttribute))
			iElement.addContent(new Element("Wavelength").setText(lAttribute));
	}

	public Element getDomElement()
	{
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}

	public HashMap<String, String> getOcmData()
	{
		HashMap<String, String> lAttribValues = new HashMap();
		lAttribValues.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, this.getConfig());
		lAttribValues.put(HstExposureConstraintContext.MODE_ATTRIBUTE, this.getMode());
		lAttribValues.put(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE, this.getScienceMode());
		lAttribValues.put(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE, this.getCoronography());
		// When Element 1 holds a spectral element, both elements are sent as one comma-joined
		// value. For example, "A" and "B" give "A,B", and a null Element 1 with "B" gives ",B".
		if (fElement1IsSE) {
			String lSpecEl = this.getElement1();
			String lSpecE2 = this.getElement2();
			if (lSpecEl == null)
				lSpecEl = "";
			if (!"".equals(lSpecE2) && lSpecE2 != null)
				lSpecEl += "," + lSpecE2;
			lAttribValues.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, lSpecEl);
		} else {
			// When Element 1 holds an aperture, the stored spectral element is sent, and Element 1
			// goes in as the aperture.
			lAttribValues.put(HstExposureConstraintContext. SPEC_ELEM_ATTRIBUTE, this.getSpectralElement());
			lAttribValues.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, this.getElement1());
		}
		lAttribValues.put("Wavelength", this.getWavelength());

		return lAttribValues;
	}

	public void setLegalValues(HstExposureConstraintContext iOcmContext)
	{
		super.setLegalValues(iOcmContext);

		Vector<String> lConfigs = new Vector();
		if (fInstrument != null) {
			// The configs are filtered by the first three characters of the instrument, so "STIS"
			// keeps configs that start with "STI". An instrument name shorter than three
			// characters makes substring throw.
			String lShortInstrument = fInstrument.substring(0, 3);
			for (Object lConfigObj : fConfig.getLegalValues()) {
				String lConfig = "";
				try {
					lConfig = (String) lConfigObj;
				} catch (ClassCastException ex) {
					// A legal value that is not a string is skipped only while the test support is
					// active; otherwise the cast failure propagates.
					if (CosiEnumeratedValueField.TestSupport.isTesting()) {
						continue;
					}
					throw ex;
				}
				if (lConfig.startsWith(lShortInstrument))
					lConfigs.add(lConfig);
			}
		}

		// Set the default coronagraphy.
		if (fCoronography.getLegalValues().contains("No") && fCoronography.getValue() == null)
			fCoronography.setValue("No");
		
		// The legal config list is replaced by the filtered list, which is empty when no
		// instrument is set.
		fConfig.setLegalValues(lConfigs);
	}

	/**
	 * This flag gates propagateContextChanges. It is true after construction and false only inside
	 * initializeFromDom.
	 */
	protected boolean fProcessEvents;

	protected void propagateContextChanges()
	{
		if (fProcessEvents) {
			// The context is refreshed from the current field values before the legal values are
			// recomputed from it.
			fOcmContext.setSelf(this.getOcmData());
			setLegalValues(fOcmContext);
		}
	}

	public void propertyChange(PropertyChangeEvent iEvent)
	{
		// ignore propagation of diagnostic change events
		if (!"Diagnostics".equals(iEvent.getPropertyName())) {
			super.propertyChange(iEvent);
			propagateContextChanges();
		}
	}

	public String toString()
	{
		// Each missing level of the setup gives a shorter "Incomplete" label instead of the full
		// description.
		if (fInstrument == null)
			return "Undefined Instrument Setup";
		Object lConfig = getConfig();
		if (lConfig == null)
			return "Incomplete " + fInstrument + " Instrument Setup";
		Object lMode = getScienceMode();
		if (lMode == null)
			return "Incomplete " + lConfig + " Instrument Setup";
		Object lCoron = getCoronography();
		Object lPolar = getPolarimetry();
		Object lSE1 = getElement1();
		Object lWavelength = getWavelength();

		// Example: config "C", mode "M", coronography "Yes", element "E" and wavelength "500" give
		// "C M Coronagraphy E (500)".
		return lConfig + " " + lMode + (("Yes".equals(lCoron)) ? " Coronagraphy" : "")
				+ (("Yes".equals(lPolar)) ? " Polarimetry" : "") + ((lSE1 == null || "".equals(lSE1)) ? "" : (" " + lSE1))
				+ ((lWavelength == null || "".equals(lWavelength)) ? "" : (" (" + lWavelength + ")"));
	}

}
