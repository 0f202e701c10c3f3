/*
 * Models a transit observing window, in which one solar-system object crosses another as seen from
 * an observer, held as three SolarSystemTargetChooser fields. The constructor registers the
 * choosers among the inherited properties, and the same three values move through string
 * accessors, XML attributes (initializeFromDom and initializeDomElement) and the formatted "ACROSS
 * ... FROM ..." command. Name lookups return null for an unspecified chooser, and isWindowSimilar
 * reports no window as similar.
 */
package edu.belsavel.apt.model.solarsystem;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.ArrayUtils;

import org.jdom2.Attribute;
import org.jdom2.Element;

public abstract class TransitWindow extends ObservingWindowSpec {

	protected final SolarSystemTargetChooser fObject1 =
			SolarSystemTargetChooser.builder(this, "Transiting Object", true).build();
	protected final SolarSystemTargetChooser fObject2 =
			SolarSystemTargetChooser.builder(this, "Transited Object", true).build();
	/**
	 * Unlike the two objects, the observer starts with a null initial string and is filled only
	 * from the constructor argument.
	 */
	protected final SolarSystemTargetChooser fObserver =
			SolarSystemTargetChooser.builder(this, "Observer", true).setInitialStringValue(null).build();

	public TransitWindow(String iObject1, String iObject2, String iObserver) {
		// Delegation registers the fields and sets the observer before the two object names are
		// applied; completeInitialization is then called here as well as inside the delegated
		// constructor.
		this(iObserver);
		fObject1.setValueFromString(iObject1);
		fObject2.setValueFromString(iObject2);
		Cosi.completeInitialization(this, TransitWindow.class);
	}

	public TransitWindow(String iObserver) {
		// Appends the three choosers to the inherited property array, so they sit after the
		// parent's properties.
		setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[] { fObject1, fObject2, fObserver }));

		// A null observer throws NullPointerException with this message before any value is
		// stored.
		Preconditions.checkNotNull(iObserver, "Observer must be set.");
		fObserver.setValueFromString(iObserver);
		Cosi.completeInitialization(this, TransitWindow.class);
	}

	@Override
	public String getType() {
		return "Transit";
	}

	public String getObject1(boolean iMossName) {
		if (!fObject1.isSpecified()) {
			return null;
		}
		// The flag picks between the chooser's MOSS target name and its plain target name.
		return iMossName ? fObject1.getMossTargetName() : fObject1.getTargetName();
	}

	public String getObject2(boolean iMossName) {
		if (!fObject2.isSpecified()) {
			return null;
		}
		return iMossName ? fObject2.getMossTargetName() : fObject2.getTargetName();
	}

	public String getObserver(boolean iMossName) {
		if (fObserver.isSpecified()) {
			return iMossName ? fObserver.getMossTargetName() : fObserver.getTargetName();
		}
		return null;
	}

	@Override
	public SolarSystemTargetChooser getObserverField() {
		return fObserver;
	}

	// AptXmlField for Object1.

	public String getObject1AsString() {
		return fObject1.getValueAsString();
	}

	public void setObject1FromString(
			String iValue) {
		fObject1.setValueFromString(iValue);
	}

	// AptXmlField for Object2.

	public String getObject2AsString() {
		return fObject2.getValueAsString();
	}

	public void setObject2FromString(
			String iValue) {
		fObject2.setValueFromString(iValue);
	}

	// AptXmlField for Observer.

	public String getObserverAsString() {
		return fObserver.getValueAsString();
	}

	public void setObserverFromString(
			String iValue) {
		fObserver.setValueFromString(iValue);
	}

	// For reading and writing to XML file.

	@Override
	public void initializeFromDom(Element iElement) {
		super.initializeFromDom(iElement);

		Attribute lAttribute;

		// A missing attribute leaves the chooser's current value unchanged rather than clearing
		// it.
		if ((lAttribute = iElement.getAttribute("TransittingObject")) != null) {
			fObject1.setValueFromString(lAttribute.getValue());
		}
		if ((lAttribute = iElement.getAttribute("TransittedObject")) != null) {
			fObject2.setValueFromString(lAttribute.getValue());
		}
		if ((lAttribute = iElement.getAttribute("Observer")) != null) {
			fObserver.setValueFromString(lAttribute.getValue());
		}
	}

	@Override
	public void initializeDomElement(Element iElement) {
		super.initializeDomElement(iElement);

		// These attribute names must match the ones read in initializeFromDom for a
		// write-then-read round trip to restore all three objects.
		iElement.setAttribute("TransittingObject", fObject1.getValueAsString());
		iElement.setAttribute("TransittedObject", fObject2.getValueAsString());
		iElement.setAttribute("Observer", fObserver.getValueAsString());
	}

	protected String getFormattedCommand(String iCommandName,
			boolean iReturnNumbersAsStrings) {
		// Builds text such as prefix + name + " Io ACROSS Jupiter FROM Earth", handing
		// getObjectName a bracketed placeholder alongside each chooser.
		StringBuffer lString =
				new StringBuffer(getCommandPrefix() + iCommandName);
		lString.append(" ");
		lString.append(getObjectName(fObject1, "<Transiting>"));
		lString.append(" ACROSS ");
		lString.append(getObjectName(fObject2, "<Transited>"));
		lString.append(" FROM ");
		lString.append(getObjectName(fObserver, "<Observer>"));

		return lString.toString();
	}

	@Override
	public boolean isWindowSimilar(ObservingWindowSpec spec) {
		// Returns false for every argument.
		return false;
	}

}
