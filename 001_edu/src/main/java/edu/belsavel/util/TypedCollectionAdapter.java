package edu.belsavel.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This abstract class is used to conveniently implement a type safe collection.  The
 * adapter simply implements all of the methods of the <code>Collection</code>
 * interface by referring to the target <code>Collection</code>.  It is up to the
 * deriving type to ensure that the target <code>Collection</code> does not go out of
 * the scope of this adapter and that the <code>Type</code> of the <code>Collection</code>
 * remains the <code>Class</code> of the adapter.
 * 
 * Protected methods on this adapter only allow for changing of the target
 * <code>Collection</code> or of the Class of the adapter, but any changes to
 * <code>Collection</code> must be type safe.  Therefore, a
 * <code>ClassCastException</code> will be thrown if any objects on an incompatible
 * <code>Type</code> are found after setting the <code>Type</code> or backing
 * <code>Collection</code>.
 */
public abstract class TypedCollectionAdapter<T> implements TypedCollection<T> {
    /** The <code>Collection</code> backing this adapter. */
    private Collection<T> fCollection = null;

    /** The classtype of this <code>TypedCollection</code>. */
    private Class<T> fType = null;
	
    /*------------------------------------------------------------------------*
     | Constructors 
     *------------------------------------------------------------------------*/
	
    /**
     * The givenType of objects contained in this adapter. Construction places an
     * empty <code>HashSet</code> as the backing <code>Collection</code>.
     * 
     * @param iType
     *            the <code>Type</code> of this <code>Collection</code>.
     */
    public TypedCollectionAdapter( Class<T> iType ) {
	// The default backing is a HashSet, so duplicates collapse and insertion order is not kept.
	this( iType, new HashSet<T>() );
    }

    /**
     * This constructor provides control over the class of
     * <code>TypedCollection</code> instantiated by the derived class. If any
     * <code>T</code> does not match class iType, a
     * <code>ClassCastException</code> is thrown. When constructed this way,
     * the <code>Collection<T></code> reference (i.e. <code>HashSet<T></code>)
     * MUST be generically compatible with (i.e. the same as) the
     * <code>TypedCollection</code> reference.
     * 
     * @param iType
     *            the <Class> of objects which is to be contained in this <code>Collection</code>.
     * @param iInitialCollection
     *            the Collection to be used as the backing Collection for this adapter.
     * @throws ClassCastException
     *             thrown if any element does not match class iType.
     */
    @SuppressWarnings("unchecked")
    public TypedCollectionAdapter( Class<T> iType, Collection<T> iInitialCollection ) throws ClassCastException {
	super();

	// fType is still null here, so setBackingCollection skips its element check. setType on the
	// next line then checks every element of the initial collection. Either way each element is
	// checked once, and a mismatch makes the constructor throw ClassCastException.
	this.setBackingCollection( iInitialCollection );
	this.setType( iType );
    }

    /*------------------------------------------------------------------------*
     | Public methods
     *------------------------------------------------------------------------*/
		
    /**
     * Interface requirement for TypedCollection. This method first checks the type of
     * the input object, then forwards the call to the existing fCollection. If the
     * object does not match the type, a ClassCastException will be thrown.
     * 
     * @param iObjectToAdd
     *            the object to add.
     * @exception UnsupportedOperationException
     *                thrown if an add operation is not supported by the backing
     *                <code>Collection</code>.
     * @exception ClassCastException
     *                thrown if the input object is not of class <code>T</code>.
     * @exception IllegalArgumentException
     *                thrown if some aspect of iObjectToAdd prevents it from being
     *                added to this Collection.
     */
    public final boolean add( T iObjectToAdd ) throws ClassCastException, IllegalArgumentException, UnsupportedOperationException {
	// Null skips the type check. Whether it is stored is up to the backing collection; a HashSet
	// accepts one null.
	if ( iObjectToAdd != null && !this.getType().isInstance( iObjectToAdd ) ) {
	    throw new ClassCastException( "Input type must be: " + this.getType().getName() + "." );
	}

	// Call the backing collection's add method.
	return this.getBackingCollection().add( iObjectToAdd );
    }

    /**
     * Adds all of the objects in the collection <code>iCollectionToAdd</code> to 
     * this object, <i>if</i> they are all of the correct type. The 
     * <code>addAll()</code> method is optional in the <code>Collection</code> 
     * interface. The types of all objects in the input <code>Collection</code> are 
     * checked for correctness, and a <code>ClassCastException</code> is thrown
     * if <i>any</i> of the objects in <code>iCollectionToAdd</code> are of an
     * incompatible type.  Otherwise, the underlying <code>Collection</code>'s
     * <code>addAll()</code> is called.
     * 
     * @param iCollectionToAdd
     *            the collection to add.
     * @return <code>true</code> if this collection changed as a result of the
     *            call.
     * @exception UnsupportedOperationException
     *                thrown if the <code>addAll()</code> method is not
     *                supported by the <code>Collection</code> implementation
     *                backing this adapter.
     * @exception ClassCastException
     *                thrown if the class of an element of iCollectionToAdd
     *                prevents it from being added to this <code>Collection</code>.
     * @exception IllegalArgumentException
     *                thrown if some aspect of an element of the input Collection
     *                prevents it from being added to this <code>Collection</code>.
     */
    public final boolean addAll( Collection<? extends T> iCollectionToAdd) throws ClassCastException, IllegalArgumentException, UnsupportedOperationException {
	// Every element is checked before any is added, so one bad element leaves this collection
	// unchanged. Unlike add, a null element fails here, because isInstance(null) is false.
	Iterator<?> iter = iCollectionToAdd.iterator();
	
	while ( iter.hasNext() ) {
	    Object lNextObjectToAdd = iter.next();		
	    if ( !this.getType().isInstance( lNextObjectToAdd ) ) {
		throw new ClassCastException( "Input types must all be: " + this.getType().getName() + "." );
	    }
	}

	// Call the backing collection's addAll method.
	return this.getBackingCollection().addAll( iCollectionToAdd );
    }

    /**
     * Clears the all of the values in this <code>TypedCollection</code>.
     * The <code>clear()</code> method is optional in the <code>Collection</code>
     * interface.
     * 
     * @exception UnsupportedOperationException
     *                thrown if the <code>clear()</code> operation is not
     *                supported by this Collection.
     */
    public final void clear() throws UnsupportedOperationException {
	// No type is involved, so the backing collection's own clear runs directly.
	this.getBackingCollection().clear();
    }

    /**
     * Checks a Collection for the existence of a input object.
     * 
     * @param iObjectToCheck
     *            the object to check.
     * @return <code>true</code> if this TypedCollection contains iObjectToCheck.
     */
    public final boolean contains( Object iObjectToCheck ) {
	// No type check. An object of any class simply yields false unless the backing collection says
	// otherwise.
	return this.getBackingCollection().contains( iObjectToCheck );
    }
	
    /**
     * Checks a Collection for the existence of all of the objects in an input
     * Collection.
     * 
     * @param iCollectionToCheck
     *            the collection to check for containment in this TypedCollection.
     * @return <code>true</code> if this collection contains the input collection. This
     *         behavior conforms to the
     *         java.util.Collection#containsAll(java.util.Collection) JavaDoc.
     */
    public final boolean containsAll( Collection<?> iCollectionToCheck ) {
	return this.getBackingCollection().containsAll( iCollectionToCheck );
    }

    /**
     * Checks for equality between calling content and the input object.
     * 
     * @param iObjectToCompare
     *            the object to check for equality with this TypedCollection.
     * @return <code>true</code> if the backing collection equals iObjectToCompare.
     */
    public final boolean equals( Object iObjectToCompare ) {
	// Compares the backing collection with the argument. The argument may be any collection, and
	// the backing collection's equals decides the result.
	return this.getBackingCollection().equals( iObjectToCompare );
    }

    /*------------------------------------------------------------------------*
     | Get/Set methods
     *------------------------------------------------------------------------*/
	
    /**
     * Returns the backing <code>Collection</code> of this TypedCollection.
     * 
     * @return the backing Collection for this TypedCollection.
     */
    protected final Collection<T> getBackingCollection() {
	// Live reference. Changes made through it skip the type checks in add and addAll.
	return fCollection;
    }

    /**
     * Returns the <code>Class</code> of the objects contained within this
     * <code>TypedCollection</code>.
     * 
     * @return the Class type which all objects in the collection are warranted to be
     *         of or extend.
     */
    public final Class<T> getType() {
	return fType;
    }

    /*------------------------------------------------------------------------*
     | Simple interface methods
     *------------------------------------------------------------------------*/
	
    /**
     * Returns the hashcode of this <code>TypedCollection</code>.
     * 
     * @return the hashcode of the backing collection.
     */
    public final int hashCode() {
	// Delegates like equals, so equal collections hash alike.
	return this.getBackingCollection().hashCode();
    }

    /**
     * Checks a <code>Collection</code> for the number of elements contained within.
     * 
     * @return <code>true</code> if the TypedCollection contains no objects.
     */
    public final boolean isEmpty() {
	return this.getBackingCollection().isEmpty();
    }

    /**
     * Iterator interface requirement for TypedCollection. Returns the iterator of
     * the backing collection.
     */
    public final Iterator<T> iterator() {
	// The backing iterator's remove works here. Removing never needs a type check.
	return this.getBackingCollection().iterator();
    }

    /**
     * Removes an element from a <code>Collection</code>.
     * 
     * @param iObjectToRemove
     *            the object to remove from this TypedCollection.
     * @exception UnsupportedOperationException
     *                thrown if the backing <code>Collection</code> does not support this
     *                operation.
     * @return true if iObjectToRemove was contained in this collection.
     */
    public final boolean remove( Object iObjectToRemove ) throws UnsupportedOperationException {
	return this.getBackingCollection().remove( iObjectToRemove );
    }

    /**
     * Removes all of the elements of the input <code>Collection</code> from a
     * <code>TypedCollection</code>.
     * 
     * @param iCollectionToRemove
     *            the collection to remove from this TypedCollection.
     * @return <code>true</code> if the TypedCollection changed as a result of move
     *         operation as per the
     *         <code>java.util.Collection#removeAll(java.util.Collection)</code>
     *         JavaDoc.
     * @exception UnsupportedOperationException
     *                if the removeAll() operation is not supported by this
     *                Collection.
     */
    public final boolean removeAll( Collection<?> iCollectionToRemove ) throws UnsupportedOperationException {
	return this.getBackingCollection().removeAll( iCollectionToRemove );
    }

    /**
     * Implements the required <code>Collection</code> interface method by
     * forwarding to the backing collection.
     * 
     * @param iCollectionToRetain
     *            the collection to retain.
     * @return <code>true</code> if the TypedCollection changed as a result of the
     *         operation as per the
     *         <code>Collection#retainAll(java.util.Collection)</code> JavaDoc.
     * @exception UnsupportedOperationException
     *                if the retainAll() operation is not supported by the backing
     *                collection.
     */
    public final boolean retainAll( Collection<?> iCollectionToRetain ) throws UnsupportedOperationException {
	return this.getBackingCollection().retainAll( iCollectionToRetain );
    }
	
    /**
     * Sets the backing <code>Collection</code> for the target object types implicit in
     * this adapter. This method throws an <code>ClassCastException</code> <b>IF</b>
     * the input <code>Collection</code> already contains objects of a different type
     * than the <code>TypedCollection</code> <code>Class</code> parameter T.
     * 
     * @param iNewCollection the new Collection to back this adapter.
     * @exception ClassCastException
     *                thrown if <code>Collection</code> already contains
     *                different type objects. It is up to the deriving implementation
     *                to decide what to do with the underlying collection if an
     *                exception is thrown when calling this method.
     */
    @SuppressWarnings("unchecked")
    protected final void setBackingCollection( Collection<T> iNewCollection ) throws ClassCastException {
	// Skipped while fType is null, during construction. setType performs the check then.
	if ( this.getType() != null ) {
	    Iterator<T> iter = iNewCollection.iterator();
			
	    while ( iter.hasNext() ) {
		Object lObject = iter.next();
		// A null element fails isInstance, so it is rejected here.
		if ( !this.getType().isInstance( lObject ) ) {
		    throw new ClassCastException( "Input types must all be: " + this.getType().getName() + "." );
		}
	    }
	}
		
	// Stored by reference, not copied. Later changes to iNewCollection made elsewhere show through
	// this adapter. On a failed check the old collection stays in place.
	fCollection = iNewCollection;
    }

    /**
     * Sets the <code>Class</code> type which this adapter warrants all objects to be
     * instances of or extend. If the backing <code>Collection</code> contains any
     * objects that are not instances of this type or extensions from this type, then a
     * <code>ClassCastException</code> will be thrown.
     * 
     * @param iNewType
     *            the new Type for this adapter.
     * @exception ClassCastException
     *                thrown if a backing <code>Collection</code> already exists
     *                and contains objects of a type which is incompatible with
     *                iNewType.
     */
    protected final void setType( Class<T> iNewType ) throws ClassCastException {
	if ( this.getBackingCollection() != null ) {
	    Iterator<T> iter = this.getBackingCollection().iterator();

	    while( iter.hasNext() ) {
		// A null element fails isInstance, so setType throws when the backing collection holds
		// null.
		if ( !iNewType.isInstance( iter.next() ) ) {
		    throw new ClassCastException( "This collection contains types incompatible with " + iNewType.getName() + "." );
		}
	    }
	}
		
	// Assigned only after every element passed, so a failed check leaves the old type.
	fType = iNewType;
    }

    /**
     * Check the size of a <code>Collection</code>.
     * 
     * @return the number of objects in the TypedCollection.
     */
    public final int size() {
	return this.getBackingCollection().size();
    }

    /**
     * Converts a <code>Collection</code> to an <code>Object[]</code> array. If
     * the <code>TypedCollection</code> is empty, this method will return an empty
     * (i.e. <code>size()== 0</code>) object array.
     * 
     * @return an Object[] representation of the TypedCollection.
     */
    public final Object[] toArray() {
	return this.getBackingCollection().toArray();
    }

    /**
     * Converts a TypedCollection to an array of the runtime type of the input array,
     * as per the <code>java.util.Collection#toArray(Object[])</code> JavaDoc.
     * 
     * @param iReturnType
     *             the given Type of the array that will be returned from this
     *             interface method.
     * @return an array containing the objects of this Collection.
     */
    public final <S> S[] toArray( S[] iReturnType ) throws ArrayStoreException {
	// The backing collection throws ArrayStoreException when S is not a supertype of the stored
	// elements.
	return this.getBackingCollection().toArray( iReturnType );
    }

    /**
     * Composites a human readable <code>String</code> representation of this
     * TypedCollection.
     * 
     * @return a human readable <code>String</code> representation of this TypedCollection.
     */
    public String toString() {
	return this.getBackingCollection().toString();
    }
}
