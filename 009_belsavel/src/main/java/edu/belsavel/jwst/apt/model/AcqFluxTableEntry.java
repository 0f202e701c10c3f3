/*
 * Models one row of an acquisition flux table: an instrument, an acquisition filter and a flux
 * value, kept consistent by Cosi constraints. The instrument may only be MIRI, NIRCam or NIRISS,
 * and once one is chosen the filter's legal values follow that instrument's acquisition filters. A
 * flux can be entered directly or come from a stored computation, and a constraint copies the
 * computation's result into the field when it reports COMPLETE. The entry has no DOM element of
 * its own, because getDomElement throws.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.queries.NullComputation;
import edu.belsavel.tina.queries.TinaComputation;

import java.util.Collection;
import java.util.List;

import org.jdom2.Element;

public class AcqFluxTableEntry extends AbstractTinaDocumentElement {

	/**
	 * These public strings name the three fields declared below.
	 */
	public static String INSTRUMENT = "Instrument";
	public static String ACQ_FILTER = "Acquisition Filter";
	public static String FLUX_VALUE = "Flux Value (micro-Jy)";
	public static final List<JwstInstrument> FLUX_INSTRUMENTS;

	static {
		// Runs once when the class loads. It registers the default JWST form builder for this
		// class and fixes the instrument list that the instrument field uses as its legal values.
		FormFactory.registerFormBuilder(
				AcqFluxTableEntry.class,
				new DefaultJwstFormBuilder<AcqFluxTableEntry>()
				);
		FLUX_INSTRUMENTS = ImmutableList.of(
				MiriInstrument.getInstance(),
				NirCamInstrument.getInstance(),
				NirissInstrument.getInstance()
				);
	}

	@Override
	public String getTypeName()
	{
		return "Acquisition Flux";
	}

	public Element getDomElement() {
		throw new UnsupportedOperationException();
	}

	// Instrument field
	protected final CosiConstrainedSelection<JwstInstrument> instrument =
			CosiConstrainedSelection.builder(this, INSTRUMENT, true)
			.setLegalValues(FLUX_INSTRUMENTS)
			.build();
	
	// Acquisition Filter
	protected final CosiConstrainedSelection<JwstFilter> filter = 
			CosiConstrainedSelection.<JwstFilter>builder(this, ACQ_FILTER, true)
			.build();
	// Flux value (with constraints)
	protected final CosiConstrainedDouble flux = new CosiConstrainedDouble(this, FLUX_VALUE, true, (Double.valueOf(0)), Double.valueOf(Double.MAX_VALUE));

	
	// Used to store the computed flux while it is in progress. 
	private final CosiObject<TinaComputation<Double>> fComputation = new CosiObject<TinaComputation<Double>>(new NullComputation()); 
	
	/**
	 * Registers the three fields as the entry's properties and then completes Cosi initialization
	 * for this class.
	 */
	public AcqFluxTableEntry()
	{
		setProperties(instrument, filter, flux);
		Cosi.completeInitialization(this, AcqFluxTableEntry.class);
	}


	// Field get and set methods
	
	public JwstInstrument getInstrument() { return instrument.get(); }
	public String getInstrumentAsString() { return instrument.getValueAsString(); }
	public void setInstrument(JwstInstrument iInstrument) { instrument.set(iInstrument); }
	public void setInstrumentFromString(String iInstrument) { instrument.setValueFromString(iInstrument); }

	public Object getFilter() { return filter.get(); }
	public String getFilterAsString() { return filter.getValueAsString(); }
	public void setFilter(JwstFilter iFilter) { filter.set(iFilter); }
	public void setFilterFromString(String iFilter) { filter.setValueFromString(iFilter); }

	public Double getFlux() { return flux.get(); }
	public void setFlux(Double iFlux) {
		flux.set(iFlux);
	}
	/**
	 * Reports the stage of the computation currently stored. Before setAcqFluxComputation is
	 * called, this is the stage of the initial NullComputation.
	 */
	public TinaComputation.Stage getAcqFluxComputationStage() {return fComputation.get().getStageOfComputation();}
	public void setAcqFluxComputation(TinaComputation<Double> iComputation) { fComputation.set(iComputation);}
	public String getFluxAsString() {return flux.getValueAsString();}
	/**
	 * String overload of setFlux: the field parses the text, and it accepts values from 0 to
	 * Double.MAX_VALUE.
	 */
	public void setFlux(String iFlux) {flux.setValueFromString(iFlux);}
	@Override
	public String toString()
	{
		return "AcqFluxTableEntry for instrument:" + getInstrumentAsString() + "; filter:" +  getFilterAsString();
	}
	
	/**
	 * Copies the result into the flux only when the stored computation is COMPLETE; in earlier
	 * stages the flux keeps its current value. The result is cast to Double and set through
	 * setFlux, so the field's range applies to it.
	 */
	@CosiConstraint
	private void migrateComputedFluxIntoField() {
		if (fComputation.get()!=null) {
			if (fComputation.get().getStageOfComputation() == TinaComputation.Stage.COMPLETE) {
				setFlux((Double) fComputation.get().getComputationResult());
			}
		}
	}
	
	
	/**
	 * Until an instrument is specified, this constraint leaves the filter's legal values
	 * unchanged. After that it replaces them with the chosen instrument's acquisition filters.
	 */
	@CosiConstraint
	private void cosiSetLegalFilters()
	{
		if (instrument.isSpecified()) {
			filter.setLegalValues(getInstrument().getAcqFilters());
		}
	}


}
