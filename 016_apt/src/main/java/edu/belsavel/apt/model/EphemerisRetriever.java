/*
 * Holds the user-editable request inputs (start, end, step size and ephemeris center) for one
 * EphemerisContainer, kept apart from the values the container itself stores. The container builds
 * one retriever for itself and pushes its legal and default center choices into it.
 * generateEphemeris hands the retriever back to the container's own generateEphemeris, so the
 * subclass reads these inputs through the getters.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.EphemerisContainer.EphemerisCenter;
import edu.belsavel.apt.view.EphemerisRetrieverFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;

import java.util.Date;
import java.util.List;

import org.jdom2.Element;

public class EphemerisRetriever extends AbstractTinaDocumentElement {

	private final EphemerisContainer fEphemerisContainerParent;

	/**
	 * Returns half the size rounded down: 7 gives 3 and 8 gives 4.
	 */
	public static int computeEphemerisMidpoint(int iSize) {
		return (int) Math.floor(iSize / 2.0);
	}

	protected final CosiTinaField<Date> fEphemerisStartInput = new TinaCosiDate(this, "Start", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
	protected final CosiTinaField<Date> fEphemerisEndInput = new TinaCosiDate(this, "End", false, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
	protected final TinaCosiDuration fStepSizeInput = new TinaCosiDuration(this, "Step Size", false, new Duration(1.0, Duration.SECONDS), null);
	protected final CosiConstrainedSelection<EphemerisCenter> fEphemerisCenterInput = CosiConstrainedSelection.builder(this, "Ephemeris Center", true).build();
	static {
		//Register the form builder with the Tina Form factory, similar to EphemerisContainer
		FormFactory.registerFormBuilder(EphemerisRetriever.class, new EphemerisRetrieverFormBuilder());
	}
	/**
	 * The container calls this from its own field initializer, before the container's constructor
	 * body has run; each input takes the container's help info.
	 */
	public EphemerisRetriever(EphemerisContainer iContainer) {
		fEphemerisContainerParent = iContainer;

		fEphemerisStartInput.setHelpInfo(iContainer.getHelpInfo());
		fEphemerisEndInput.setHelpInfo(iContainer.getHelpInfo());
		fStepSizeInput.setHelpInfo(iContainer.getHelpInfo());
		fEphemerisCenterInput.setHelpInfo(iContainer.getHelpInfo());

		
		// Registers the four inputs as this element's properties.
		setProperties(new TinaField<?>[] {fEphemerisStartInput, fEphemerisEndInput, fStepSizeInput, fEphemerisCenterInput});
		
		Cosi.completeInitialization(this, EphemerisRetriever.class);
	}

	/**
	 * Returning null gives this element no XML form of its own.
	 */
	@Override
	public Element getDomElement() {
		return null;
	}

	/**
	 * Dates and step size go back to null, but the center is reset to the subclass default from
	 * getDefaultEphemerisCenter rather than cleared.
	 */
	public void resetFields() {
		fEphemerisStartInput.set(null);
		fEphemerisEndInput.set(null);
		fStepSizeInput.set(null);
		fEphemerisCenterInput.set(fEphemerisContainerParent.getDefaultEphemerisCenter());
	}

	/**
	 * Passes this retriever to the container's abstract generateEphemeris, where the subclass
	 * reads the input getters below.
	 */
	public void generateEphemeris() {
		fEphemerisContainerParent.generateEphemeris(this);
	}
	
	public void setLegalEphemerisCenterInputValues(List<EphemerisCenter> iValues) {
		fEphemerisCenterInput.setLegalValues(iValues);
	}

	public void setEphemerisCenterInput(EphemerisCenter iEphemerisCenter) {
		fEphemerisCenterInput.set(iEphemerisCenter);
	}
	
	public EphemerisCenter getEphemerisCenterInput() {
		return fEphemerisCenterInput.getValue();
	}
	
	public Date getEphemerisStartInput() {
		return fEphemerisStartInput.getValue();
	}

	public Date getEphemerisEndInput() {
		return fEphemerisEndInput.getValue();
	}

	public Duration getStepSizeInput() {
		return fStepSizeInput.getValue();
	}
	
	public String getStepSizeInputAsString() {
		return fStepSizeInput.getValueAsString();
	}

	public String getTypeName() {
		return null;
	}
}
