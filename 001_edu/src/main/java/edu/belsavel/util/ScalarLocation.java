/*
 * Base for blackboard locations that hold a single scalar. It reads its name and an optional
 * calculator from XML, and activation stores the blackboard and registers that calculator there.
 * Reads and writes do nothing by default.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.BlackboardAbstractLocation;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;

import org.jdom2.Element;

public abstract class ScalarLocation extends BlackboardAbstractLocation {

    @Override
    public IndexType getIndexType () { return IndexType.SCALAR; }

    @Override
    public IndexingScheme getIndexingScheme () { return null; }

    /**
     * Parses the information for this location out of an XML element.
     */
    public void initFromXml (Element element) {
        // Currently we have only the name and the optional Calculator here.
        name = element.getChildText("Name");
        // The name read just above must be set before activate, which copies it onto the
        // calculator.
        calculator = parseCalculator(element);
    }

    /**
     * Associates the location with a blackboard.
     * For ScalarLocation we also register the calculator.
     */
    public void activate(Blackboard blackboard) {
        this.board = blackboard;
        if (calculator != null) {
            // The calculator is named after this location before it is handed to the blackboard.
            calculator.setName(name);
            blackboard.addCalulator(calculator);
        }
    }

    public void clear () {}

    @Override
    public void setValue (BlackboardIndex index, double newValue) {}
    @Override
    public void setValue (BlackboardIndex index, Object newValue) {}

    @Override
    public double getDoubleValue (BlackboardIndex index) { return Double.NaN; }

    @Override
    public String getStringValue (BlackboardIndex index) { return ""; }

    public void dumpContents () {
        dumpContents(System.out);
    }

    public void dumpContents (PrintStream out) {
        // Prints the value at the scalar index, indented by eight spaces.
        out.println("        " + getStringValue(ScalarIndex.INSTANCE));
    }

    @Override
    public BlackboardLocation getLocation(String index) {
        // Any index string resolves to this same location, since a scalar has a single slot.
        return this;
    }
}
