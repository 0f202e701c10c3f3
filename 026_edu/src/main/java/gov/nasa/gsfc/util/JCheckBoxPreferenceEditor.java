/*
 * Lets a check box act as a preference editor. getEditorValue reports the selection as
 * Boolean.TRUE or Boolean.FALSE, and setEditorValue sets the selection from the text of any value.
 */
package gov.nasa.gsfc.util;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * A JCHeckBox used a a preferenceEditor component.
 */
public class JCheckBoxPreferenceEditor extends JCheckBox implements PreferenceEditor
{
  public JCheckBoxPreferenceEditor()
  {
    super();
  }


  public JCheckBoxPreferenceEditor(String text)
  {
    super(text);
  }


  public JCheckBoxPreferenceEditor(String text, boolean selected)
  {
    super(text, selected);
  }


  public JCheckBoxPreferenceEditor(Icon icon)
  {
    super(icon);
  }


  public JCheckBoxPreferenceEditor(Icon icon, boolean selected)
  {
    super(icon, selected);
  }


  public JCheckBoxPreferenceEditor(String text, Icon icon)
  {
    super(text, icon);
  }


  public JCheckBoxPreferenceEditor(String text, Icon icon, boolean selected)
  {
    super(text, icon, selected);
  }


  public Object getEditorValue()
  {
    Boolean result = Boolean.FALSE; 
    
      if (isSelected())
      {
	  result =  Boolean.TRUE;
      }
      
      return result;
  }


  /**
   * A null obj throws NullPointerException from toString; any text other than "true", such as
   * "yes" or "1", clears the box.
   */
  public void setEditorValue(Object obj)
  {
    boolean bool = Boolean.valueOf(obj.toString().trim()).booleanValue();  // trimmed text "true", any case, selects
    // setSelected is called only when the value actually changes.
    if (bool != isSelected())
    {
      setSelected(bool);
    }
  }
}
