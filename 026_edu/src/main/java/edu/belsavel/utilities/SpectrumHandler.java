/*
 * Base for handlers whose result is a spectrum. It holds numeric children and a Spectrum1DArray of
 * computed values, and works out the wavelength grid to compute over. getIndexingScheme gathers
 * the valid schemes of spectrum-typed children, merges them left to right and caches the result;
 * when no child gives one, it returns a two-point default grid. Reads need a WavelengthIndex, and
 * initialize must run before any read or recalculation, because it creates children and
 * currentValues.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;
import edu.belsavel.utilities.expression.NumericExpressionElement;

import java.util.ArrayList;
import java.util.Iterator;

import jsky.science.Spectrum1DArray;

public abstract class SpectrumHandler implements ExpressionElementHandler {
    
    /**
     * The default grid holds only these two points, 1.0 and 50000.0.
     */
    static double [] defaultSchemeWavelengths = {1.0, 50000.0};
    protected static SpectrumIndexingScheme defaultScheme = new SpectrumIndexingScheme(defaultSchemeWavelengths);

    protected NumericExpressionElement[] children;
    protected Spectrum1DArray currentValues;
    protected ArrayList lastSchemes;
    protected IndexingScheme lastScheme;

    @Override
    public IndexType getIndexType() { return IndexType.SPECTRUM; }
    
    @Override
    public IndexingScheme getIndexingScheme() {
                        
        SpectrumIndexingScheme scheme = null;
        ArrayList schemes = getChildSchemes(scheme);
        if (lastScheme != null && lastScheme.equals(schemes)) {
            return lastScheme;
        }
        
        // Fall back to the default scheme when no child provides one.
        if (schemes.size() == 0) {
            // The default is returned without being cached in lastScheme.
            return defaultScheme;
        }
        
        Iterator iter = schemes.iterator();
        scheme = (SpectrumIndexingScheme) iter.next();
        while (iter.hasNext()) {
            SpectrumIndexingScheme next = (SpectrumIndexingScheme) iter.next();
            // Each merge keeps only the range that both grids share, so each further child can
            // narrow the grid; a merge of grids with no overlap gives null.
            scheme = scheme.merge(next);
        }
        
        lastSchemes = schemes;
        lastScheme = scheme;
        return scheme;
    }

    private ArrayList getChildSchemes(SpectrumIndexingScheme scheme) {
        ArrayList schemes = new ArrayList();
        
        for (int i=0; i<children.length; i++) {
            // Only spectrum-typed children add a grid, and schemes that are null or invalid are
            // skipped.
            if (children[i].getIndexType() == IndexType.SPECTRUM) {
                scheme = (SpectrumIndexingScheme) children[i].getIndexingScheme();
                if (scheme != null && scheme.isValid()) {
                    schemes.add(scheme);
                }
            }
        }
        
        return schemes;
    }
    
    @Override
    public void initialize(ExpressionElement[] children) {
        this.children = new NumericExpressionElement[children.length];
        // Copying into a numeric array throws ArrayStoreException if any child is not a
        // NumericExpressionElement.
        System.arraycopy(children, 0, this.children, 0, children.length);
        currentValues = new Spectrum1DArray();
    }

    @Override
    public double doubleValue(BlackboardIndex index) {
        // An index that is not a WavelengthIndex throws ClassCastException here.
        WavelengthIndex i = (WavelengthIndex) index;
        return currentValues.getValue(i.getValue());
    }

    @Override
    public ExpressionElement getValue(BlackboardIndex index) {
        WavelengthIndex i = (WavelengthIndex) index;
        // The point refers to currentValues, so it reflects later recalculations.
        return new SpectrumPoint(currentValues, i.getValue());
    }

}
