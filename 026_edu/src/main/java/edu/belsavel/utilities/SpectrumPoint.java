/*
 * Presents one wavelength of a Spectrum1DArray as a scalar blackboard location and expression
 * element. It keeps a reference to the parent spectrum and to one wavelength, and each read looks
 * the value up in the parent at call time, so later changes to the spectrum show through. Writes,
 * watchers, activation and the other lifecycle calls are accepted and do nothing. It reports no
 * name, no indexing scheme and no parameters, and it is not an operator.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;

import jsky.science.Spectrum1DArray;
import jsky.science.Wavelength;

import org.jdom2.Element;

//Wrap a Wavelength object inside a SpectrumArray so it can be used as part
//of an expression (e.g., 'FirstArray[435.0]').

public class SpectrumPoint implements BlackboardLocation, ExpressionElement {

    /**
     * Shared, not copied: the value is read from the parent at each call.
     */
    private Spectrum1DArray parent;
    /**
     * setIndex can move the point to another wavelength.
     */
    private Wavelength location;

    public SpectrumPoint(Spectrum1DArray parent, Wavelength location) {
        this.parent = parent;
        this.location = location;
    }

    @Override
    public IndexType getIndexType(){return IndexType.SCALAR;}

    @Override
    public void setIndex(BlackboardIndex index) {
        // Only a WavelengthIndex is accepted; any other index type throws ClassCastException.
        WavelengthIndex wIndex = (WavelengthIndex) index;
        location = wIndex.getValue();
    }
    
    @Override
    public BlackboardIndex getIndex() {
        // A new index object is built on each call.
        return new WavelengthIndex(location);
    }
    
    @Override
    public String getName() {
        // A point has no name of its own.
        return null;
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#initFromXml(org.jdom2.Element)
     */
    @Override
    public void initFromXml(Element xml) { }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#addWatcher(edu.belsavel.utilities.BlackboardWatcher)
     */
    @Override
    public void addWatcher(BlackboardWatcher newWatcher) { }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#removeWatcher(edu.belsavel.utilities.BlackboardWatcher)
     */
    @Override
    public void removeWatcher(BlackboardWatcher oldWatcher) { }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#activate(edu.belsavel.utilities.Blackboard)
     */
    @Override
    public void activate(Blackboard blackboard) { }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#deactivate()
     */
    @Override
    public void deactivate() { }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#clear()
     */
    @Override
    public void clear() { }
    
    /**
     * @see edu.belsavel.utilities.BlackboardLocation#reset()
     */
    @Override
    public void reset() { }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#setValue(edu.belsavel.utilities.BlackboardIndex, double)
     */
    @Override
    public void setValue(BlackboardIndex index, double newValue) { }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#setValue(edu.belsavel.utilities.BlackboardIndex,
     *      java.lang.Object)
     */
    @Override
    public void setValue(BlackboardIndex index, Object newValue) { }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#getDoubleValue(edu.belsavel.utilities.BlackboardIndex)
     */
    @Override
    public double getDoubleValue(BlackboardIndex index) {
        // The index argument is ignored; the value always comes from the stored wavelength.
        return parent.getValue(location);
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#getStringValue(edu.belsavel.utilities.BlackboardIndex)
     */
    @Override
    public String getStringValue(BlackboardIndex index) {
        // The same lookup as text, so a value of 2.5 gives "2.5".
        return String.valueOf(parent.getValue(location));
    }
    
    @Override
    public void initialize(Blackboard blackboard) {
        //Do nothing here.  This is not an indexed location, not an operator.
    }

    public boolean isIndexed() {return false;}
    
    @Override
    public IndexingScheme getIndexingScheme(){return null;}
    
    @Override
    public boolean isOperator() {return false;}

    /**
     * As a leaf, it takes no parameters.
     */
    @Override
    public int numberOfParameters() {return 0;}

    @Override
    public void addParent(ExpressionElement element) {
        //Do nothing here.
    }

    @Override
    public void recalculate(BlackboardIndex index) {
        //Do nothing here.
    }
    
    @Override
    public void activate() {
        //Do nothing here.
    }
    
    @Override
    public ExpressionElement getValue(BlackboardIndex index) {
        // Returns null, not a value element; callers that need the number use getDoubleValue.
        return null;
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#dumpContents()
     */
    @Override
    public void dumpContents() {
        dumpContents(System.out);
    }

    /**
     * @see edu.belsavel.utilities.BlackboardLocation#dumpContents(java.io.PrintStream)
     */
    @Override
    public void dumpContents(PrintStream out) {
        // The scalar index is passed only because getStringValue ignores its argument.
        out.println("        " + getStringValue(ScalarIndex.INSTANCE));
    }

    @Override
    public BlackboardLocation getLocation(String index) {
        // Any name resolves to this same point.
        return this;
    }
}
