package edu.belsavel.utilities.blackboard;

import edu.belsavel.utilities.Blackboard;
import edu.belsavel.utilities.BlackboardAbstractLocation;
import edu.belsavel.utilities.BlackboardEvent;
import edu.belsavel.utilities.BlackboardIndex;
import edu.belsavel.utilities.BlackboardLocation;
import edu.belsavel.utilities.BlackboardWatcher;
import edu.belsavel.utilities.IndexType;
import edu.belsavel.utilities.expression.IndexingScheme;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * A location that forwards to one of several other locations, chosen by the
 * value of a switch location.
 */
public class SwitchLocation extends BlackboardAbstractLocation
	implements BlackboardWatcher
	{
	private Blackboard board;
	private String switchLocation;
	private HashMap cases;
	private String currentLocationName;
	private BlackboardLocation currentLocation;
	private IndexType indexType;

	/**
	 * Reads the name, the switch location and the cases from the XML.
	 */
	public void initFromXml(Element element)
		{
		name = element.getChildText("Name");
		if (name == null)
			System.out.println("[IndexedLocation.initFromXml] getChildText (Name) returned null.");
		indexType = null;

		switchLocation = element.getChildText("SwitchLocation");
		cases = new HashMap();

		List caseList = element.getChildren("Case");
		for (Iterator iterator = caseList.iterator(); iterator.hasNext();)
			{
			Element nextCase = (Element) iterator.next();
			processCase(nextCase);
			}
		}

	/**
	 * Each Value maps to a location name. A duplicate Value replaces the earlier case.
	 */
	private void processCase(Element nextCase)
		{
		String value = nextCase.getChildText("Value");
		String location = nextCase.getChildText("Location");
		cases.put(value,location);
		}


	/**
	 * Watches the switch value, determines the index type from the case
	 * locations and selects the current location.
	 */
	public void activate(Blackboard blackboard)
		{
		board = blackboard;

		// First thing we do is watch the switch value
		board.watchBlackboard(switchLocation, new SwitchHandler());

		evaluateIndexType();
		updateCurrent();
		}

	private void evaluateIndexType()
		{
		// Loop through the possible case locations
		Collection values = cases.values();
		Iterator iterator = values.iterator();
		while (iterator.hasNext())
			{
			String s = (String) iterator.next();
			BlackboardLocation next = board.getLocation(s);
			next.activate(board);
			IndexType newType = next.getIndexType();
			if (indexType == null)
				indexType = newType;
			else
				indexType = newType.compare(indexType);
			}
		}

	/**
	 * Selects the location for the current switch value and watches it.
	 */
	private void updateCurrent()
		{
		// First, unwatch the old one
		if (currentLocation != null)
			currentLocation.removeWatcher(this);

		String value = board.getString(switchLocation);
		currentLocationName = (String) cases.get(value);
		currentLocation = board.getLocation(currentLocationName);
		currentLocation.addWatcher(this);
		}

	/**
	 * Basically not supported.
	 */
	public void clear()
		{
		}

	/**
	 * The switch location cannot be set with an index.
	 */
	public void setValue(BlackboardIndex index, double newValue)
		{
		}

	/**
	 * The switch location cannot be set with an index.
	 */
	public void setValue(BlackboardIndex index, Object newValue)
		{
		}

	public double getDoubleValue(BlackboardIndex index)
		{
		return(currentLocation.getDoubleValue(index));
		}

	public String getStringValue(BlackboardIndex index)
		{
		return(currentLocation.getStringValue(index));
		}

	/**
	 * Gets the general index type.
	 */
	public IndexType getIndexType()
		{
		return(indexType);
		}

	public IndexingScheme getIndexingScheme() { return currentLocation.getIndexingScheme(); }

	public void dumpContents()
		{
		}

	public void dumpContents(PrintStream out)
		{
		}

	/**
	 * The current location is re-selected before notifying, so watchers that read values see the
	 * new location.
	 */
	class SwitchHandler implements BlackboardWatcher
		{
		public boolean hasPriority()
			{
			return(false);
			}

		public void blackboardChange(BlackboardEvent event)
			{
			updateCurrent();
			notifyWatchers(event);
			}
		}

	public boolean hasPriority()
		{
		return(false);
		}

	public void blackboardChange(BlackboardEvent event)
		{
		notifyWatchers(event);
		}

	public BlackboardLocation getLocation(String index)
		{
		return(currentLocation.getLocation(index));
		}

	}
