/*
 * Maps product names to classes and hands out one lazily created instance per class. Callers
 * register a name with add; get then looks up the class, returns the instance cached for it, or
 * builds one through its no-argument constructor and caches it. An unregistered name makes get
 * return null. Every public method synchronizes on the adapter, so registration and creation don't
 * interleave.
 */
package edu.belsavel.util.factory;

import edu.belsavel.utilities.factory.FactoryException;
import edu.belsavel.utilities.factory.Factory;
import java.util.HashMap;
import java.util.Map;

public abstract class FactoryAdapter implements Factory {

    private final Map fProducts = new HashMap();
    private final Map lProducts = new HashMap();

// PUBLIC INTERFACE METHODS

    public synchronized void add(String iProductName, Class iProductType) { getProducts().put(iProductName, iProductType); }

    public synchronized Object get(String iProductName) throws FactoryException {
        Class   lProductType = (Class)  getProducts().get(iProductName);
        Object  lProduct = null;

        if (lProductType != null) {
            // Instances are keyed by class, not by name, so two names bound to one class share an
            // instance, and removing a name leaves its instance cached.
            lProduct = lProducts.get(lProductType);

            if (lProduct == null) {
                try {
                    lProduct = lProductType.newInstance();
                } catch (IllegalAccessException lException) {
                    throw new FactoryException("Permission denied: " + lException.getMessage());
                } catch (InstantiationException lException) {
                    throw new FactoryException("Instantiation failed: " + lException.getMessage());
                }
                lProducts.put(lProductType, lProduct);
            }
        }

        return lProduct;
    }

// ACCESS METHODS

    protected Map getProducts() { return fProducts; }
    public synchronized boolean provides(String iProductName) { return getProducts().containsKey(iProductName); }

    public synchronized void remove(String iProductName) { getProducts().remove(iProductName); }

}
