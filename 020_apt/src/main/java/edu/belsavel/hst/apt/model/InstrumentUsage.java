/*
 * Keeps an exposure's instrument setup as constrained fields: config, mode, science mode,
 * coronography, polarimetry, spectral element, polarizer, crossed filter, aperture and wavelength.
 * Values come in through the setters or a JDOM element, and go back out through getDomElement.
 * getOcmData packs the current selections into a map for the constraint system. setLegalValues
 * takes the inferred context and narrows each field's allowed values. Static validaters and one
 * constraint built in the constructor read the same getters to flag illegal combinations. Property
 * changes adjust the wavelength field and the tooltip, and are re-fired to this element's
 * listeners.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.BaseRelativeConstraintObject;
import edu.belsavel.ocm.InferenceResults;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;
import edu.belsavel.ocm.hst.InstrumentConfig;
import edu.belsavel.ocm.hst.InstrumentSpectralElement;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.HstPhase1HelpInfo;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.Range;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Validater;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Pattern;

import org.jdom2.Element;

public class InstrumentUsage extends AbstractTinaDocumentElement 
	implements PropertyChangeListener, HstInstrumentUsageConstants {

    static {
        FormFactory.registerFormBuilder(InstrumentUsage.class, new DefaultHstFormBuilder<InstrumentUsage>());
    }

    public static final String XMLNAME = "InstrumentUsage";

	/**
	 * Accepts digits, then any number of dots, then optional digits. For example "1222" and
	 * "6563.5" match, while ".5" and "-3" do not.
	 */
	protected static Pattern NUMBER_RE = Pattern.compile("^[0-9]{1,}[.]{0,}[0-9]{0,}$");
	
	protected static final LinkedList<String> EMPTYLIST = new LinkedList<String>();

	protected HstCosiConstrainedSelection<String> fConfig;

	protected HstCosiConstrainedSelection<String> fMode;

	protected ConstrainedString fScienceMode;
	protected static final String SCIENCEMODETOOLTIP = 
	"If the desired value is missing, try resetting to \"None Selected\".";

	protected ConstrainedString fCoronography;

	protected ConstrainedString fPolarimetry;

	protected HstCosiConstrainedSelection<String> fSpectralElement;

	protected HstCosiConstrainedSelection<String> fPolarizer;

	protected HstCosiConstrainedSelection<String> fCrossedFilter;

	protected HstCosiConstrainedSelection<String> fAperture;

	/**
	 * Wavelength is held in two fields. The choice field is used when the spectral element offers
	 * a list of wavelengths, and the numeric field otherwise. getWavelength prefers the choice.
	 */
	protected HstCosiConstrainedSelection<String> fWavelengthChoice;
	protected ConstrainedDouble fWavelengthNum;

	protected final InstrumentParameters fOptionalParameters;

	protected static Validater sWFPC2SEWavelengthCheck;
	protected static Validater sWFPC2PartiallyRotatedFilterCheck;
	protected static Validater sWFPC2PartiallyRotatedFilterCheck1;
	protected static Validater sSTISMirrorWavelengthCheck;

	static {
		// Error for WFPC2 when LRF or an FQ-prefixed element is on either wheel and getWavelength
		// yields null. The diagnostic is attached to the wavelength choice field.
		sWFPC2SEWavelengthCheck = new Validater(
				new String[] {"Config", "Spectral Element", "Crossed Filter", "Wavelength", "Wavelength Number"},
				"The LRF and FQ* spectral elements require a wavelength to be specified",
				Validater.ERROR) {
			protected boolean requiresDiagnostic(Diagnosable iInstUsage) {
				InstrumentUsage lUsage = (InstrumentUsage) iInstUsage;
				String lSE = lUsage.getSpectralElement();
				String lSE2 = lUsage.getSpectralElement2();
				String lWave = lUsage.getWavelength();
				String lInstr = lUsage.getInstrument();
				return "WFPC2".equals(lInstr) && lWave == null
						&& ("LRF".equals(lSE) || "LRF".equals(lSE2)
								|| (lSE != null && lSE.startsWith("FQ"))
								|| (lSE2 != null && lSE2.startsWith("FQ")));
			}

			protected Diagnosable objectForDiagnostic(Diagnosable iInstUsage) {
				return ((InstrumentUsage) iInstUsage).fWavelengthChoice;
			}
		};

		// Warning for WFPC2 when the first wheel holds one of the listed filters but the aperture
		// name does not start with that filter's name. For example, spectral element FQUVN33 with
		// aperture PC1 warns, but aperture FQUVN33 does not.
		sWFPC2PartiallyRotatedFilterCheck = new Validater(
				new String[] {"Config", "Spectral Element", "Aperture"},
				"Partially rotated filters should generally be specified with a corresponding aperture.",
				Validater.WARNING) {
			protected boolean requiresDiagnostic(Diagnosable iInstUsage) {
				InstrumentUsage lUsage = (InstrumentUsage) iInstUsage;
				String lSE = lUsage.getSpectralElement();
				String lAp = lUsage.getAperture();
				String lInstr = lUsage.getInstrument();
				return "WFPC2".equals(lInstr) && lAp != null && lSE != null && !lAp.startsWith(lSE)
						&& ("FQUVN33".equals(lSE) || "FQCH4N33".equals(lSE) || "FQCH4N15".equals(lSE)
								|| "FQCH4P15".equals(lSE) || "POLQN33".equals(lSE) || "POLQN18".equals(lSE)
								|| "POLQP15".equals(lSE) || "F160AN15".equals(lSE) || "F160BN15".equals(lSE)
								|| "F160AP15".equals(lSE) || "F160BP15".equals(lSE));
			}

			protected Diagnosable objectForDiagnostic(Diagnosable iInstUsage) {
				return ((InstrumentUsage) iInstUsage).fAperture;
			}
		};

		//only one partially rotated filter per exposure
		sWFPC2PartiallyRotatedFilterCheck1 = new Validater(
				new String[] {"Config", "Spectral Element", "Crossed Filter"},
				"Only one Partially rotated filter can be specified per exposure.",
				Validater.ERROR) {
			// Error for WFPC2 when both wheels hold a filter from the partially rotated list. That
			// list is wider than the aperture check's list and also covers the FR418 to FR868
			// names.
			protected boolean requiresDiagnostic(Diagnosable iInstUsage) {
				InstrumentUsage lUsage = (InstrumentUsage) iInstUsage;
				String lSE = lUsage.getSpectralElement();
				String lSE1 = lUsage.getSpectralElement2();
				String lInstr = lUsage.getInstrument();
				return "WFPC2".equals(lInstr) && lSE != null && lSE1 != null
						&& partiallyRotatedFilter(lSE) && partiallyRotatedFilter(lSE1);
			}

			protected boolean partiallyRotatedFilter(String iFilter) {
				return "FQUVN33".equals(iFilter) || "FQCH4N33".equals(iFilter) || "FQCH4N15".equals(iFilter)
						|| "FQCH4P15".equals(iFilter) || "POLQN33".equals(iFilter) || "POLQN18".equals(iFilter)
						|| "POLQP15".equals(iFilter) || "F160AN15".equals(iFilter) || "F160BN15".equals(iFilter)
						|| "F160AP15".equals(iFilter) || "F160BP15".equals(iFilter) || "FR418N33".equals(iFilter)
						|| "FR418N18".equals(iFilter) || "FR418P15".equals(iFilter) || "FR533N33".equals(iFilter)
						|| "FR533N18".equals(iFilter) || "FR533P15".equals(iFilter) || "FR680N33".equals(iFilter)
						|| "FR680N18".equals(iFilter) || "FR680P15".equals(iFilter) || "FR868N33".equals(iFilter)
						|| "FR868N18".equals(iFilter) || "FR868P15".equals(iFilter);
			}

			protected Diagnosable objectForDiagnostic(Diagnosable iInstUsage) {
				return ((InstrumentUsage) iInstUsage).fSpectralElement;
			}
		};

		// Only the three STIS configs named here are checked. The diagnostic is placed on the
		// wavelength choice field.
		sSTISMirrorWavelengthCheck = new Validater(
				new String[] {"Spectral Element", "Crossed Filter", "Wavelength", "Wavelength Number"},
				"STIS exposures with MIRROR spectral element must not specify a wavelength",
				Validater.ERROR) {
			protected boolean requiresDiagnostic(Diagnosable iInstUsage) {
				InstrumentUsage lUsage = (InstrumentUsage) iInstUsage;
				String lConfig = lUsage.getConfig();
				return ("STIS/CCD".equals(lConfig) || "STIS/FUV-MAMA".equals(lConfig)
						|| "STIS/NUV-MAMA".equals(lConfig))
						&& "MIRROR".equals(lUsage.getSpectralElement())
						&& lUsage.getWavelength() != null;
			}

			protected Diagnosable objectForDiagnostic(Diagnosable iInstUsage) {
				return ((InstrumentUsage) iInstUsage).fWavelengthChoice;
			}
		};
	}
        
    /**
     * Constraint built per instance in the constructor, because its test reads this element's
     * instrument, spectral element, wavelength and proposal cycle.
     */
    private DiagnosticConstraint fCosG130m1222Check;
                
	public InstrumentUsage() {
		super();
                // Every selection field compares values case-insensitively. Polarizer and crossed
                // filter are built with false in the flag position where the other selections pass
                // true.
                fConfig = HstCosiConstrainedSelection.<String>builder(this, "Config", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();
                fMode = HstCosiConstrainedSelection.<String>builder(this, "Mode", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();
		// Science mode and coronography start with no choices. setLegalValues fills them later
		// from the constraint context.
		fScienceMode = new ConstrainedString(this, "Science Mode", null, new String[0], true);
		setScienceModeTooltip();
		fCoronography = new ConstrainedString(this, "Coronography", null, new String[0], true);
		fPolarimetry = new ConstrainedString(this, "Polarimetry", "No", new String[] {"Yes", "No"}, true);
		fCoronography.setAllowsNoSelection(false);
		fPolarimetry.setAllowsNoSelection(false);
                
                
                fSpectralElement = HstCosiConstrainedSelection.<String>builder(this, "Spectral Element", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();
                fPolarizer = HstCosiConstrainedSelection.<String>builder(this, "Polarizer", false).setComparator(String.CASE_INSENSITIVE_ORDER).build();
                fCrossedFilter = HstCosiConstrainedSelection.<String>builder(this, "Crossed Filter", false).setComparator(String.CASE_INSENSITIVE_ORDER).build();
                fAperture = HstCosiConstrainedSelection.<String>builder(this, "Aperture", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();
                fWavelengthChoice = HstCosiConstrainedSelection.<String>builder(this, "Wavelength", true).setComparator(String.CASE_INSENSITIVE_ORDER).build();
		fWavelengthNum = new ConstrainedDouble(this, "Wavelength Number");
		
		fOptionalParameters = new InstrumentParameters();
		
		// The order of this array is the order in which the fields are registered as this
		// element's properties.
		setProperties(new TinaField[] {
				fConfig,
				fScienceMode,
				fCoronography,
				fPolarimetry,
				fMode, 
				fSpectralElement,
				fPolarizer,
				fCrossedFilter,
				fAperture,
				fWavelengthChoice,
				fWavelengthNum});

                // Flags COS G130M with wavelength "1222" only when isAfterCycle(19) is false. That
                // means a proposal ancestor exists and its cycle parses to 19 or less.
                fCosG130m1222Check = new DiagnosticConstraint(HstDiagnosticText.COS_G130M_1222_WAVE_ALLOWED, fWavelengthChoice) {
                    public Object[] getDiagStringArgs() { return null; }
                    
                    @Override
                    public boolean isDiagNeeded() {
                        String lInstr = getInstrument();
                        String lSE = getSpectralElement();
                        String lWave = getWavelength();
                        boolean lDiagNeeded = "COS".equals(lInstr) && "G130M".equals(lSE) && "1222".equals(lWave) && !isAfterCycle(19);
                        return lDiagNeeded;
                    }
                    
                };
                
                // Registering with Propagator is needed for the constraint to be evaluated at all.
                // Creating it alone is not enough.
                Propagator.addConstraint(fCosG130m1222Check);
                
		// The validaters are shared static instances, so every InstrumentUsage runs the same
		// checks against its own getters.
		addValidater(sSTISMirrorWavelengthCheck);
		
                addValidater(sWFPC2SEWavelengthCheck);
		
                addValidater(sWFPC2PartiallyRotatedFilterCheck);
                addValidater(sWFPC2PartiallyRotatedFilterCheck1);
                
		setEmbedded(true);
		// The element listens to its own property changes so propertyChange can react to Config
		// and Science Mode edits.
		addPropertyChangeListener(this);
		
                setupHelp();
                
                // Called last, after every field, validater and constraint exists, so
                // initialization sees the fully built element.
                Cosi.completeInitialization(this, InstrumentUsage.class);
	}

	/**
	 * Several selection fields share the spectral element help entry, so polarizer, polarimetry
	 * and crossed filter show the same help.
	 */
	private void setupHelp() {
            fScienceMode.setHelpInfo(HstPhase1HelpInfo.OPERATING_MODE);
            fCoronography.setHelpInfo(HstPhase1HelpInfo.CORONOGRAPHIC_APERTURES);
                
            fConfig.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_InstConfig);
            fMode.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_Mode);
            fSpectralElement.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_SpecElem);
            fPolarizer.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_SpecElem);
            fPolarimetry.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_SpecElem);
            fCrossedFilter.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_SpecElem);
            fAperture.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_Aperture);
            fWavelengthNum.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_Wavelength);
            fWavelengthChoice.setHelpInfo(HstPhase2HelpInfo.EXPOSURE_Wavelength);
        }
        
	/**
	 * Runs the no-argument constructor first, so all fields exist before the DOM values are
	 * applied through the setters.
	 */
	public InstrumentUsage(Element iElement) {
		this();
		initializeFromDom(iElement);
	}

	/**
	 * Returns null when this element is not embedded under an ExposureSpecification.
	 */
	public ExposureSpecification getExposureSpec_2() {
		if(getParent() instanceof ExposureSpecification) {
			return (ExposureSpecification)getParent();
		}
		return null;
	}

	/**
	 * Resolves the current config name through HstConstraintManager. The result is null when no
	 * config object is found, for example when no config is set.
	 */
	public Instrument getInstrumentObject() {
		InstrumentConfig lConfig = 
			(InstrumentConfig) HstConstraintManager.getInstance().getObject(
					1,
					getConfig());
		if (lConfig == null) 
			return null;
		else return lConfig.getInstrument();
	}
	

	/**
	 * Instrument name used by the validaters and by the wavelength logic. It is null whenever
	 * getInstrumentObject is null.
	 */
	public String getInstrument() {
		Instrument lInstr = getInstrumentObject();
		if (lInstr == null)
			return null;
		else return lInstr.getName();
	}

	public String getConfig() {
		return (String) getNamedProperty(fConfig);
	}
	

	public String getMode() {
		return (String) fMode.get();
	}
	
	public String getScienceMode() {
		return (String) getNamedProperty(fScienceMode);
	}
	
	public String getCoronography() {
		return (String) getNamedProperty(fCoronography);
	}
	
	public String getPolarimetry() {
		return (String) getNamedProperty(fPolarimetry);
	}
	
	public String getSpectralElement() {
		return (String) getNamedProperty(fSpectralElement);
	}
	
	public String getPolarizer() {
		return (String) getNamedProperty(fPolarizer);
	}
	
	public String getCrossedFilter() {
		return (String) getNamedProperty(fCrossedFilter);
	}
	
	/**
	 * Collapses both second-wheel fields into one value, with the polarizer taking precedence.
	 * setLegalSpectralElements offers a polarizer only when no crossed filter is set, and crossed
	 * filters only when no polarizer is set.
	 */
	public String getSpectralElement2() {
		String lRet_Val = getPolarizer();
		if (lRet_Val == null) {
			lRet_Val = getCrossedFilter();
		}
		return lRet_Val;
	}
	
	/**
	 * Only 1 (first wheel) and 2 (second wheel, via getSpectralElement2) pick an element name. The
	 * filter wheel comes from the spectral element object that HstConstraintManager finds for the
	 * current instrument.
	 */
	public String getSpectralElementWheel(int iWhichElement) {
		String lElementName = null;
		String lWheel = null;
		switch(iWhichElement) {
			case 1: //first wheel
				lElementName = getSpectralElement();
				break;		
			case 2: // 2nd wheel
				lElementName = getSpectralElement2();
				break;
			default: //if something other than 1 or 2 is passed in, lElementName will be null
				break;
		}
		
		if (lElementName != null) {
			InstrumentSpectralElement lElement = 
				(InstrumentSpectralElement) HstConstraintManager.getInstance().getObject(
						HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE,
						getInstrumentObject(),
						lElementName);
			lWheel = lElement.getFilterWheel();
		}
		
		return lWheel;
	}
	
	public String getAperture() {
		return (String) getNamedProperty(fAperture);
	}
	
	
	/**
	 * Returns the choice value when present. Otherwise it returns the numeric field's string form,
	 * which is what the validaters and getOcmData receive.
	 */
	public String getWavelength() {
		String lValue = (String) fWavelengthChoice.getValue(); 
		if (lValue == null || lValue == "") {
			lValue = fWavelengthNum.toString();
		}
		
		return lValue;
	}
	

	/**
	 * Compares by numeric value rather than text, and skips any entry that does not match
	 * NUMBER_RE. For example, "1222" against a list of "nil" and "1222.0" gives true, since 1222.0
	 * == 1222.0. A null or empty wavelength, or a null list, gives false.
	 */
	public boolean isWaveLengthInList(String iWavelength, Vector iWaveList) {
		boolean lResult = false;
		
		if (iWavelength != null && !"".equals(iWavelength)) {
			if (NUMBER_RE.matcher(iWavelength).matches()) {
				String lCrntWaveStr;
				Double lCrntWaveFlt = null;
				Double lWave = Double.valueOf(iWavelength);
		
				if (iWaveList != null) {
					Iterator iIter = iWaveList.iterator();
					while (iIter.hasNext() && !lResult) {
						lCrntWaveStr = (String) iIter.next();
					
						if (NUMBER_RE.matcher(lCrntWaveStr).matches()) {
							lCrntWaveFlt = Double.valueOf(lCrntWaveStr);
							if (lCrntWaveFlt.doubleValue() == lWave.doubleValue()) {
								lResult = true;
							}
						}
					}
				}
			}
		}
		
		return lResult;
	}
	
	public void setConfig(String iConfig) {
		setNamedProperty(fConfig, iConfig);
	}
	
	public void setMode(String iMode) {
		fMode.set(iMode);
	}
	
	public void setScienceMode(String iScienceMode) {
		setNamedProperty(fScienceMode, iScienceMode);
	}
	
	/**
	 * Sets the default hint only when the field has no tooltip yet, so an existing tooltip is
	 * never overwritten.
	 */
	protected void setScienceModeTooltip() {
		String lTooltip = fScienceMode.getHTMLFormattedToolTipText();
		if(lTooltip == null || lTooltip.equals("")) {
			fScienceMode.setToolTipText(SCIENCEMODETOOLTIP);
		}
	}
	
	public void setCoronography(String iCoronography) {
		setNamedProperty(fCoronography, iCoronography);
	}
	
	public void setPolarimetry(String iPolarimetry) {
		setNamedProperty(fPolarimetry, iPolarimetry);
	}
	
	public void setSpectralElement(String iSpectralElement) {
		setNamedProperty(fSpectralElement, iSpectralElement);
	}
	
	public void setPolarizer(String iPolarizer) {
		setNamedProperty(fPolarizer, iPolarizer);
	}
	
	public void setCrossedFilter(String iCrossedFilter) {
		setNamedProperty(fCrossedFilter, iCrossedFilter);
	}
	
	public void setAperture(String iAperture) {
		setNamedProperty(fAperture, iAperture);
	}
	
	//convenience methods
	protected BaseRelativeConstraintObject getOCMObject(int iType, 
			HashSet iKey, String iName) {
		return HstConstraintManager.getInstance().getObject(iType, getInstrumentObject(), iKey, iName);
	}

	/**
	 * Returns null when no instrument can be resolved from the config, so callers must handle a
	 * missing spectral element.
	 */
	protected InstrumentSpectralElement getOCMSpectralElement() {
		InstrumentSpectralElement lSE = null;
		
		if (getInstrumentObject() != null) {
			lSE = (InstrumentSpectralElement) 
				getOCMObject(6, 
							null, 
							getSpectralElement());
		}

		return lSE;
	}

	/**
	 * Depends on the config and spectral element already being set, since they decide which field
	 * receives the value. An empty string is ignored for the numeric field, and parse failures
	 * there are only printed.
	 */
	public void setWavelength(String iWavelength) {
		//check to see if the Instrument Spec Element has a list of legal wavelengths
		InstrumentSpectralElement lSE = getOCMSpectralElement();
		
		if (lSE != null && 
		   lSE.getWaveList() != null &&
		   !lSE.getWaveList().isEmpty()) {
			fWavelengthChoice.setValue(iWavelength);
		} else
		if (!"".equals(iWavelength)) {
			try {
				fWavelengthNum.setValue(iWavelength);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both fields are cleared, because getWavelength would otherwise fall back to whichever one
	 * still holds a value.
	 */
	public void clearWavelength() {
		fWavelengthChoice.setValue(null);
		fWavelengthNum.setValue(null);
	}

	/**
	 * In the NICMOS branch, the numeric wavelength is emptied and locked with an open range. Any
	 * other instrument gets the numeric field back as editable.
	 */
	public void setWavelengthUnits() {
		// Depends on Instrument
		if (getInstrument() == "NICMOS") {
			fWavelengthNum.setRange(Double.MIN_VALUE, Double.MAX_VALUE);
			fWavelengthNum.setValue((Object) null);
			fWavelengthNum.setEditable(false);
		} else {
			fWavelengthNum.setEditable(true);
		}
	}
	
	/**
	 * Returns the same InstrumentParameters instance that getOcmData refreshes and setLegalValues
	 * constrains.
	 */
	public InstrumentParameters getOptionalParameters() {
		return fOptionalParameters;
	}
	
	/**
	 * Only children that are present are applied, so absent ones keep the constructor defaults. A
	 * SpectralElement2 starting with "POL" becomes the polarizer, and anything else becomes the
	 * crossed filter, reversing the merge done by getSpectralElement2.
	 */
	public void initializeFromDom(Element iElement) {
		super.initializeFromDom(iElement);
		
		if (iElement.getChild("Config") != null) {
			setConfig(iElement.getChildText("Config"));
		}
		
		if (iElement.getChild("Mode") != null) {
			setMode(iElement.getChildText("Mode"));
		}
		
		if (iElement.getChild("SpectralElement") != null) {
			setSpectralElement(iElement.getChildText("SpectralElement"));
		}
		
		if (iElement.getChild("SpectralElement2") != null) {		
			String lValue = iElement.getChildText("SpectralElement2");
			if (lValue.startsWith("POL")) {
				setPolarizer(lValue);
			} else {
				setCrossedFilter(lValue);
			}
		}
		
		if (iElement.getChild("Aperture") != null) {
			setAperture(iElement.getChildText("Aperture"));
		}
	}
	

	/**
	 * Writes a child only for non-null values. Polarizer and crossed filter are written together
	 * as one SpectralElement2, which initializeFromDom splits again by the "POL" prefix.
	 */
	protected void initializeDomElement(Element iElement) {
		super.initializeDomElement(iElement);
		String lAttribute;
		
		lAttribute = getConfig();
		if (lAttribute != null) {
			iElement.addContent(new Element("Config").setText(lAttribute));
		}
		
		lAttribute = getMode();
		if (lAttribute != null) {
			iElement.addContent(new Element("Mode").setText(lAttribute));
		}
		
		lAttribute = getSpectralElement();
		if (lAttribute != null) {
			iElement.addContent(new Element("SpectralElement").setText(lAttribute));
		}
		
		lAttribute = getSpectralElement2();
		if (lAttribute != null) {
			iElement.addContent(new Element("SpectralElement2").setText(lAttribute));
		}
		
		lAttribute = getAperture();
		if (lAttribute != null) {
			iElement.addContent(new Element("Aperture").setText(lAttribute));
		}
	}


	/**
	 * Builds a fresh element named XMLNAME on each call, so repeated calls do not share children.
	 */
	public org.jdom2.Element getDomElement() {
 	    org.jdom2.Element lElement = 
		new org.jdom2.Element(XMLNAME);
	    initializeDomElement(lElement);
	    return lElement; 
	}
	
        public String toString() {
            return "Instrument Usage";
        }

        /**
         * Defaults to true when there is no proposal ancestor or the cycle text is not an integer.
         * For example, cycle "19" with iCycle 19 gives false, and "20" gives true.
         */
        public boolean isAfterCycle(int iCycle)  {
            HstProposalSpecification lSpec = (HstProposalSpecification) getFirstAncestor(HstProposalSpecification.class);
            if (lSpec == null) {
                return true;
            }
            String lCycleString = lSpec.getProposalCycle();
            try {
                return(Integer.valueOf(lCycleString) > iCycle);
            } catch(NumberFormatException e) {
                return true;
            }
        }
        
        
	/**
	 * Config changes reset the wavelength units, and Science Mode changes restore the tooltip
	 * hint. Events whose source is this element are not re-fired, which keeps the self-listener
	 * from echoing its own events back into itself.
	 */
	public void propertyChange(PropertyChangeEvent iEvent) {
		String lProp = iEvent.getPropertyName();
		if(lProp == "Config") {
			setWavelengthUnits();
		} else if(lProp == "Science Mode") {
			setScienceModeTooltip();
		}
		
		if (iEvent.getSource() != this)
			firePropertyChange(iEvent);
	}

	/**
	 * Map keys are the context attribute names, plus the literal "Wavelength", which
	 * setLegalValues reads back with getInferredElements("Wavelength"). The two spectral elements
	 * are sent as one value joined by a comma.
	 */
	public HashMap getOcmData() {
		HashMap<Object,Object> lAttribValues = new HashMap<Object,Object>();

		lAttribValues.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, getConfig());
		lAttribValues.put(HstExposureConstraintContext.MODE_ATTRIBUTE, getMode());
		lAttribValues.put(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE, getScienceMode());
		lAttribValues.put(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE, getCoronography());

		String lSpecElem = getSpectralElement();
		if (getSpectralElement2() != "") {
			 lSpecElem = lSpecElem + "," + getSpectralElement2();
		}
		lAttribValues.put(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE, lSpecElem);
               
		lAttribValues.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, getAperture());

		lAttribValues.put("Wavelength", getWavelength());
		
		// Refreshes the optional parameters from their ops field table first, so the exported
		// parameters match the current table contents.
		fOptionalParameters.setProperties(fOptionalParameters.getPropertiesFromOpsFieldsTable());
		lAttribValues.put(HstExposureConstraintContext.OP_PARAM_ATTRIBUTE, fOptionalParameters.getOpsForOcm());
		
		return lAttribValues;
	}


	/**
	 * Each selection field's legal values are replaced from the context's inferred or available
	 * element names. Spectral elements go through setLegalSpectralElements so the polarizer and
	 * crossed filter can be split out.
	 */
	public void setLegalValues(HstExposureConstraintContext iContext) {
		fConfig.setLegalValues(
                        new Vector(iContext.getCurrentAvailableElementNames(HstExposureConstraintContext.CONFIG_ATTRIBUTE)));
		
		fMode.setLegalValues(new Vector(iContext.getInferredElements(HstExposureConstraintContext.MODE_ATTRIBUTE)));

		fScienceMode.setLegalValues(new Vector(iContext.getInferredElements(HstExposureConstraintContext.SCIENCE_MODE_ATTRIBUTE)));
		
		fCoronography.setLegalValues(new Vector(iContext.getInferredElements(HstExposureConstraintContext.CORONOGRAPHY_ATTRIBUTE)));
		
		setLegalSpectralElements(new Vector<String>(iContext.getInferredElements(HstExposureConstraintContext.SPEC_ELEM_ATTRIBUTE)));
		
		fAperture.setLegalValues(new Vector(iContext.getInferredElements(HstExposureConstraintContext.APERTURE_ATTRIBUTE)));
		
		//need to set the Legals
		Vector<String> lLegals = new 
			Vector<String>(iContext.getInferredElements("Wavelength"));
		
		//remove the "nil" entry
		int lLocNil = lLegals.indexOf("nil");
		// indexOf finds only the first "nil", so only that one entry is removed.
		if (lLocNil > -1)
			lLegals.remove(lLocNil);
		
		fWavelengthChoice.setLegalValues(lLegals);
		//if there are legal values we may not need a wavelength number
		if (lLegals.size() > 0) {
			fWavelengthNum.setEditable(false);
		}
		
		if (getInstrument() != "NICMOS") {
			InferenceResults lResults = iContext.getInferenceResults("Wavelength");
			if (lResults != null) {
				Range lRange = lResults.getLegalRange();
				if (lRange != null) {
					// A known legal range becomes the numeric field's visible range. Without one,
					// the field accepts values from Double.MIN_VALUE (the smallest positive
					// double) up to Double.MAX_VALUE, and no range is shown.
					Double lMin = lRange.getMinValue();
					Double lMax = lRange.getMaxValue();
					fWavelengthNum.setRange(lMin, lMax);
					fWavelengthNum.setShowRange(true);
					fWavelengthNum.setEditable(true);
				} else {
					fWavelengthNum.setRange(Double.MIN_VALUE,  Double.MAX_VALUE);
					//don't show any range
					fWavelengthNum.setShowRange(false);
				}
			}
		}
		
		fOptionalParameters.setLegalValues(iContext);			
	}
	
	/**
	 * Clears the polarizer and crossed filter lists first, so configs other than ACS/WFC, ACS/HRC
	 * and WFPC2 never offer them, and their full legal list goes to the spectral element. For
	 * example, with legal names F435W, F606W and POL0UV, current element F435W and availability
	 * allowed, the filters are F435W and F606W, the polarizer is POL0UV and the crossed filter is
	 * F606W.
	 */
	protected void setLegalSpectralElements(Vector<String> iLegalSEs) {
		String lConfig = getConfig();
		String lCurrentSE = getSpectralElement();
		Vector<String> lFilters = new Vector<String>();
		Vector<String> lPolarizers = new Vector<String>();
		
		fPolarizer.setLegalValues(new Vector());
		fCrossedFilter.setLegalValues(new Vector());
				
		if ("ACS/WFC".equals(lConfig) || "ACS/HRC".equals(lConfig) || "WFPC2".equals(lConfig)) {
			//The polarizers need to be separated out and put into separate field
			//so scan through and seperate them out
			Iterator iter = iLegalSEs.iterator();
			while (iter.hasNext()) {
				String lSE = (String) iter.next();
				if(lSE.startsWith("POL")){
					lPolarizers.add(lSE);
				} else {
					lFilters.add(lSE);					
				}
			}
			//if filter only and no crossed filter put polarizers on the dropdown too
			if (getSpectralElement() != null) {
				if (getCrossedFilter() == null) {
					fPolarizer.setLegalValues(lPolarizers);
				}
				if (getPolarizer() == null) {
					Vector<String> lCross = new Vector<String>();
					
					Availability lAvailability = null;
					ExposureSpecification lParent = null;
					if (getParent() instanceof ExposureSpecification) {
						lParent = (ExposureSpecification) getParent();
					}
					if (lParent != null) {
						lAvailability = lParent.getAvailability();
					}
					// With the AVAILABLE level allowed, any filter except the current one can be
					// crossed. Otherwise only the ACS/HRC ACQ F220W case gets a fixed list of
					// three, and every other case gets an empty crossed filter list.
					if (lAvailability != null && lAvailability.isAllowedToUse(Availability.AVAILABLE)) {
						//any other filter may be crossed, but not the current one
						lCross = (Vector) lFilters.clone();
						lCross.remove(lCurrentSE);
					} else if ("ACS/HRC".equals(lConfig) && "ACQ".equals(getMode())
            && "F220W".equals(getSpectralElement())) {
						lCross.add("F502N");
						lCross.add("F550M");
						lCross.add("F606W");
					}

							
				fCrossedFilter.setLegalValues(lCross);
				} //end if getPolarizer() == null
			} //end if getSpectralElement() != null
			
		} else { //end of ACS/WFPC2
			lFilters = iLegalSEs;
		}

		// set the legal values found so far
		fSpectralElement.setLegalValues(lFilters);
	}

    public String getTypeName() {
        return null;
    }
}
