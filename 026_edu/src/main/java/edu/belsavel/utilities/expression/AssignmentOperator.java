package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardDouble;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.SpectrumIndexingScheme;
import edu.belsavel.utilities.SpectrumLocation;
import edu.belsavel.utilities.WavelengthIndex;

import java.util.HashMap;

import jsky.science.Wavelength;

/**
 * The AssignementOperator class is an operator used
 * in mathematical expression trees. One is created for
 * each equated variable or constant. It takes a single
 * ExpressionElement as a parameter. The name given to
 * this operator is used as a key into the blackboard.
 */
public class AssignmentOperator implements NumericExpressionElement{

    /**
     * HashMap of handler classes keyed by index type
     */
    static private HashMap<IndexType,Class> handlerClasses = new HashMap();

    // Set up map of handler classes
    static {
        handlerClasses.put(IndexType.SCALAR,ScalarAssignHandler.class);
        handlerClasses.put(IndexType.DISCRETE,DiscreteAssignHandler.class);
        handlerClasses.put(IndexType.SPECTRUM,SpectrumAssignHandler.class);
    }

    private String parameterName;
    private Blackboard board;
    private BlackboardLocation lValue; // left value
    private NumericExpressionElement rValue; // right value
	private boolean active = true; // This assignment expression is active when created




    // The handler that implements behavior uniquely for each indexing scheme.
    Handler handler;


	public AssignmentOperator(String parameterName, NumericExpressionElement parameter) {
		this.parameterName = parameterName;
		this.rValue = parameter;
        rValue.addParent(this);
    }

    public void initialize(Blackboard blackboard) {
        board = blackboard;
        // The left side is looked up by parameterName on every initialize. A handler is created
        // only when both sides share an index type; on a mismatch, handler stays null and
        // recalculate does nothing.
        this.lValue = board.getLocation(parameterName);
        rValue.initialize(blackboard);
        IndexType rType = rValue.getIndexType();
        if(rType == lValue.getIndexType()){
            createHandler(rType);
        } else {
            System.out.println("[AssignmentOperator.initialize] Type mismatch in assignment operator for "+parameterName+".");
            System.out.println("[AssignmentOperator.initialize.61] rType is "+rType);
            System.out.println("[AssignmentOperator.initialize.62] lType is "+lValue.getIndexType());
        }
	}

    /**
     * Clears only the board reference; the right side is not reset.
     */
    public void reset() { board = null; }

    private void createHandler(IndexType type){
        // Go get the class info.
        Class handlerClass = handlerClasses.get(type);
        try{
            // Handlers are created reflectively with no arguments, so the parent is set
            // afterwards.
            handler = (Handler)handlerClass.newInstance();
            handler.setParent(this);
        } catch (Exception e){
            System.out.println("[AdditionOperator.createHandler] Creation error.");
            e.printStackTrace();
        }
        if(handler==null)
            System.out.println("[AssignmentOperator.createHandler] handler is null.");
    }

    public boolean isOperator() { return true; }
    public int numberOfParameters() { return 1; } // only one RHS allowed
    /**
     * This is a no-op, so an assignment always stays the top of its tree.
     */
    public void addParent(ExpressionElement elem) {}

    public void recalculate(BlackboardIndex index) {
		// A deactivated assignment skips recalculation entirely. activate also reactivates the
		// right side.
		if(!active) { return; }
		if(handler!=null) { handler.recalculate(index); }
    }
    public ExpressionElement getValue(BlackboardIndex index) { return rValue.getValue(index); }
    public double doubleValue(BlackboardIndex index) { return rValue.doubleValue(index); }

    public void activate() {
        active = true;
		rValue.activate(); // This will reactivate any expressions below.
    }
    public void deactivate() { active = false; }
    public String toString() { return parameterName+" = "+rValue.toString(); }


    public IndexType getIndexType(){
        return rValue.getIndexType();
    }
    public IndexingScheme getIndexingScheme(){
        return rValue.getIndexingScheme();
    }

    /**
     * The abstract base class upon which real handler classes can
     * be built.
     */
    abstract static class Handler {
        AssignmentOperator parent;
        public void setParent(AssignmentOperator parent){
            this.parent = parent;
        }
        abstract public void recalculate(BlackboardIndex index);
    }



    /**
     *  Scalar assignment handler.
     */
    static class ScalarAssignHandler extends Handler {
        public void recalculate(BlackboardIndex index){
            // Assumes a scalar left value is a BlackboardDouble.
            BlackboardDouble aDouble = (BlackboardDouble)parent.lValue;
            double newValue = parent.rValue.doubleValue(index);
            aDouble.setInternally(newValue);
        }
    }
    /**
     *  Discrete assignment handler.
     */
    static class DiscreteAssignHandler extends Handler {
        public void recalculate(BlackboardIndex index){
            // A scalar index means every element is assigned. The size comes from the right side's
            // scheme, covering indices 0 to size-1.
            if(index != ScalarIndex.INSTANCE){
                parent.lValue.setValue(index,parent.rValue.doubleValue(index));
            } else { // Scalar index: assign every element
                IndexingScheme indexingScheme = parent.rValue.getIndexingScheme();
                for(int i=0;i<indexingScheme.getSize();i++){
                    DiscreteIndex iIndex = new DiscreteIndex(i);
                    parent.lValue.setValue(iIndex,parent.rValue.doubleValue(iIndex));
                }
            }
        }
    }
    /**
     *  Spectrum assignment handler.
     */
    static class SpectrumAssignHandler extends Handler {
        public void recalculate(BlackboardIndex index){
            if(index instanceof WavelengthIndex){
                parent.lValue.setValue(index,parent.rValue.doubleValue(index));
            } else { // Not a wavelength index: assign every wavelength
                // trick in case expression isn't yet on the blackboard.
                SpectrumIndexingScheme indexingScheme = (SpectrumIndexingScheme)parent.rValue.getIndexingScheme();
                // A missing scheme, or one holding a single NaN wavelength, means there is no
                // spectrum yet, so nothing is written.
                if(indexingScheme==null) return;
                if((indexingScheme.getSize()==1)&&Double.isNaN(indexingScheme.getWavelenthArray()[0])) return;
                // copy wavelength information
                SpectrumLocation target = (SpectrumLocation)parent.lValue;
                // Events stay off while the wavelength grid is replaced and every value is
                // written, then are turned on once at the end. An exception in between leaves them
                // off.
                target.setEnableEvents(false);
                target.setWavelengthArray(indexingScheme.getWavelenthArray());
                // Go thru values
                for(int i=0;i<indexingScheme.getSize();i++){
                    WavelengthIndex iIndex = new WavelengthIndex(new Wavelength(indexingScheme.getWavelength(i)));
                    target.setValue(iIndex,parent.rValue.doubleValue(iIndex));
                }
                target.setEnableEvents(true);
            }
        }
    }
}
