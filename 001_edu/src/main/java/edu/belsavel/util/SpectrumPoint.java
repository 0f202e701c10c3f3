package edu.belsavel.util;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardWatcher;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.WavelengthIndex;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.expression.ExpressionElement;
import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;

import jsky.science.Spectrum1DArray;
import jsky.science.Wavelength;

import org.jdom2.Element;

/**
 * A single wavelength location within a parent spectrum.
 */
public class SpectrumPoint  implements BlackboardLocation, ExpressionElement {

    /**
     * A read-only view of one wavelength in a parent spectrum. Values are read from the parent on
     * each call, and all writes are ignored.
     */
    private Spectrum1DArray parent;
    private Wavelength location;

    public SpectrumPoint(Spectrum1DArray parent, Wavelength location) {
        this.parent = parent;
        this.location = location;
    }

    @Override
	public void    setIndex(BlackboardIndex index)  {
        // Moves the view to another wavelength. A non-wavelength index throws ClassCastException.
        WavelengthIndex wIndex = (WavelengthIndex)index;
        location = wIndex.getValue();
    }

    @Override
	public BlackboardIndex getIndex()  { return new WavelengthIndex(location); }

    @Override
	public String getName() { return null; }

    @Override
	public void initFromXml(Element element) {}

    @Override
	public void addWatcher(BlackboardWatcher newWatcher ) {}

    @Override
	public void removeWatcher(BlackboardWatcher oldWatcher) {}

    @Override
	public void activate(Blackboard blackboard) {}

    @Override
	public void deactivate() {}

    @Override
	public void clear() {}

    @Override
	public void reset() {}

    /** 
     * Sets the value at the given index to the given value.
     * The index may be of any type, as appropriate for this object.
     */
    @Override
	public void setValue(BlackboardIndex index, double newValue) {}
    @Override
	public void setValue(BlackboardIndex index, Object newValue) {}

    /** 
     * Returns the value at the given index.
     * The index may be of any type, as appropriate for this object.
     */
    @Override
	public double getDoubleValue(BlackboardIndex index) {
        // The index argument is ignored. The value always comes from this point's own wavelength.
        return parent.getValue(location);
    }

    @Override
	public String getStringValue(BlackboardIndex index) {
        // The index argument is ignored, the same as in getDoubleValue.
        return String.valueOf(parent.getValue(location));
    }

    /****** Start of ExpressionElement ********/

    /**
     * Set the parameters of the ExpressionElement,
     * that is to say its children when it is an operator,
     * or its blackboard name when it is a variable.
     * @param blackboard contains the value used to initialize the element.
     * Concerned classes may need to register dependencies on the blackboard elements.
     */
    @Override
	public void    initialize(Blackboard blackboard) {}

    /** Test for indexed property
     * the indexed property tells whether more than one element on the Blackboard
     * can be associated with this element.
     * In the case of null values on the blackboard, it is different from having no value.
     * For FileLocations, it is false, even though the filename may be changed.
     */
	public boolean isIndexed() { return false; }

    /**
     * Test for operator.
     * (Don't confuse with controller.)
     */
    @Override
	public boolean isOperator() { return false; }

    /**
     * Returns the type of the indexing scheme used for the expression.
     */
    @Override
	public IndexType getIndexType() { return IndexType.SCALAR; }

    /*
     * Return an indexing scheme that matches the conditions of all their child expression elements.
     */
    @Override
	public IndexingScheme getIndexingScheme() { return null; }

    /**
     * Number of parameters needed for the operator.
     */
    @Override
	public int    numberOfParameters() { return 0; }

    @Override
	public void    addParent(ExpressionElement element) {}

    @Override
	public void    recalculate(BlackboardIndex index) {}

    @Override
	public void    activate() {}

    @Override
	public ExpressionElement getValue(BlackboardIndex index) { return null; }

    @Override
	public void    dumpContents() { dumpContents(System.out); }

    /**
     * Any index gives the same value, so the scalar index is simply a placeholder argument.
     */
    @Override
	public void    dumpContents(PrintStream out) { out.println("        " + this.getStringValue(ScalarIndex.INSTANCE)); }


    /****** End of ExpressionElement ********/

    /****** Start of Blackboard-related ********/
    /** 
     * Get the blackboard location (a general BlackboardLocation link) that describes
     * the given location in the containing blackboard.
     */
    @Override
	public BlackboardLocation   getLocation(String locationName) {return this;}

    /****** End of Blackboard-related   ********/



}
