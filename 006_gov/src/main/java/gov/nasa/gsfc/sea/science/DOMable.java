package gov.nasa.gsfc.sea.science;

/**
 * An object that can write itself as an XML element, to be read back by its Element constructor.
 */
public interface DOMable {
}
