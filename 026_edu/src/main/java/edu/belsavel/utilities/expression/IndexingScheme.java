package edu.belsavel.utilities.expression;

import edu.belsavel.utilities.BlackboardIndex;

/**
 * How the elements of an indexed value are named: by number, by enumeration value or by
 * wavelength.
 */
public interface IndexingScheme {

    int getSize();

    /** The position of the element with the given name. */
    int getIndex(String iValue);

    /** The blackboard index of the element with the given name. */
    BlackboardIndex getIndexObject(String iValue);

    /** The name of the element at the position. */
    String getValue(int iIndex);
}
