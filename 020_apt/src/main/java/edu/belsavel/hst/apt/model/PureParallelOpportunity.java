/*
 * Holds one observing opportunity: ID, target description, RA, Dec, a pad value and a list of
 * orbit visibilities, each with readout time windows. An opportunity can be built from a
 * comma-separated line, a key/value map or XML, and can be written back as a line or as XML. The
 * text and map paths both end in setVisibilitiesFromString, which turns ':'-separated durations
 * into Visibility objects. The inner Visibility and Readout classes bind themselves to and from
 * their own XML elements. Every other constructor first calls the no-argument one, which completes
 * Cosi initialization.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpReadout;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.jdombinding.JdomBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class PureParallelOpportunity extends AbstractTinaDocumentElement {
	 public static final String XMLNAME = "Opportunity";

	public static ImageIcon ICON = null;
	     
	 static {
		 FormFactory.registerFormBuilder(PureParallelOpportunity.class, new DefaultHstFormBuilder<PureParallelOpportunity>());
		 try {
			 // Any failure while loading the icon, including a missing resource, leaves ICON null.
			 ICON = new ImageIcon(VisitGroup.class.getResource("/resources/images/OpportunityIcon.gif"));		
		 } catch (Exception e) {
		 }
	 } 
	
	//----------------------------------------------------------------------
	// Properties
	//----------------------------------------------------------------------

	public static final String ID = "ID";
	private final TinaField fID = new DefaultTinaField(this, ID, false);

	public static final String DESCRIPTION = "Target Description";
	private final TinaField fDescription = new DefaultTinaField(this, DESCRIPTION, false);

	public static final String RA = "RA";
	private final TinaField fRA = new DefaultTinaField(this, RA, false);

	public static final String DEC = "Dec";
	private final TinaField fDec = new DefaultTinaField(this, DEC, false);

	public static final String ORBITS = "Orbits";
	/**
	 * Stores the List of Visibility objects, one entry per usable orbit.
	 */
	private final TinaField fOrbits = new DefaultTinaField(this, ORBITS, false);

	public static final String TOTALVIS = "Total Visibility";
	public static final String VISPAD = "Visibility Pad";
	public static final String MATCHTARGET = "Region Target";
	
	//----------------------------------------------------------------------
	// Internal Data
	//----------------------------------------------------------------------

	private int fVisibilityPad = 0;
	/**
	 * Raw visibility and readout text kept for exportToString; only setVisibilitiesFromString sets
	 * them, so after XML loading they stay null.
	 */
	private String fVisibilitiesString = null;
	private String fReadoutsString = null;
	
	//----------------------------------------------------------------------
	// CONSTRUCTORS
	//----------------------------------------------------------------------
	public PureParallelOpportunity() {
		super();
		Cosi.completeInitialization(this, PureParallelOpportunity.class);
	}

	public PureParallelOpportunity(Map<String, String> iMap) {
		// Chains to the no-argument constructor, so Cosi initialization happens before the data is
		// loaded.
		this();
		initializeFromMap(iMap);
	}

	public PureParallelOpportunity(String iString) {
		this();
		importFromString(iString);
	}
	
	public PureParallelOpportunity(Element iElement) {
		this();
		initializeFromDom(iElement);
	}
	
	//----------------------------------------------------------------------
	// CUSTOM GETTERS AND SETTERS
	//----------------------------------------------------------------------

	public String getID() {
		return (String) fID.getValue();
	}
	
	public void setID(String iID) {
		fID.setValue(iID); 
	}
	
	public List<Visibility> getVisibilities() {
		return (List) fOrbits.getValue();
	}
	
	public String getVisibilitiesString(int maxChars) {
		List<Visibility> lVisibilities = getVisibilities();
		
		// Visibility.toString gives the duration, so orbits of 30 and 45 read "[30, 45]". Longer
		// text is cut to maxChars-3 characters plus "...", which makes exactly maxChars, for
		// example 97 plus 3 for a limit of 100.
		String lResult = String.valueOf(lVisibilities);
		
		if(lResult.length() > maxChars)
			lResult = lResult.substring(0, maxChars-3) + "...";
		
		return lResult;
	}

	private void setVisibilitiesFromString(String iVisibilities, String iReadouts, String iPad) {
		fVisibilitiesString = iVisibilities;
		fReadoutsString = iReadouts;
		List<Visibility> lVisibilities = new ArrayList<>();
		// Orbit numbers come from position in the ':' list, so empty or non-positive entries leave
		// gaps: "30::45" yields orbits 1 and 3 with durations 30 and 45. The readouts entry at the
		// same position belongs to each orbit.
		String[] lStringVisibilities = iVisibilities.split(":");
		String[] lReadouts = iReadouts.split(":");

		// Parsed before the loop because each Visibility receives the pad when it is constructed.
		fVisibilityPad = Integer.parseInt(iPad);
		
		for(int i = 0; i < lStringVisibilities.length; ++i) {
			if(!StringUtils.isNullOrEmpty(lStringVisibilities[i])) {
				int lVis = Integer.parseInt(lStringVisibilities[i]);
				if(lVis > 0) {
					Visibility lVisibility = new Visibility(i+1, lVis, fVisibilityPad);
					lVisibilities.add(lVisibility);
					// When no readout entry exists at this position, that orbit keeps no readouts.
					if(i < lReadouts.length) 
						lVisibility.setReadoutsFromString(lReadouts[i]);
				}
			}
		}
		
		fOrbits.setValue(lVisibilities);
	}
	
	public String getDescription() {
		return (String) fDescription.getValue();
	}

	//----------------------------------------------------------------------
	// HANDLE TABLE DATA METHODS
	//----------------------------------------------------------------------

	/**
	 *  Writes the opportunity as ID,description,RA,Dec,visibilities,readouts,pad.
	 *  Visibilities are separated by ':'; the readouts of each orbit are
	 *  ';'-separated start-end pairs, and the orbits are separated by ':'.
	 */
	public String exportToString() {
		StringBuilder lFormat = new StringBuilder();
		// The field order matches the indexes importFromString reads, so an exported line can be
		// imported again.
		lFormat.append(fID).append(",");
		lFormat.append(fDescription).append(",");
		lFormat.append(fRA.getValue()).append(",");
		lFormat.append(fDec.getValue()).append(",");
		lFormat.append(fVisibilitiesString).append(",");
		lFormat.append(fReadoutsString).append(",");
		lFormat.append(fVisibilityPad);
		return lFormat.toString();
	}
	public void importFromString(String iString) {
		// Needs at least six fields. A seventh supplies the pad, which defaults to 60 when absent,
		// so "A1,Field,10.0,20.0,30:45,0-10:5-15" gets pad 60.
		String[] iStringArray = iString.split(",");
		
		fID.setValue(iStringArray[0]);
		fDescription.setValue(iStringArray[1]);
		fRA.setValue(iStringArray[2]);
		fDec.setValue(iStringArray[3]);
		String lPad = (iStringArray.length > 6) ? iStringArray[6] : "60";
		setVisibilitiesFromString(iStringArray[4], iStringArray[5], lPad);
	}

	//----------------------------------------------------------------------
	// UTIL METHODS
	//----------------------------------------------------------------------
	public int getNumOrbits() {
		// Counts only stored visibilities, so "30::45" gives 2 even though the orbit numbers reach
		// 3.
		return getVisibilities().size();
	}

	//----------------------------------------------------------------------
	// METHODS OVERRIDDEN FROM TinaDocument
	//----------------------------------------------------------------------

	@Override
	public String toString() {
		if (getLabel() != null) {
			return getLabel();
		}
		
		// Without a label, the result reads like "A1 [RA: 10.0 Dec: 20.0 ] 2 orbits: [30, 45]",
		// with the visibility list capped at 50 characters.
		StringBuilder lName = new StringBuilder(getID());
		lName.append(" [RA: ").append(fRA.getValue()).append(" Dec: ").append(fDec.getValue()).append(" ]");
		
		lName.append(" ").append(getNumOrbits());
		lName.append(getNumOrbits() == 1 ? " orbit: " : " orbits: ");
		lName.append(getVisibilitiesString(50));
		return lName.toString();
	}

	public String getTypeName() {
		return "Opportunity";
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	public void initializeFromMap(Map<String, String> iMap) {
		fID.setValue(iMap.get("ID"));
		fDescription.setValue(iMap.get("Description"));
		fRA.setValue(iMap.get("RA"));
		fDec.setValue(iMap.get("Dec"));
		// The map keys differ from the field keys: the description comes from "Description" and
		// the pad from "Visibility Pad".
		setVisibilitiesFromString(iMap.get("Visibilities"), iMap.get("Readouts"), iMap.get("Visibility Pad"));
	}

	@Override
	public String getNameForDiagnostic() {
		return getID();
	}

	//----------------------------------------------------------------------
	// XML I/O
	//----------------------------------------------------------------------
	@Override
	public void initializeFromDom(Element iElement) {
		// Inherited state loads first; the opportunity's own values then come from attributes.
		super.initializeFromDom(iElement);
		fID.setValue(iElement.getAttributeValue(ID));
		fDescription.setValue(iElement.getAttributeValue("Description"));
		fRA.setValue(iElement.getAttributeValue(RA));
		fDec.setValue(iElement.getAttributeValue(DEC));
		List<Visibility> lVisibilities;
		Attribute lAttribute = iElement.getAttribute("Pad");
		// Without a Pad attribute, the pad keeps its current value, which is 0 on a freshly built
		// object.
		if(lAttribute != null) {
			fVisibilityPad = Integer.parseInt(lAttribute.getValue());
		}
		lVisibilities = new ArrayList<Visibility>();
		for(Element lVisibility : iElement.getChildren("Visibility")) {
			// Visibilities rebuilt here take their number, duration and readouts from XML; their
			// own pad stays 0, because Visibility XML carries no pad.
			lVisibilities.add(new Visibility(lVisibility));
		}
		fOrbits.setValue(lVisibilities);
	}

	@Override
	protected  void initializeDomElement(Element iElement) {
		super.initializeDomElement(iElement);
		// Null values are left out rather than written as text, while Pad is always written.
		if (fID.getValue() != null) {
			iElement.setAttribute(ID, fID.getValue().toString());
		}
		if (fDescription.getValue() != null) {
			iElement.setAttribute("Description", fDescription.getValue().toString());
		}
		if (fRA.getValue() != null) {
			iElement.setAttribute(RA, fRA.getValue().toString());
		}
		if (fDec.getValue() != null) {
			iElement.setAttribute(DEC, fDec.getValue().toString());
		}
		iElement.setAttribute("Pad", String.valueOf(fVisibilityPad));
		for(Visibility visibility : getVisibilities()) {
			iElement.addContent(visibility.getDomElement());
		}
	}

	@Override
	public Element getDomElement() {
		Element lElement = new Element(XMLNAME);
		initializeDomElement(lElement);
		return lElement;
	}
	

	//------------------------------------------------------------------------------
	// INNER CLASS
	//------------------------------------------------------------------------------
	public class Visibility implements JdomBinding {
		private int number = 0;
		private int duration = 0;
		private int pad = 0;
		private List<Readout> readouts = new ArrayList<>();

		private Visibility(int iNumber, int iDuration, int iPad) {
			number = iNumber;
			duration = iDuration;
			pad = iPad;
		}
	
		private Visibility(Element iElement) {
			initializeFromDom(iElement);
		}
		
		public int getDuration() {
			return duration;
		}

		public int getOrbitNumber() {
			return number;
		}
		
		public int getPad() {
			return pad;
		}

		public List<Readout> getReadouts() {
			return readouts;
		}

		/**
		 * Readouts are ';'-separated start-end pairs, so "0-10;20-30" gives two readouts. An entry
		 * that does not split into exactly two parts is skipped, and a non-numeric part throws
		 * NumberFormatException.
		 */
		private void setReadoutsFromString(String iReadouts) {
			readouts.clear();
			String[] lReadouts = iReadouts.split(";");			
			for(int i = 0; i < lReadouts.length; ++i) {
				String[] lTimes = lReadouts[i].split("-");
				if(lTimes.length == 2) {
					readouts.add(new Readout(Integer.parseInt(lTimes[0]), Integer.parseInt(lTimes[1])));
				}
			}			
		}

		@Override
		public String toString() {
			return String.valueOf(duration);
		}

		@Override
		public void initializeFromDom(Element iElement) {
			// A non-integer attribute is logged and ends the read; assignments made before it stay
			// applied and later ones are skipped.
			try {
				number = iElement.getAttribute("Number").getIntValue();
				duration = iElement.getAttribute("Duration").getIntValue();
				readouts.clear();
				for(Element lReadout : iElement.getChildren("Readout")) {
					readouts.add(new Readout(lReadout));
				}
			} catch (DataConversionException ex) {
				Logger.getLogger(PureParallelOpportunity.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		@Override
		public Element getDomElement() {
			// The pad is not written, so visibilities rebuilt from XML come back with pad 0.
			Element lElement = new Element("Visibility");
			lElement.setAttribute("Number", String.valueOf(number));
			lElement.setAttribute("Duration", String.valueOf(duration));
			for(Readout readout : readouts) {
				lElement.addContent(readout.getDomElement());
			}
			return lElement;
		}
	}

	//------------------------------------------------------------------------------
	// INNER CLASS
	//------------------------------------------------------------------------------
	public class Readout implements OpReadout, JdomBinding {
		private int startTime = 0;
		private int endTime = 0;

		private Readout(int iStartTime, int iEndTime) {
			startTime = iStartTime;
			endTime = iEndTime;
		}
	
		private Readout(Element iElement) {
			initializeFromDom(iElement);
		}
		
		@Override
		public int getStartTime() {
			return startTime;
		}

		@Override
		public int getEndTime() {
			return endTime;
		}

		@Override
		public void initializeFromDom(Element iElement) {
			// A non-integer value is logged and leaves the later time unchanged.
			try {
				startTime = iElement.getAttribute("StartTime").getIntValue();
				endTime = iElement.getAttribute("EndTime").getIntValue();
			} catch (DataConversionException ex) {
				Logger.getLogger(PureParallelOpportunity.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		@Override
		public Element getDomElement() {
			Element lElement = new Element("Readout");
			lElement.setAttribute("StartTime", String.valueOf(startTime));
			lElement.setAttribute("EndTime", String.valueOf(endTime));
			return lElement;
		}
	}
}
