/*
 * Defines a min/max filter on any numeric attribute of a source, where a caller-supplied function
 * reads the attribute and a caller-supplied name labels it. The two optional Double bounds are the
 * only registered properties. createFilter packs the function, the name and the current bounds
 * into an immutable record that performs the test. A form builder registered when the class loads
 * shows one labeled editor per bound.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import java.util.function.Function;

public class MsaNumericFilterDefinition extends MsaFilterDefinition {
	/**
	 * These names serve both as the property names of the fields below and as the keys the form
	 * builder uses to find their editors, so the two uses must stay in step.
	 */
	private static final String MAX = "Maximum";
	private static final String MIN = "Minimum";
	
	private final String fAttributeName;
	private final Function<MsaSource, Number> fFunction;
	
	private final CosiConstrainedDouble fMin = new CosiConstrainedDouble(this, MIN, false, null, null);
	private final CosiConstrainedDouble fMax = new CosiConstrainedDouble(this, MAX, false, null, null);
	
	public MsaNumericFilterDefinition(Function<MsaSource, Number> iFunction, String iName) {
		super();
		fFunction = iFunction;
		fAttributeName = iName;
		addProperty(fMin);
		addProperty(fMax);
		Cosi.completeInitialization(this, MsaNumericFilterDefinition.class);
	}

	public String getAttributeName() {
		return fAttributeName;
	}

	public Double getMin() {
		return fMin.get();
	}

	public void setMin(Double iMin) {
		fMin.set(iMin);
	}

	public Double getMax() {
		return fMax.get();
	}

	public void setMax(Double iMax) {
		fMax.set(iMax);
	}

	@Override
	public String getTypeName() {
		return null;
	}

	@Override
	public MsaSourceFilter createFilter() {
		if (!getDiagnostics().isEmpty()) {
			throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics()); 
		}
		return new MsaNumericFilter(fFunction, getAttributeName(), getMin(), getMax());
	}
	
	@Override
	public String toString() {
		return getDescription(getAttributeName(), getMin(), getMax());
	}
	
		
	/**
	 * Record holding the extracting function, the attribute name and the bounds; a null value from
	 * the function fails the test.
	 */
	public static record MsaNumericFilter(Function<MsaSource, Number> function, String name, Double min, Double max) implements MsaSourceFilter {
		
		@Override
		public boolean apply(MsaSource input) {
			Number lValue = function.apply(input);
			// Both bounds are inclusive, and a null bound is skipped: with min 1.0 and max 3.0,
			// the values 1.0 and 3.0 pass and 0.9 fails.
			return lValue != null && (max == null || lValue.doubleValue() <= max) && (min == null || lValue.doubleValue() >= min);
		}

		@Override
		public String getDescription() {
			return MsaNumericFilterDefinition.getDescription(name, min, max);
		}

		@Override
		public Class<MsaNumericFilterDefinition> getDefinitionClass() {
			return MsaNumericFilterDefinition.class;
		}
	}
	
	private static class MsaNumericFilterDefinitionFormBuilder extends JwstFormBuilder<MsaNumericFilterDefinition> {

		@Override
		protected void appendEditors() {			
			// The labels read like "Minimum <attribute name>", built from the model being edited.
			appendFieldLabel(MIN + " " + getFormModel().getAttributeName());
			appendFieldEditor(MIN, -1000);
			nextLine();
			
			appendFieldLabel(MAX + " " + getFormModel().getAttributeName());
			appendFieldEditor(MAX, -1000);
			nextLine();
		}
		
	}
	
	static {
		// Registered in a static initializer, so the form is available once this class has loaded.
		FormFactory.registerFormBuilder(MsaNumericFilterDefinition.class, new MsaNumericFilterDefinitionFormBuilder());
	}
}
