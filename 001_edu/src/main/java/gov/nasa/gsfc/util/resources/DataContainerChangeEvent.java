package gov.nasa.gsfc.util.resources;

import java.util.EventObject;

/**
 * A change of a DataContainer. Type {@link #VALUE_CHANGED} concerns the one value named by the
 * resource name; type {@link #ALL_CHANGED} means any value may have changed.
 */
public class DataContainerChangeEvent extends EventObject {

    public static final byte VALUE_CHANGED = 0;
    public static final byte ALL_CHANGED = 1;

    private final String fResourceName;
    private final byte fType;

    public DataContainerChangeEvent(Object iSource, String iResourceName, Object iOldValue, Object iNewValue, byte iType) {
        super(iSource);
        fResourceName = iResourceName;
        fType = iType;
    }

    public String getResourceName() {
        return fResourceName;
    }

    public byte getType() {
        return fType;
    }
}
