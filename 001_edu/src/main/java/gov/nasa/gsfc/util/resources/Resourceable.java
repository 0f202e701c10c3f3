package gov.nasa.gsfc.util.resources;

/**
 * An object that can be built from the values of a DataContainer, for example an entry of a
 * resource file read with {@link Resources#getDataValueAsResourceable}.
 */
public interface Resourceable {

    /** The keys under which an object's name and class are stored in its resources. */
    String NAME_PROPERTY = "Name";
    String CLASS_PROPERTY = "Class";

    /** Sets this object's state from the values of the container. */
    void initFromResources(DataContainer iResources);

    /** True when the object is to be filled from its resources as soon as it is made. */
    boolean isAutoInitialize();
}
