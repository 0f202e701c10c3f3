package edu.belsavel.utilities.factory;

/**
 * A {@code FactoryException} is thrown whenever an error occurs while creating
 * an object.
 */
public class FactoryException extends Exception {

    /**
     * Creates a new instance of this class.
     */
    public FactoryException () {
        super();
    }

    /**
     * Creates a new instance of this class.
     *
     * @param iMessage Message string associated with this exception.
     */
    public FactoryException ( String iMessage ) {
        // Only a message is kept and no cause. FactoryAdapter folds the underlying exception's
        // message into it.
        super( iMessage );
    }

}
