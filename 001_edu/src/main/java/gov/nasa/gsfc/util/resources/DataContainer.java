package gov.nasa.gsfc.util.resources;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Named values, read and written by key. Reading a key that is absent throws
 * IllegalArgumentException; reading a present value as a type it cannot be converted to throws
 * InvalidTypeConversionException.
 */
public interface DataContainer {

    Object getDataValue(String iKey);

    String getDataValueAsString(String iKey) throws InvalidTypeConversionException;

    boolean getDataValueAsBoolean(String iKey) throws InvalidTypeConversionException;

    Vector getDataValueAsVector(String iKey) throws InvalidTypeConversionException;

    Object[] getDataValueAsArray(String iKey) throws InvalidTypeConversionException;

    void setDataValue(String iKey, Object iValue);

    boolean containsDataKey(String iKey);

    Enumeration<String> getDataKeys();

    void addDataContainerChangeListener(DataContainerChangeListener iListener);

    void removeDataContainerChangeListener(DataContainerChangeListener iListener);
}
