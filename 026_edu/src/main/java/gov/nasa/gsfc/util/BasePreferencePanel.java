package gov.nasa.gsfc.util;

import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.DataContainerChangeEvent;
import gov.nasa.gsfc.util.resources.DataContainerChangeListener;
import gov.nasa.gsfc.util.resources.XMLResourcesReader;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Base Preference Panel which handles the ability to read some resources, put
 * those in a panel and save them back as the user edits them. It defines the
 * concept of the management of the bi-directionnal communication between the
 * GUI and the DataContainer object behind this GUI. The
 * PreferenceEditor interface defines what a prefenceEditor should look like.
 * 
 * @see DataContainer
 * @see PreferenceEditor
 */

public abstract class BasePreferencePanel extends JPanel implements DataContainerChangeListener
{
  /** Where we store our resources. */
  private DataContainer     fDataContainer;
  /** The editors in the panel. */
  private Hashtable         fPanelComponents;
  /** Has the panel been modified? */
  private boolean           fIsUpToDate = true;
  /** listener to the fPanelComponent added events. */
  private java.awt.event.ActionListener fListener  = new java.awt.event.ActionListener()
                                                   {
                                                     // Any action from a bound editor marks the panel as
                                                     // differing from the container until the next
                                                     // updatePanel or updateDataContainer.
                                                     public void actionPerformed(java.awt.event.ActionEvent evt)
                                                     {
                                                       fIsUpToDate = false;
                                                     }
                                                   };

  /**
   * Empty Constructor for the panel. Needed in case we want to build a gui by
   * hand.
   */
  public BasePreferencePanel()
  {
    setSize(300, 400);
  }


  /**
   * Prefered Constructor. Use the path to find an xml resource and read the
   * resources from there.
   * 
   * @param resourceSource
   *          the path to an xml resource used as a data container.
   */
  public BasePreferencePanel(String resourceSource)
  {
    // Unlike the DataContainer constructor, this one also applies the default 300x400 size.
    this();
    XMLResourcesReader reader = new XMLResourcesReader();
    initBasePreference(reader.readResources(resourceSource));
  }


  /**
   * Constructor using a DataContainer insted of an XML source.
   * 
   * @param resources
   *          DataContainer holding the resources used by this panel.
   */
  public BasePreferencePanel(DataContainer resources)
  {
    initBasePreference(resources);
  }


  /**
   * Initializes the Panel by building it and listening to the DataContainer.
   * 
   * @param resources
   *          The resources bound to the panel.
   */
  protected void initBasePreference(DataContainer resources)
  {
    // Detaches from the previous container so that replacing it does not leave this panel
    // listening to both.
    if (fDataContainer != null)
    {
      fDataContainer.removeDataContainerChangeListener(this);
    }
    fDataContainer = resources;
    // A new table is made before buildPanel, whose bindPreference calls fill it, so bindings made
    // for a previous container are dropped.
    fPanelComponents = new Hashtable();
    buildPanel();
    // Pulls the values into the freshly bound editors and marks the panel up to date.
    updatePanel();
    // The listener is added last, so change events cannot arrive while the binding table is still
    // being built.
    fDataContainer.addDataContainerChangeListener(this);
  }


  /**
   * Sets the DataContainer that holds this Panels Resources.
   * 
   * @param resources
   *          the DataContainer that holds this Panels Resources.
   */
  public void setPreferenceDataContainer(DataContainer resources)
  {
    initBasePreference(resources);
  }


  /** Updates the Panel with values from the DataBase. */
  public void updatePanel()
  {
    // Only keys bound through bindPreference are refreshed. Other keys in the container are
    // ignored.
    for (Enumeration keys = fPanelComponents.keys(); keys.hasMoreElements();)
    {
      String key = (String) keys.nextElement();
      updatePanelField(key);
    }
    fIsUpToDate = true;
    validate();
    repaint();
  }


  /** Pushes the values from the current fields into the DataBase. */
  public void updateDataContainer()
  {
    for (Enumeration keys = fPanelComponents.keys(); keys.hasMoreElements();)
    {
      String key = (String) keys.nextElement();
      updateDataContainerField(key);
    }

    fIsUpToDate = true;
  }


  /**
   * tells us if the current panel reMprensents the same ting as the current
   * DataContainer.
   * 
   * @return true if the current panel && datacontainer are equal.
   */
  public boolean isUpToDate()
  {
    return fIsUpToDate;
  }


  /**
   * Keeps the panel in step with changes made to the container elsewhere. A single-field update
   * leaves fIsUpToDate unchanged.
   */
  public void DataContainerChange(DataContainerChangeEvent evt)
  {
    // type 1 refreshes every field, other types only the named one
    if (evt.getType() == 1)
    {
      updatePanel();
    }
    else
    {
      updatePanelField(evt.getResourceName());
    }

    validate();
    repaint();
  }


  /**
   * abstract method, the method that creates the GUI.
   */
  protected abstract void buildPanel();


  /**
   * Bind an GUI editor to a field in the DataContainer. Use the framework
   * developped in DataContainers for that.
   * 
   * @param prefName
   *          the name of the bound field.
   * @param prefField
   *          the editor GUI.
   */
  public void bindPreference(String prefName, PreferenceEditor prefField)
  {
    // Binding the same name again replaces the editor in the table, but the old editor keeps the
    // shared listener.
    fPanelComponents.put(prefName, prefField);
    prefField.addActionListener(fListener);
  }


  /**
   * Will read the bound value from the DataComntainer and push it in the
   * component.
   * 
   * @param key
   *          the field to be pushed.
   */
  protected void updatePanelField(String key)
  {
    Object val;
    // A key absent from the container leaves its editor unchanged. A rejected value is logged as a
    // warning and is not thrown.
    if (fDataContainer.containsDataKey(key))
    {
      PreferenceEditor editor = (PreferenceEditor) fPanelComponents.get(key);
      if(editor == null)  //no edtitor?
      {
        // nothing to do. 
      }
      else
      {
        try
        {
          val = fDataContainer.getDataValue(key);
          editor.setEditorValue(val);
        }
        catch (IllegalArgumentException ex)
        {
          MessageLogger.getInstance().writeWarning(this, ex.getMessage());
        }
      }
    }
  }


  /**
   * Will read the value from the fied and push it into the bound DataContainer.
   * 
   * @param key
   *          the key to where this gets pushed in the DataContainer.
   */
  protected void updateDataContainerField(String key)
  {
    Object val;
    PreferenceEditor editor = (PreferenceEditor) fPanelComponents.get(key);
    if (editor != null)
    {
      val = editor.getEditorValue();

      // Dotted keys write into a nested container. For example, "a.b.c" sets "c" inside the
      // DataContainer stored at "a.b". If that value is not a DataContainer, the edit is dropped.
      // A key with no dot, or with only a leading dot, is set directly.
      int index = key.lastIndexOf(".");

      if (index > 0)
      {
        String subRes = key.substring(0, index);
        String rest = key.substring(index + 1, key.length());
        Object container = fDataContainer.getDataValue(subRes);
        if (container instanceof DataContainer)
        {
          ((DataContainer) container).setDataValue(rest, val);
        }
      }
      else
      {
        fDataContainer.setDataValue(key, val);
      }
    }
  }


  /**
   * Convenience method. It will push a Java Object into the DataContainer
   * under the given key.
   * 
   * @param key
   *          the key to be pushed back
   * @param value
   *          the value of the Object that will be pushed in the DataContainer.
   */
  protected void setDataContainerField(String key, Object value)
  {
    fDataContainer.setDataValue(key, value);
  }


  /**
   * Convenience method. Will translate a Datakey in the DataContainer into a
   * Java Object.
   * 
   * @param prefName
   *          the key
   * @return Object the Object pulled from the DataContainer.
   */
  protected Object getBoundField(String prefName)
  {
    // Returns null on any lookup failure, which is logged only at debug level.
    Object result = null;
    try
    {
      result = fDataContainer.getDataValue(prefName);
    }
    catch (Exception ex)
    {
      MessageLogger.getInstance().writeDebug(this, ex.getMessage());
    }
    return result;
  }
}
