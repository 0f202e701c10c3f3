/*
 * Lets a text field act as a preference editor. getEditorValue always returns the current text as
 * a String, and setEditorValue shows the toString of any value, so Boolean.TRUE appears as "true".
 */
package gov.nasa.gsfc.util;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A JTextField used a a preferenceEditor component.
 */
public class JTextFieldPreferenceEditor extends JTextField implements PreferenceEditor
{
  public JTextFieldPreferenceEditor()
  {
    super();
  }


  public JTextFieldPreferenceEditor(String text)
  {
    super(text);
  }


  public JTextFieldPreferenceEditor(int columns)
  {
    super(columns);
  }


  public JTextFieldPreferenceEditor(String text, int columns)
  {
    super(text, columns);
  }


  public JTextFieldPreferenceEditor(Document doc, String text, int columns)
  {
    super(doc, text, columns);
  }


  public Object getEditorValue()
  {
    return getText();
  }


  public void setEditorValue(Object obj)
  {
    // A null obj throws NullPointerException here instead of clearing the field.
    setText(obj.toString());
  }
}
