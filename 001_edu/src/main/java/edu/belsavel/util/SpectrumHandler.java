package edu.belsavel.util;

import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.SpectrumPoint;
import edu.belsavel.utilities.WavelengthIndex;
import edu.belsavel.utilities.ExpressionElementHandler;
import edu.belsavel.utilities.SpectrumIndexingScheme;
import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.NumericExpressionElement;

import java.util.ArrayList;
import java.util.Iterator;

import jsky.science.Spectrum1DArray;

/**
This class handles any mathematical expression (such as plus, times or divide) on 
array-based indexes (such as Wavelength).  Primarily this is for SpectrumCalculators
 that need to do mathematical operations on Spectrums.  The recalculate index may
 not behave as expected for irregular array indexes (such as when children have
 irregular index arrays).
*/

public abstract class SpectrumHandler implements ExpressionElementHandler {

    /**
     * Fallback grid of just two wavelengths, 1 and 50000. It is used when no child supplies a
     * valid spectrum scheme.
     */
    static double defaultSchemeWavelengths[] =  { 1, 50000 };
    static SpectrumIndexingScheme defaultScheme = new SpectrumIndexingScheme(defaultSchemeWavelengths);

    // The two children of the expression element that
    // uses this handler.
    protected NumericExpressionElement children[];

    // The values for the current blackboard index.
    protected Spectrum1DArray currentValues;

    /** 
     * The last known set of child index schemes 
     */
    protected ArrayList lastSchemes;
    /** 
     * The last known combined index scheme
     */
    protected IndexingScheme lastScheme;

    /**
     * Returns the type of the indexing scheme used for the handler.
     */
    @Override
	public IndexType getIndexType() {
        return IndexType.SPECTRUM;
    }

    /**
     * Return an indexing scheme that matches the conditions of all their child expression elements.
     */
    @Override
	public IndexingScheme getIndexingScheme() {
        // Get the combined index scheme
        SpectrumIndexingScheme scheme = null;
		ArrayList schemes = getChildSchemes(scheme);
		// If the combined scheme is the same as the last scheme, return it
		if (lastScheme != null && lastScheme.equals(schemes)) {
		    return lastScheme;
		}

        // With no valid spectrum children the default is returned, and it is not cached in
        // lastScheme.
        if (schemes.size() == 0) return defaultScheme;
        Iterator iter = schemes.iterator();
        scheme = (SpectrumIndexingScheme)iter.next();
        while (iter.hasNext()) {
            SpectrumIndexingScheme next = (SpectrumIndexingScheme)iter.next();
			// Each merge keeps only the overlap of the ranges, so the result narrows with every
			// child. Disjoint ranges produce null, which the subclasses replace with the default
			// grid.
			scheme = scheme.merge(next);
        }
		
		// Save the schemes
		lastSchemes = schemes;
		lastScheme = scheme;
		return scheme;
    }
    
    private ArrayList getChildSchemes(SpectrumIndexingScheme scheme) {
		ArrayList schemes = new ArrayList();
        for (int i = 0; i < children.length; i++) {
            // Only SPECTRUM children with a non-empty grid whose first wavelength is a number
            // contribute to the merge.
            if (children[i].getIndexType() == IndexType.SPECTRUM) {
                scheme = (SpectrumIndexingScheme)children[i].getIndexingScheme();
                if ((scheme != null) && scheme.isValid())  schemes.add(scheme);
            }
        }
		return schemes;
	}

    /**
     * For initialization code specific to the type of ExpressionElement.
     * @param children holds the expression element's children.
     */
    @Override
	public void initialize(ExpressionElement children[]) {
        // The children are copied into a new array, so later changes to the caller's array do not
        // affect this handler. An element that is not a NumericExpressionElement makes arraycopy
        // throw ArrayStoreException.
        this.children = new NumericExpressionElement[children.length];
        System.arraycopy(children, 0, this.children, 0, children.length);
        currentValues = new Spectrum1DArray();
    }

    /**
     * Returns the previously calculated value of the expression element.
     * @param index the relevant blackboard index.
     * @return the value of the expression at the given index.
     */
    @Override
	public double doubleValue(BlackboardIndex index) {
        // Only wavelength indexes are accepted. Any other index throws ClassCastException.
        WavelengthIndex i = (WavelengthIndex)index;
        return currentValues.getValue(i.getValue());
    }

    @Override
	public ExpressionElement getValue(BlackboardIndex index) {
        WavelengthIndex i = (WavelengthIndex)index;
        // The point reads currentValues whenever it is asked, so it reflects later recalculations.
        return new SpectrumPoint(currentValues,i.getValue());
    }

}
