package edu.belsavel.utilities.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * An abstract {@code FactoryAdapter} partially implements the {@link Factory}
 * interface.
 */
public abstract class FactoryAdapter implements Factory {

    /**
     * fProducts maps product names to classes. lProducts caches one instance per class, so names
     * that share a class also share an instance.
     */
    private final Map fProducts = new HashMap();
    private final Map lProducts = new HashMap();

    /**
     * Adds the indicated product to this factory.
     *
     * @param iProductName Name of the product.
     * @param iProductType Type of the product.
     */
    public synchronized void add ( String iProductName, Class iProductType ) {
        getProducts().put( iProductName, iProductType );
    }

    /**
     * Returns an instance of the indicated product. If an instance of the
     * indicated product has previously been created by this factory, that
     * instance will be returned.
     *
     * @param iProductName Name of the product.
     * @return Instance of the product.
     * @throws FactoryException Thrown if an instance cannot be created for
     *                          the product.
     */
    public synchronized Object get ( String iProductName )
            throws FactoryException {
        // An unknown name returns null rather than throwing.
        Class  lProductType = ( Class ) getProducts().get( iProductName );
        Object lProduct     = null;

        if  ( lProductType != null )  {
            // The cache is keyed by class rather than name. Re-adding a name with another class
            // yields a fresh instance, and remove leaves earlier instances cached.
            lProduct = lProducts.get( lProductType );

            if  ( lProduct == null )  {
                try  {
                    lProduct = lProductType.newInstance();
                }

                catch  ( IllegalAccessException lException )  {
                    throw new FactoryException( "Permission denied: " +
                            lException.getMessage() );
                }

                catch  ( InstantiationException lException )  {
                    throw new FactoryException( "Instantiation failed: " +
                            lException.getMessage() );
                }

                // Only created instances are cached. A failure throws before this line, so the
                // next call tries again.
                lProducts.put( lProductType, lProduct );
            }
        }

        return lProduct;
    }

    /**
     * Returns a {@code Map} of the available product names (keys) and product
     * types (values).
     *
     * @return Map of product names and types.
     */
    protected Map getProducts () {
        // Every operation goes through this method, so a subclass that overrides it replaces the
        // name table used by add, get, provides and remove.
        return fProducts;
    }

    /**
     * Indicates whether this factory will instantiate the indicated product.
     *
     * @param iProductName Name of the product.
     * @return {@code true} if instances of the product will be created;
     * {@code false} otherwise.
     */
    public synchronized boolean provides ( String iProductName ) {
        return getProducts().containsKey( iProductName );
    }

    /**
     * Causes this factory not to provide the indicated product.
     *
     * @param iProductName Name of the product.
     */
    public synchronized void remove ( String iProductName ) {
        getProducts().remove( iProductName );
    }

}
