package gov.nasa.gsfc.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.Map;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Help Manager is a singleton for providing context-sensitive help to Java GUIS.
 * It works by caching the various HelpSet objects for the topics to be displayed,
 * finding the right HelpSet for the given topic, and activating the "current" HelpSet
 * to show the topic. Be sure to put your JHelp JAR file in your program's class path.
 * A help topic is defined by a key called a "Map ID" in the JavaHelp dialect. Map ID
 * keys are normally listed in a "map" XML file (or files). A HelpSet is a group of
 * maps plus a group of HTML pages that includes all the information in its maps.
 * At least one HelpSet must be defined to use this class. To use this cass, just call
 * the setMainHelpSet() method after obtaining the HelpManagerSea singleton object via
 * the getInstance() method. This method sets the "current" HelpSet object. The current
 * object is the HelpSet that is shown when a help topic is shown. After the main help
 * set is specified, additional HelpSets may be added via calls to addHelpSet().
 * A most of the methods in this class have corresponding equivalents that take a
 * specified HelpSet parameter, indicating which HelpSet is to be used as the "current"
 * HelpSet for that function. Normally, all of these methods can be called with only
 * a single call to setMainHelpSet(). However, calls to specify a HelpSet may be
 * useful under some circumstances. e.g. pages associated with a prompt panel may be
 * part of a seondary HelpSet while the rest can be in the main HelpSet. But don't
 * go overboard! Each HelpSet object requires a large number of files and reduces
 * JavaHelps performance. For optimum performance, all of your help pages should be
 * defined in one comprehensive HelpSet. The HelpSet and HelpBroker objects are
 * setup ala the demo program in JavaHelp.
 */
@Deprecated
public class HelpManagerSea
{
	/**
	 * Singleton class
	 */
	private static HelpManagerSea sInstance = null;

	/**
	 * JavaHelp broker and other objects.
	 */
	private HelpBroker fBroker = null;
	/**
	 * The cache is keyed by help set name. Failed lookups are not cached, so they are retried on
	 * every call.
	 */
	private HashMap<String, HelpSet> fHelpSetCache = new HashMap<String, HelpSet>();
	/**
	 * Set only after a successful lookup, so a non-null name is always present in the cache.
	 */
	private String fCurrentHelpSet = null;
	private String fMainHelpSet = null;

	/**
	 * Custom mouse cursor for context-sensitive help.
	 */
	private Cursor fHelpCursor = null;

	@Deprecated
	/**
	 * Return an instance of the class.
	 *
	 * @return the help manager class
	 */
	public static HelpManagerSea getInstance()
	{
		// Created on first call. The check is repeated inside the lock so that concurrent first
		// callers build a single instance.
		if (sInstance == null)
		{
			synchronized (HelpManagerSea.class)
			{
				if (sInstance == null)
				{
					sInstance = new HelpManagerSea();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Return the name of the "main" help set. The main help set is the one specified
	 * by the most recent call to setMainHelpSet(). The main help
	 * set is used by default when a specific help set is not specified.
	 *
	 * @return the "main" help set
	 */
	public String getMainHelpSet()
	{
		return fMainHelpSet;
	}

	/**
	 * Set the "main" help set that is used to display help content.
	 *
	 * @param helpSet the help set topic ID
	 */
	public void setMainHelpSet(String helpSet)
	{
		// The main name is recorded even if that help set cannot be found.
		fMainHelpSet = helpSet;
		setHelpSet(helpSet);
	}

	/**
	 * Set the current help set that is used to display help content.
	 *
	 * @param helpSet the help set topic ID
	 */
	public void setHelpSet(String helpSet)
	{
		// Use the specified set. Clear current set if specified set is not found.
		if (fBroker == null)
		{
			// The first call builds the broker from this set. If the set is not found, the broker
			// stays null and later calls try again.
			createHelpBroker(helpSet);
		}
		// Reloading is skipped when the name is unchanged. An unknown name leaves the broker and
		// the current set as they were.
		if (!helpSet.equals(fCurrentHelpSet))
		{
			MessageLogger.getInstance().writeDebug(this, "Switching to HelpSet: "+helpSet);
			HelpSet set = findHelpSet(helpSet);
			if (set != null)
			{
				fBroker.setHelpSet(set);
				fCurrentHelpSet = helpSet;
			}
		}
	}

	/**
	 * Add an additional HelpSet to the current HelpSet. Topics from the additional
	 * HelpSet will be searched when a help topic is looked up.
	 *
	 * @param helpSet the help set topic ID
	 */
	public void addHelpSet(String helpSet)
	{
		// With no current set, the first set added becomes the current one rather than being
		// merged.
		if (fCurrentHelpSet == null)
		{
			setHelpSet(helpSet);
		}
		else if (!helpSet.equals(fCurrentHelpSet))
		{
			HelpSet set = findHelpSet(helpSet);
			HelpSet currentHS = findHelpSet(fCurrentHelpSet);
			MessageLogger.getInstance().writeDebug(this, "Adding HelpSet: "+helpSet+" to "+fCurrentHelpSet);
			if (set != null)
			{
				// currentHS is the cached object, so the merge persists for every later lookup of
				// that name.
				currentHS.add(set);
			}
		}
	}

	/**
	 * Show the help content found at the specified topic in the current HelpSet.
	 *
	 * @param helpTopic the help topic ID
	 */
	public void setHelpTopic(String helpTopic)
	{
		// Set help topic in the use the main HelpSet.
		setHelpTopic(helpTopic, fMainHelpSet);
	}

	/**
	 * Switches the current set to helpSet before showing the topic, and that choice stays for
	 * later calls. Lookup failures are logged, not thrown.
	 */
	public void setHelpTopic(String helpTopic, String helpSet)
	{
		setHelpSet(helpSet);
		if (fBroker != null)
		{
			if (!fBroker.isDisplayed())
			{
				fBroker.setDisplayed(true);
			}
			try
			{
				fBroker.setCurrentID(helpTopic);
			}
			catch (Exception e)
			{
				MessageLogger.getInstance().writeError(this, "Exception looking up topic "+helpTopic+", exception="+e);
			}
		}
		else
		{
			MessageLogger.getInstance().writeError(this, "showHelpContent() called with no HelpBroker.");
		}
	}

	/**
	 * Show the help content found at the specified URL.
	 *
	 * @param helpLocation the URL of the help content
	 */
	public void setHelpTopic(URL helpLocation)
	{
		// Does not change the help set. It relies on a broker created by an earlier setHelpSet
		// call.
		if (fBroker != null)
		{
			if (!fBroker.isDisplayed())
			{
				fBroker.setDisplayed(true);
			}
			try
			{
				fBroker.setCurrentURL(helpLocation);
			}
			catch (Exception e)
			{
				MessageLogger.getInstance().writeError(this, "Exception setting URL: "+helpLocation.toString()+", exception="+e);
			}
		}
		else
		{
			MessageLogger.getInstance().writeError(this, "showHelpContent() called with no HelpBroker.");
		}
	}

	/**
	 * Enable F1 help for the specified JFrame.
	 *
	 * @param window the window
	 * @param helpTopic the help topic ID
	 */
	public void enableWindowHelp(JFrame window, String helpTopic)
	{
		// Binds the help key to the window's root pane, using the broker created by an earlier
		// setHelpSet call.
		HelpSet set = findHelpSet(fMainHelpSet);
		if (set != null)
		{
			fBroker.enableHelpKey(window.getRootPane(), helpTopic, set);
		}
	}

	public void enableWindowHelp(JFrame window, String helpTopic, String helpSet)
	{
		HelpSet set = findHelpSet(helpSet);
		if (set != null)
		{
			fBroker.enableHelpKey(window.getRootPane(), helpTopic, set);
		}
	}

	/**
	 * Register a Component with the help system.
	 *
	 * @param comp the GUI component
	 * @param helpTopic the help topic ID
	 */
	public void registerHelpTopic(Component comp, String helpTopic)
	{
		registerHelpTopic(comp, helpTopic, fMainHelpSet);
	}

	public void registerHelpTopic(Component comp, String helpTopic, String helpSet)
	{
		HelpSet set = findHelpSet(helpSet);
		if (set != null)
		{
			// Only stores the set and the ID on the component for later context-sensitive lookup.
			// An unknown set leaves the component unregistered.
			CSH.setHelpSet(comp, set);
			CSH.setHelpIDString(comp, helpTopic);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Private methods follow
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Create the help broker.
	 */
	private void createHelpBroker(String helpSet)
	{
		// Hides any existing help window before the broker is replaced.
		if (fBroker != null)
		{
			fBroker.setDisplayed(false);
		}
		HelpSet set = findHelpSet(helpSet);
		if (set != null)
		{
			fBroker = set.createHelpBroker();
			fCurrentHelpSet = helpSet;
		}
		else
		{
			fBroker = null;
			fCurrentHelpSet = null;
		}
	}

	/**
	 * Try to find and open the specified help set.
	 *
	 * @param name the HelpSet name
	 */
	private HelpSet findHelpSet(String name)
	{
		// Do we already have it in the cache?
		HelpSet cachedSet = fHelpSetCache.get(name);
		// A null name is never cached, so it falls through and returns null without logging.
		if (cachedSet != null)
			return cachedSet;

		// Try to load the HelpSet.
		if (name != null)
		{
			try
			{
				// Read the HelpSet file
				HelpSet set = new HelpSet(null, HelpSet.findHelpSet(null, name));
				// Add it to the cache
				fHelpSetCache.put(name, set);
				MessageLogger.getInstance().writeDebug(this, "Found HelpSet: "+name);
				return set;
			}
			catch (Exception e)
			{
				MessageLogger.getInstance().writeError(this, "The HelpSet \""+name+"\" was not found: "+e.toString());
				return null;
			}
		}
		return null;
	}

	/**
	 * Dummy class used to locate the resource image.
	 */
	private class DummyLabel extends JLabel {}

	////////////////////////////////////////////////////////////////////////////
	// Private constructor because this is a singleton class.
	////////////////////////////////////////////////////////////////////////////
	private HelpManagerSea()
	{
		// Create the custom help cursor.
		try
		{
			// Create a custom cursor for context-sensitive help.
			Image cursorIcon = Utilities.findImage(new DummyLabel(), "/images/HelpCursor.gif");
			// Without the icon, fHelpCursor stays null and CSHTracker falls back to the
			// look-and-feel "HelpOnItemCursor".
			if (cursorIcon != null)
			{
				// Hot spot at (1,1), near the image's top-left corner.
				fHelpCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorIcon,
																		new Point(1,1),
																		"HelpCursor");
			}
		}
		catch (Exception ex)
		{
			MessageLogger.getInstance().writeError(this, "Error loading custom help cursor: "+ex.toString());
		}
	}

	/**
	 * The CSHTacker class implements the logic of forwarding Component ids that were
	 * incercepted globaly to the appopriate page of the corresponing help.
	 */
	private class CSHTracker implements ActionListener
	{
		public CSHTracker()
		{
		}

		/**
		 * Shows the help cursor on every showing window, then blocks in CSH.trackCSEvents until
		 * the user picks a component. It then shows that component's topic, or the main set's
		 * topic. If no cursor is available at all, tracking never starts. The cursor is reset even
		 * when the lookup fails.
		 */
		public void actionPerformed(ActionEvent e)
		{
			Cursor helpCursor = fHelpCursor;
			if (helpCursor == null)
			{
				helpCursor = (Cursor) UIManager.get("HelpOnItemCursor");
				if (helpCursor == null)
				{
					return;
				}
			}
			
			setGlobalCursor(helpCursor);
			Object obj = CSH.trackCSEvents();
			String helpID = null;
			HelpSet hs = null;
			if (obj != null && obj instanceof Component)
			{
				helpID = CSH.getHelpIDString((Component)obj);
				hs = CSH.getHelpSet((Component)obj);
			}
			if (hs == null)
			{
				hs = findHelpSet(fMainHelpSet);
			}
			
			try
			{
				// The id is null when helpID is null or not in the map, so the set's home page is
				// shown instead.
				Map.ID id = Map.ID.create(helpID, hs);
				if (id == null)
				{
					id = hs.getHomeID();
				}
				fBroker.setCurrentID(id);
				fBroker.setDisplayed(true);
			}
			catch (Exception e2)
			{
				MessageLogger.getInstance().writeError(this, "Error displaying context-sensitive help, id="+helpID+", exception="+e2.toString());
			}
			
			setGlobalCursor(null);
		}

		private void setGlobalCursor(Cursor c)
		{
			Enumeration lEnum = WindowManager.getWindows();
			while (lEnum.hasMoreElements())
			{
				Window win = (Window)lEnum.nextElement();
				if (win.isShowing())
				{
					setCursor(win, c);
				}
			}
		}

		/**
		 * Applies the cursor to the component and all its descendants. A null cursor makes each
		 * one inherit its parent's cursor again.
		 */
		private void setCursor(Component comp, Cursor c)
		{
			comp.setCursor(c);
			if (comp instanceof Container)
			{
				Container root = (Container)comp;
				for (int i = 0; i < root.getComponentCount(); i++)
				{
					Component subComp = root.getComponent(i);
					subComp.setCursor(c);
					if (subComp instanceof Container)
					{
						setCursor(subComp, c);
					}
				}
			}
		}
	}
	
}
