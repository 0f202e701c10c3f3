/*
 * Wraps the Swing DefaultListModel so that each element given to add, addElement, insertElementAt,
 * set or setElementAt is checked against a class fixed at construction. Each of these overrides
 * calls checkType first and only then hands off to the inherited method, so a rejected element
 * leaves the list unchanged. The main method works as a test: it fills a String model, shows it in
 * a JList, then runs the bad-index and wrong-type paths and prints each exception it catches.
 */
package edu.belsavel.utilities;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * It is a "fixed-type" extension to the JFC object DefaultListModel.
 * With it, set, insert, and add operations can be made type-safe.  That
 * is, the overridden methods of the inherited API throw a runtime
 * <code>IllegalArgumentException</code> if the elements given are null or not
 * of the type, or a subclass of the type, given to the constructor.
 */

public class FixedTypeListModel extends DefaultListModel {
	/**
	 * Class that every element must be an instance of; a constructor sets it once and getType
	 * reads it.
	 */
	Class fType = null;


	public FixedTypeListModel() {
		// With Object.class any non-null element passes the check, so this model rejects only
		// null.
		fType = Object.class;
	}


	public FixedTypeListModel( Class iType ) {
		fType = iType;
	}


	//
	// Queries.
	//

	public final Class getType() {return fType;}


	//
	// Helpers.
	//

	protected final void checkType( Object iObject ) throws IllegalArgumentException {
		// isInstance also accepts subclasses, so a model built with Number.class takes both
		// Integer and Double; null fails here whatever the type is.
		if( iObject==null || !getType().isInstance( iObject )) {
			throw new IllegalArgumentException( "Input object must be of type "+getType().getName() );
		}
	}


	//
	// List modification.
	//

	public void add( int iIndex, Object iElement) throws ArrayIndexOutOfBoundsException, IllegalArgumentException {
		// The type check runs before the index is used, so a wrong-type element at a bad index
		// throws IllegalArgumentException rather than ArrayIndexOutOfBoundsException.
		checkType( iElement );
		super.add( iIndex, iElement );
	}


	public void addElement( Object iObject ) throws IllegalArgumentException {
		checkType( iObject );
		super.addElement( iObject );
	}


	public void insertElementAt( Object iObject, int iIndex ) throws ArrayIndexOutOfBoundsException, IllegalArgumentException {
		checkType( iObject );
		super.insertElementAt( iObject, iIndex );
	}


	public Object set( int iIndex, Object iElement ) throws ArrayIndexOutOfBoundsException, IllegalArgumentException {
		Object lPreviousObject = null;
		checkType( iElement );
		// The element that was replaced comes back from the superclass; a bad index throws from
		// super.set only after the type has passed.
		lPreviousObject = super.set( iIndex, iElement );
		return lPreviousObject;
	}


	public void setElementAt( Object iObject, int iIndex ) throws ArrayIndexOutOfBoundsException, IllegalArgumentException {
		checkType( iObject );
		super.setElementAt( iObject, iIndex );
	}


	//
	// Unit test.
	//

	public static void main( String[] iArguments ) {
		// From here on, only String elements are accepted.
		FixedTypeListModel lStrings = new FixedTypeListModel( String.class );

		System.out.println( "Making list..." );
		lStrings.addElement( "First   Element" );
		lStrings.addElement( "Second  Element" );
		lStrings.addElement( "Third   Element" );
		lStrings.addElement( "Fourth  Element" );
		lStrings.addElement( "Fifth   Element" );
		lStrings.addElement( "Sixth   Element" );
		lStrings.addElement( "Seventh Element" );
		lStrings.addElement( "Eighth  Element" );
		lStrings.addElement( "Nineth  Element" );
		lStrings.addElement( "Tenth   Element" );
		JFrame lFrame = new JFrame();
		lFrame.getContentPane().add( new JScrollPane( new JList( lStrings )));
		lFrame.pack();
		lFrame.setVisible( true );
		lFrame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

		System.out.println( "" );
		System.out.println( "Inserting strings at index 7 and 4..." );
		// With ten elements, index 7 holds "Eighth  Element", so the new string goes in just
		// before it. The add at 4 then goes before "Fifth   Element", which leaves twelve
		// elements.
		lStrings.insertElementAt( "Element between 7 and 8", 7 );
		lStrings.add( 4, "Element between 4 and 5" );
		System.out.println( "...strings inserted okay." );

		System.out.println( "" );
		System.out.println( "Setting strings at index 1 and 3..." );
		// Both inserts were above index 3, so index 1 still holds "Second  Element" and index 3
		// holds "Fourth  Element".
		lStrings.set( 1, "New second element" );
		lStrings.setElementAt( "New fourth element", 3 );
		System.out.println( "...strings set okay." );

		System.out.println( "" );
		System.out.println( "Add at bad index with insertElementAt..." );
		try {
			// The list has twelve elements, so index 99 is past the end and the superclass throws
			// before anything changes.
			lStrings.insertElementAt( "One Hundreth Element", 99 );
		}
		catch( ArrayIndexOutOfBoundsException iException ) {
			System.out.println( "Could not add element:" );
			System.out.println( "\t"+iException.getMessage() );
		}

		System.out.println( "" );
		System.out.println( "Add at bad index with add..." );
		try {
			lStrings.add( 999, "One Thousandth Element" );
		}
		catch( ArrayIndexOutOfBoundsException iException ) {
			System.out.println( "Could not add element:" );
			System.out.println( "\t"+iException.getMessage() );
		}

		System.out.println( "" );
		System.out.println( "Set at bad index with set..." );
		try {
			lStrings.set( 9999, "Ten Thousandth Element" );
		}
		catch( ArrayIndexOutOfBoundsException iException ) {
			System.out.println( "Could not set element:" );
			System.out.println( "\t"+iException.getMessage() );
		}

		System.out.println( "" );
		System.out.println( "Set at bad index with setElementAt..." );
		try {
			lStrings.setElementAt( "One Hundred Thousandth Element", 99999 );
		}
		catch( ArrayIndexOutOfBoundsException iException ) {
			System.out.println( "Could not set element:" );
			System.out.println( "\t"+iException.getMessage() );
		}

		System.out.println( "" );
		System.out.println( "Adding Integer object with addElement..." );
		try {
			// The int 0 is autoboxed to an Integer, which checkType rejects.
			lStrings.addElement( 0 );
		}
		catch( IllegalArgumentException iException ) {
			System.out.println( "Could add not Integer:" );
			System.out.println( "\t"+iException.getMessage() );
		}

		System.out.println( "" );
		System.out.println( "Adding Integer object with add..." );
		try {
			// Index 5 is valid here, so the exception comes only from the type check.
			lStrings.add( 5, 0 );
		}
		catch( IllegalArgumentException iException ) {
			System.out.println( "Could add not Integer:" );
			System.out.println( "\t"+iException.getMessage() );
		}

		System.out.println( "" );
		System.out.println( "Adding Integer object with insertElementAt..." );
		try {
			lStrings.insertElementAt( 0, 5 );
		}
		catch( IllegalArgumentException iException ) {
			System.out.println( "Could add not Integer:" );
			System.out.println( "\t"+iException.getMessage() );
		}

		System.out.println( "" );
		System.out.println( "Set Integer object with setElementAt..." );
		try {
			lStrings.setElementAt( 0, 5 );
		}
		catch( IllegalArgumentException iException ) {
			System.out.println( "Could set Integer:" );
			System.out.println( "\t"+iException.getMessage() );
		}

		System.out.println( "" );
		System.out.println( "Set Integer object with set..." );
		try {
			lStrings.set( 5, 0 );
		}
		catch( IllegalArgumentException iException ) {
			System.out.println( "Could set Integer:" );
			System.out.println( "\t"+iException.getMessage() );
		}

		System.out.println( "" );
		System.out.println( "Show toString() for the list just for fun..." );
		// Prints the elements in order, showing the inserts and replacements made above.
		System.out.println( lStrings.toString() );
	}
}
