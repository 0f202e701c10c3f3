package gov.nasa.gsfc.util.resources;

/**
 * An object that can be built from the values of a DataContainer, for example an entry of a
 * resource file read with {@link Resources#getDataValueAsResourceable}.
 */
public interface Resourceable {

    /** Sets this object's state from the values of the container. */
    void initFromResources(DataContainer iResources);

    /** True when the object is to be filled from its resources as soon as it is made. */
    boolean isAutoInitialize();
}
