package edu.belsavel.utilities;

/**
 * This abstract class serves as a base class for extensions of
 * ExpressionElement representing formulas which have array-valued results.
 * The IndexType is thought of in terms of the level of complication required
 * to express the index.  A scalar index is the least complex, followed
 * by discrete indexes, i.e., those that can be enumerated. Spectrum or other
 * complex indexes are considered to be most complex.
 * There are static instances for each subclass.  Each class also has a
 * factory to construct indexes of their type.
 * As an example, if an expression is of a type that has discrete
 * indexes (i.e., it can be expressed as an array with distinct elements),
 * then it should return DISCRETE from its getIndexType method.
 *
 * @see ExpressionElement
 * @see BlackboardIndex
 */

public abstract class IndexType {
	/**
	 * Shared singletons. Callers compare against them by identity (e.g. != IndexType.SCALAR), so
	 * the nested types are not meant to be instantiated again.
	 */
	public static final IndexType SCALAR = new ScalarType();
	public static final IndexType DISCRETE = new DiscreteType();
	public static final IndexType SPECTRUM = new SpectrumType();


	/**
	 * Returns the most complex of the two indexes.
	 *
	 * @param iIndex the IndexType to compare this one to.
	 */
	public abstract IndexType compare( IndexType iIndex );


	/**
	 * A factory to created the corresponding index class.
	 */
	public abstract BlackboardIndex createIndex();


	//
	// ScalarType
	//

	static class ScalarType extends IndexType {
		public IndexType compare( IndexType iIndex ) {
			// Scalar is the least complex, so the other type always wins: SCALAR.compare(x) is x.
			return iIndex;
		}

		public BlackboardIndex createIndex() {
			// Scalar indexes share one instance, while the other types build a new index on every
			// call.
			return ScalarIndex.INSTANCE;
		}
	}


	//
	// DiscreteType
	//

	static class DiscreteType extends IndexType {
		public IndexType compare( IndexType iIndex ) {
			return this;
		}

		public BlackboardIndex createIndex() {
			return new DiscreteIndex();
		}
	}


	//
	// SpectrumType
	//

	static class SpectrumType extends IndexType {
		public IndexType compare( IndexType iIndex ) {
			// Spectrum is the most complex, so it is returned whatever the argument.
			return this;
		}

		public BlackboardIndex createIndex() {
			return new WavelengthIndex();
		}
	}
}
