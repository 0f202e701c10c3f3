package gov.nasa.gsfc.util.resources;

/**
 * Thrown when a resource value is present but cannot be read as the type asked for.
 */
public class InvalidTypeConversionException extends Exception {

    public InvalidTypeConversionException(String iMessage) {
        super(iMessage);
    }

    public InvalidTypeConversionException(String iMessage, Throwable iCause) {
        super(iMessage, iCause);
    }
}
