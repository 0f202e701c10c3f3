/*
 * Holds an array of blackboard locations addressed by DiscreteIndex, with one child location per
 * slot. initFromXml must run before activate. It reads the name, the element class, and either a
 * fixed size or the name of an enumeration. activate then resolves the enumeration on the board,
 * creates one child of the element class per slot and registers this object as a watcher of each
 * child. Reads and writes with a DiscreteIndex go to the child at that position using ScalarIndex,
 * and change events from the children are passed on to this location's own watchers.
 */
package edu.belsavel.utilities;

import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;

import org.jdom2.Element;

public class IndexedLocation extends BlackboardAbstractLocation implements BlackboardWatcher {
	private BlackboardLocation[] locations;
	private String enumerationName;
	private IndexingScheme scheme;
	private int size;
	private Class elementClass;
	private Blackboard board;

	public IndexedLocation() {}

	public IndexType getIndexType() {
		return IndexType.DISCRETE;
	}

	public IndexingScheme getIndexingScheme() {
		return scheme;
	}

	public void initFromXml( Element element ) {
		//set name
		name = element.getChildText( "Name" );
		if( name == null ) System.out.println("[IndexedLocation.initFromXml] getChildText (Name) returned null." );
		//set scheme fields
		enumerationName = element.getChildText( "Index" );
		// Without an Index element the slots are unnamed and the Size text gives the count; for
		// example, Size 3 yields a numeric scheme of three slots. With an Index element, scheme
		// and size stay unset until activate.
		if( enumerationName == null ) {
			// Elements are unnamed, set size.
			String sizeString = element.getChildText( "Size" );
			size = Integer.parseInt( sizeString );
			scheme = new NumericIndexingScheme( size );
		}
		String elementClassName = element.getChildText( "ElementClass" );
		try {
			elementClass = Class.forName( elementClassName );
		 }
		catch ( ClassNotFoundException e ) {
		    System.out.println("[IndexedLocation.initFromXml] Invalid element class name.");
		}
		calculator = parseCalculator( element );
	}

	/**
	 * Keeps the board so that setValue can take its event lock.
	 */
	public void activate( Blackboard board ) {
		this.board = board;
		if( enumerationName != null ) {
			// Enumerated index
			scheme = board.getEnumeration( enumerationName );
			size = scheme.getSize();
		}
		// At this point we have size
		locations = new BlackboardLocation[size];

		for( int i=0;i<locations.length;i++ ) {
			BlackboardLocation next = null;
			try {
				// newInstance needs a public no-argument constructor on the element class.
				next = (BlackboardLocation) elementClass.newInstance();
			 }
			catch ( Exception e ) {
			    System.out.println("[IndexedLocation.activate] Unable to create array elements.");
			}
			locations[i] = next;
			// Each child gets its own position as its index, and watching it lets blackboardChange
			// pass its events on.
			locations[i].setIndex( new DiscreteIndex( i ));
			locations[i].addWatcher( this );
		}

		// The calculator comes from parseCalculator in initFromXml; it is given this location's
		// name before being added to the board.
		if( calculator != null ) {
			calculator.setName( name );
			board.addCalulator( calculator );
		}
	}

	public void clear() {
	}

	 public void setValue( BlackboardIndex iIndex, double newValue ) {
	 	// The child is written between requestEventLock and releaseEventLock, and the state that
	 	// the request returned is handed back on release.
	 	Object lockState = board.requestEventLock();
	 	DiscreteIndex i = ( DiscreteIndex )iIndex;
	 	locations[i.getValue()].setValue( ScalarIndex.INSTANCE, newValue );
	 	board.releaseEventLock( lockState );
	}

	public void setValue( BlackboardIndex iIndex, Object newValue ) {
		Object lockState = board.requestEventLock();
	 	DiscreteIndex i = ( DiscreteIndex )iIndex;
	 	locations[i.getValue()].setValue( ScalarIndex.INSTANCE, newValue );
		board.releaseEventLock( lockState );
	}

	/**
	 * Setting by index name is not supported; does nothing.
	 */
	public void setValue( String indexName, double newValue ) {
	}

	public double getDoubleValue( BlackboardIndex iIndex ) {
		DiscreteIndex i = ( DiscreteIndex )iIndex;
		return locations[i.getValue()].getDoubleValue( ScalarIndex.INSTANCE );
	}

	public String getStringValue( BlackboardIndex iIndex ) {
		DiscreteIndex i = ( DiscreteIndex )iIndex;
		return locations[i.getValue()].getStringValue( ScalarIndex.INSTANCE );
	}

	/**
	 * The size of the array of locations represented by this instance.
	 */
	public int size() {
	    return size;
	}

	/**
	 * Called when one of the element locations changes; forwards the event
	 * to this location's watchers.
	 */
	public void blackboardChange( BlackboardEvent event ) {
	    notifyWatchers( event );
	}


	public boolean hasPriority() {
		return false;
	}

	 /**
	  * The scheme turns the name into the numeric slot that picks the child.
	  */
	 public BlackboardLocation getLocation( String index ) {
		int numericalIndex = scheme.getIndex( index);
		return locations[numericalIndex];
	 }

	public void dumpContents() {
		dumpContents( System.out );
	}

	public void dumpContents( PrintStream out ) {
		// Prints one line per slot with its string value, then a blank line.
		for( int i = 0; i < size(); i++ ) out.println( "    [" + i + "] " + getStringValue( new DiscreteIndex( i)));
		out.println();
	}
}
