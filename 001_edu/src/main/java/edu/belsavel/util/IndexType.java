/*
 * Defines three shared index kinds, each able to combine with another kind and to create the index
 * object used for it.
 */
package edu.belsavel.util;

import edu.belsavel.utilities.DiscreteIndex;
import edu.belsavel.utilities.ScalarIndex;
import edu.belsavel.utilities.WavelengthIndex;
import edu.belsavel.utilities.BlackboardIndex;

public abstract class IndexType {
    public static final IndexType SCALAR = new ScalarType();
    public static final IndexType DISCRETE = new DiscreteType();
    public static final IndexType SPECTRUM = new SpectrumType();
    
    public abstract IndexType compare(IndexType other);
    public abstract BlackboardIndex createIndex();
    
    static class ScalarType extends IndexType
    {
        public IndexType compare(IndexType other)
        {
            // A scalar yields to any other kind, so SCALAR.compare(SPECTRUM) is SPECTRUM.
            return other;
        }


        public BlackboardIndex createIndex() {
            return ScalarIndex.INSTANCE;
        }
    }
    
    static class DiscreteType extends IndexType
    {
        public IndexType compare(IndexType other)
        {
            // A discrete kind keeps itself whatever the argument, so DISCRETE.compare(SPECTRUM) is
            // DISCRETE; between two non-scalar kinds the receiver wins.
            return this;
        }


        public BlackboardIndex createIndex() {
            // Unlike the scalar kind, which hands back one shared index, a new index is created on
            // every call.
            return new DiscreteIndex();
        }
    }
        
    static class SpectrumType extends IndexType
    {
        public IndexType compare(IndexType other)
        {
            return this;
        }
        

        public BlackboardIndex createIndex() {
            return new WavelengthIndex();
        }
    }

}
