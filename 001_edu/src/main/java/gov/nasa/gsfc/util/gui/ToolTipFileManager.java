package gov.nasa.gsfc.util.gui;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.Utilities;

import java.io.InputStream;
import java.util.Properties;

import javax.swing.JComponent;

/**
 * <P>
 * The <CODE>ToolTipFileManager</CODE> class, a super class for
 * reading tool tip files for the GUI.
 * <P>
 *  This class reads a property file of tool tips. Each entry maps
 * an object name to the tool tip string to be used for that object.
 * If an object has no entry in the property file, it is not
 * assigned a tool tip.
 * 
 */
public class ToolTipFileManager
{
	/** field tool tip Properties */
	private Properties fTips = new Properties();

	/** The client to be interrogated for the fields */
	private ToolTipFileClient fClient;


	/**
	 * Construct the manager, reading a data file if able, and automatically
	 *  set the tip strings for the instance fields for which tips may
	 * be associated.
	 * 
	 * @param client
	 *            The client owning the object to be interrogated
	 * @param fileName
	 *            name of tool tip file
	 */
	public ToolTipFileManager(ToolTipFileClient client, String fileName)
	{
		fClient = client;
		InputStream s = null;
		try
		{
			try
			{
				String fullFileName = fileName;
                s = Utilities.findFile(fullFileName, 3);

                // retry with the platform's file separator
                if (s == null)
                {
                	java.lang.String separator = System.getProperty("file.separator");
                	char wrongSeparator;
                	if (separator.equals("\\"))
                	{
                		wrongSeparator = '/';
                	} else {
                		wrongSeparator = '\\';
                	}
                	// The other separator is swapped for the platform's own. For example, on
                	// Windows the name "tips/main.txt" becomes "tips\main.txt".
                	fullFileName = fullFileName.replace(wrongSeparator, separator.charAt(0));
                	s = Utilities.findFile(fullFileName, 3);
                }
			}
			catch (Exception ex)
			{
			}

			if (s != null)
			{
				fTips.load(s);
				try
				{
					presetComponentTips();
				}
				catch (Exception se)
				{
					MessageLogger.getInstance(). 
							writeDebug("ToolTipFileManager", "Exception prevents auto-setting of tooltips (" + se.toString() + ")");
				}
			}
		}
		catch (Exception se)
		{
			MessageLogger.getInstance().
					writeWarning("ToolTipFileManager", "Unable to open tooltip file: " + fileName +
							", exception="+se.toString());
		}
	}

	/**
	 * Interrogates the client for its fields and sets the tooltip of each
	 * component field that has an entry in the tips.
	 */
	protected void presetComponentTips()
	{
		if (fTips == null)
			return;

		int numFields = 0;

		try
		{
			numFields = fClient.getNumberOfFields();
		}
		catch (SecurityException se) // retry once after a security failure
		{
			// A second SecurityException is not caught here. It propagates to the constructor,
			// which logs it.
			numFields = fClient.getNumberOfFields();
		}

		for (int i = 0; i < numFields; i++)
		{
			String fName = fClient.getFieldName(i);
			Object o = fClient.getFieldObject(i);
			// Fields that are null, or that are not Swing components, are skipped.
			if (o instanceof JComponent)
			{
				JComponent jc = (JComponent) o;
				lookupToolTip(jc, fName, fTips);
			}
		}
	}

	/**
	 * Looks up the component in the passed in properties
	 * 
	 * @param jc
	 *            the component to add tool tip text to
	 * @param tipName
	 *            the property field name to try
	 * @param fTips
	 *            collection of properties (pairs of names and tool tip text)
	 * @return true if a tool tip was set
	 */
	public boolean lookupToolTip(JComponent jc, String tipName, Properties fTips)
	{
		if (jc != null && tipName != null)
		{
			// The fTips parameter, not the field, is searched. A component with no entry keeps
			// whatever tooltip it already had.
			String tipText = fTips.getProperty(tipName);
			if (tipText != null)
			{
				jc.setToolTipText(tipText);
				return true;
			}
		}
		return false;
	}
} // end class ToolTipFileManager
