package edu.belsavel.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * The <code>TypedListAdapter</code> mirrors <code>TypedCollectionAdapter</code>,
 * except that it maintains a list rather than simply a collection. To that end,
 * methods accessing the <code>Collection</code> reference also access the
 * <code>List</code> reference instead.
 *
 * @see TypedCollectionAdapter
 */
public abstract class TypedListAdapter<T> extends TypedCollectionAdapter<T> implements TypedList<T> {
    
    /*------------------------------------------------------------------------*
     | Constructors
     *------------------------------------------------------------------------*/
    /**
     * The <code>Type</code> of objects contained in this <code>List</code>.
     * Construction places an empty <code>Vector</code> as the backing
     * <code>List</code>.
     * 
     * @param iType
     *            the <code>Type</code> of the objects in this TypedListAdapter.
     */
    public TypedListAdapter( Class<T> iType ) {
	// The default backing is a Vector, so order is kept and duplicates are allowed.
	this( iType, new Vector<T>() );
    }

    /**
     * The <code>Type</code> and initial <code>List</code> for this
     * TypedListAdapter. The passed in list must contain the same generic type as
     * this <code>TypedList<T></code>.
     * 
     * @param iType
     *            the <code>Type</code> of the objects in this TypedListAdapter.
     */
    @SuppressWarnings("unchecked")
    public TypedListAdapter( Class<T> iType, List<T> iInitialList ) throws ClassCastException {
	// The list becomes the backing collection. getBackingList relies on it staying a List.
	super( iType, iInitialList );
    }

    
    /*------------------------------------------------------------------------*
     | Public methods
     *------------------------------------------------------------------------*/
	
    /**
     * Interface requirement for <code>TypedList</code>. This method first checks
     * the class of the input object, then forwards the addition to the existing
     * <code>List</code>.
     * 
     * @param iInsertionIndex
     * @param iObjectToAdd
     * @exception UnsupportedOperationException
     *                If the <code>add</code> operation is not supported by this
     *                <code>Collection</code>.
     * @exception ClassCastException
     *                If the class of the specified object is incompatible with
     *                this TypedList.
     * @exception IllegalArgumentException
     *                If some property of the specified object prevents it from
     *                being added to this <code>Collection</code>.
     * @exception IndexOutOfBoundsException
     *                If <code>iInsertionIndex</code> is out of range (<code>iInsertionIndex
     *                < 0 || iInsertionIndex > size()</code>).
     */
    public final void add( int iInsertionIndex, T iObjectToAdd ) throws ClassCastException, IllegalArgumentException, IndexOutOfBoundsException, UnsupportedOperationException {
	// Check the data types.
	if ( iObjectToAdd != null && !this.getType().isInstance( iObjectToAdd ) ) {
	    // Null skips the type check, as in add(T).
	    throw new ClassCastException( "Input type must be: " + this.getType().getName() + "." );
	}
		
	// The index is checked by the backing list after the type check, so a wrong type is reported
	// before a bad index.
	this.getBackingList().add( iInsertionIndex, iObjectToAdd );
    }

    /**
     * Adds all of the objects in the collection <code>iCollectionToAdd</code>
     * to this object, <i>if</i> they are all of the correct class. The
     * <code>addAll()</code> method is optional in the <code>Collection</code>
     * interface. This method throws an <code>ClassCastException</code>
     * <b>IF</b> the input <code>Collection</code> contains objects of a
     * different class than the <code>TypedListAdapter</code> <code>Class</code>
     * parameter T.
     * 
     * @param iInsertionIndex
     * @param iCollectionToAdd
     * @exception UnsupportedOperationException
     *                If the <code>addAll</code> operation is not supported by this
     *                collection.
     * @exception ClassCastException
     *                If the class of an element of the specified collection is
     *                incompatible with this collection.
     * @exception IllegalArgumentException
     *                If some property of an element of the specified collection prevents
     *                it from being added to this collection.
     * @throws IndexOutOfBoundsException
     *             If <code>iInsertionIndex</code> is out of range (<code>iInsertionIndex
     *                < 0 || iInsertionIndex > size()</code>).
     */
    @SuppressWarnings("unchecked")
    public final boolean addAll( int iInsertionIndex, Collection<? extends T> iCollectionToAdd) throws ClassCastException, IllegalArgumentException, IndexOutOfBoundsException, UnsupportedOperationException {			
	Iterator<?> iter = iCollectionToAdd.iterator();
		
	while ( iter.hasNext() ) {
	    // All elements are checked before any insertion. Unlike add(int, T), null elements are
	    // rejected.
	    if ( !this.getType().isInstance( iter.next() ) ) {
		throw new ClassCastException( "Input types must all be: " + this.getType().getName() + "." );
	    }
	}
		
	return this.getBackingList().addAll( iInsertionIndex, iCollectionToAdd );
    }

    /**
     * Gets an object from a <code>List</code>.
     * 
     * @param iIndexToGet
     * @return the <code>T</code> object in this <code>List</code> at the input
     *         index iIndexToGet.
     * @throws IndexOutOfBoundsException
     *             If <code>iIndexToGet</code> is outside of the range 
     *             (<code>iIndexToGet < 0 || iIndexToGet >= size()</code>).
     */
    public final T get( int iIndexToGet ) throws IndexOutOfBoundsException {
	return this.getBackingList().get( iIndexToGet );
    }
	
    /**
     * Returns the backing <code>List</code> of this TypedList.
     * 
     * @return the backing <code>List</code> for this TypedList.
     */
    @SuppressWarnings("unchecked")
    protected final List<T> getBackingList() {
	// The cast holds only while a List is the backing collection. If setBackingCollection is given
	// any other collection, calls here throw ClassCastException.
	return (List<T>)this.getBackingCollection();
    }

    /**
     * Implements the required <code>List</code> interface method.
     * 
     * @param iObjectToFind
     * @return the index of first occurrence of iObjectToFind in this List;
     *         <code>-1</code> if the object is not found.
     */
    public final int indexOf( Object iObjectToFind ) {
	return this.getBackingList().indexOf( iObjectToFind );
    }

    /**
     * Implements the required <code>List</code> interface method.
     * 
     * @param iObjectToFind
     * @return the index of last occurrence of iObjectToFind in this List;
     *         <code>-1</code> if the object is not found.
     */
    public final int lastIndexOf( Object iObjectToFind ) {
	return this.getBackingList().lastIndexOf( iObjectToFind );
    }
	
    /**
     * Returns an interator over this List.
     * 
     * @return the type safe iterator over this List.
     */
    public final ListIterator<T> listIterator() {
	// set and add on the returned iterator skip the type checks.
	return this.getBackingList().listIterator();
    }

    /**
     * Returns an iterator, starting at iIndexToList, into this List interface
     * extension.
     * 
     * @param iIndexToList
     * @return the type safe iterator over this List starting at iIndexToList
     * @throws IndexOutOfBoundsException
     *             If <code>iIndexToList</code> is out of range (<code>iIndexToList &lt; 0 || iIndexToList
     *             &gt; size()</code>).
     */
    public final ListIterator<T> listIterator( int iIndexToList ) throws IndexOutOfBoundsException {
	return this.getBackingList().listIterator( iIndexToList );
    }

    /**
     * Removes the object at index iIndexToRemove from this <code>List</code>.
     * 
     * @param iIndexToRemove
     * @return the object which was removed from the List at index
     *         iIndexToRemove
     * @throws IndexOutOfBoundsException
     *             If <code>iIndexToRemove</code> is out of range (<code>iIndexToRemove
     *                < 0 || iIndexToRemove >= size()</code>).
     * @throws UnsupportedOperationException
     *             if this implementation does not support the remove() operation.
     */
    public final T remove( int iIndexToRemove ) throws IndexOutOfBoundsException, UnsupportedOperationException {
	// An int argument selects this overload. To remove an Integer element by value, call
	// remove(Object).
	return this.getBackingList().remove( iIndexToRemove );
    }
	
    /**
     * Replaces the object at index iIndexToSet in this List with iNewObject.
     * 
     * @param iIndexToSet
     * @param iNewObject
     * @return the object which was replaced
     * @throws IndexOutOfBoundsException
     *             If <code>iIndexToSet</code> is out of range (<code>iIndexToSet
     *                < 0 || iIndexToSet >= size()</code>).
     * @throws IllegalArgumentException
     *             If some property of iNewObject prevents it from being added
     *             to this List.
     * @throws ClassCastException 
     *             If the class of the specified object is incompatible with this
     *             TypedList.
     * @throws UnsupportedOperationException
     *             if this implementation does not support the set() operation.
     */
    public final T set( int iIndexToSet, T iNewObject) throws ClassCastException, IllegalArgumentException, IndexOutOfBoundsException, UnsupportedOperationException {
	// Check the data types.
	if ( iNewObject != null && !this.getType().isInstance( iNewObject ) ) {
	    // Null skips the type check, as in add.
	    throw new ClassCastException( "Input type must be: " + this.getType().getName() + "." );
	}
		
	return this.getBackingList().set( iIndexToSet, iNewObject );
    }

    /**
     * Returns a list of all the objects from iStartingIndex, inclusive, to
     * iEndingIndex, exclusive.
     * 
     * @param iStartingIndex
     * @param iEndingIndex
     * @return the objects found between the indexes provided
     * @throws IndexOutOfBoundsException
     *             If <code>iStartingIndex</code> OR <code>iEndingIndex</code>
     *             is out of range (<code>iStartingIndex < 0 || iEndingIndex
     *                > size()</code>).
     */
    public final List<T> subList( int iStartingIndex, int iEndingIndex ) throws IndexOutOfBoundsException {
	// A view backed by this list. Writes through it skip the type checks and show up in this list.
	return this.getBackingList().subList( iStartingIndex, iEndingIndex );
    }
}
