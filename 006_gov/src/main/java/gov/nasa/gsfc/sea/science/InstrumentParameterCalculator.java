package gov.nasa.gsfc.sea.science;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardWatcher;

import gov.nasa.gsfc.util.resources.Resourceable;

import org.jdom2.Element;

/**
 * A calculator of instrument parameters placed on a blackboard: it is built from its resources
 * (or an XML element), then watches the board's inputs and writes its result back to the board.
 */
public interface InstrumentParameterCalculator extends BlackboardWatcher, Resourceable {

    /** Starts watching the inputs on the board. */
    void setBlackboard(Blackboard iBoard);

    /** Stops watching the board. */
    void unsetBlackboard();

    void initFromResources(Element iResources);
}
