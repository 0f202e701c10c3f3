package edu.belsavel.utilities.factory;

/**
 * A {@code Factory} provides instances of product types.
 */
public interface Factory {
    /**
     * Adds the indicated product to this factory.
     *
     * @param iProductName Name of the product.
     * @param iProductType Type of the product.
     */
    void add(String iProductName, Class iProductType);

    /**
     * Returns an instance of the indicated product.
     *
     * @param iProductName Name of the product.
     * @return Instance of the product.
     * @throws FactoryException Thrown if an instance cannot be created for
     *                          the product.
     */
    Object get(String iProductName) throws FactoryException;

    /**
     * Indicates whether this factory will instantiate the indicated product.
     *
     * @param iProductName Name of the product.
     * @return {@code true} if instances of the product will be created;
     * {@code false} otherwise.
     */
    boolean provides(String iProductName);

    /**
     * Causes this factory not to provide the indicated product.
     *
     * @param iProductName Name of the product.
     */
    void remove(String iProductName);

}
