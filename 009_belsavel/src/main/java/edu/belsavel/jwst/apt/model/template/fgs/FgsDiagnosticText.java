/*
 * Supplies the message text for FGS diagnostics as enum constants, each holding a short text, a
 * longer explanation and the collection formatters for list arguments. Callers pass already
 * formatted arguments, which String.format substitutes into the %s placeholders of either string.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.utilities.CollectionFormatter;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum FgsDiagnosticText implements DiagnosticConstraintTextSource {
	
	/**
	 * The one %s in each string takes the list of allowed subpixel values, which AND_SEPARATED
	 * renders.
	 */
	SUBPIXELSCHECK("Subpixel Positions: Only %s are allowed.",  
					"The only legal values for Subpixel Positions are %s.", CollectionFormatter.AND_SEPARATED);
	
	private final List<CollectionFormatter> fCollectionFormatters;
	private final String fExplanation;
	private final String fText;
	
	/**
	 * With one string, it serves as both text and explanation, and the default formatter is used.
	 */
	private FgsDiagnosticText(String iTextAndExplanation) {
		this(iTextAndExplanation, iTextAndExplanation, CollectionFormatter.DEFAULT);
	}
	
	private FgsDiagnosticText(String iText, String iExplanation) {
		this(iText, iExplanation, CollectionFormatter.DEFAULT);
	}
	
	private FgsDiagnosticText(String iText, String iExplanation, CollectionFormatter... iFormatters) {
		// The varargs are wrapped unmodifiable, so the list that getFormatters hands out cannot be
		// changed through it.
		fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(iFormatters));
		fExplanation = iExplanation;
		fText = iText;
	}
	
	@Override
	public List<CollectionFormatter> getFormatters() {
		return fCollectionFormatters;
	}

	@Override
	public String getExplanation(Object[] preformat) {
		return String.format(fExplanation, preformat);
	}

	@Override
	public String getText(Object[] preformat) {
		return String.format(fText, preformat);
	} 
}
