/*
 * Base for scalar blackboard locations: it reads a name and an optional calculator from XML, then
 * on activation registers that calculator with the blackboard. Its value accessors are
 * placeholders that store nothing.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;

import org.jdom2.Element;

// utility class for scalar data on the blackboard
public abstract class ScalarLocation extends BlackboardAbstractLocation {

    public IndexType getIndexType(){
        return IndexType.SCALAR;
    }

    public IndexingScheme getIndexingScheme(){
        return null;
    }

    public void initFromXml(Element element){
        name = element.getChildText("Name");
        calculator = parseCalculator(element);
    }

    /**
     * initFromXml must run first, because this uses the name and calculator it set; a null
     * calculator skips registration.
     */
    public void activate(Blackboard blackboard){
        board = blackboard;
        if (calculator != null) {
            calculator.setName(name);
            blackboard.addCalulator(calculator);
        }
    }

    public void clear(){
    }

    public void setValue(BlackboardIndex index, double newValue){
    }

    public void setValue(BlackboardIndex index, Object newValue){
    }

    public double getDoubleValue(BlackboardIndex index){
        return Double.NaN;
    }

    public String getStringValue(BlackboardIndex index){
        return "";
    }

    public void dumpContents(){
        dumpContents(System.out);
    }

    public void dumpContents(PrintStream out){
        out.println("        "+getStringValue(ScalarIndex.INSTANCE));
    }

    /**
     * Any index string maps back to this same location, since a scalar has a single slot.
     */
    public BlackboardLocation getLocation(String index){
        return this;
    }
}
