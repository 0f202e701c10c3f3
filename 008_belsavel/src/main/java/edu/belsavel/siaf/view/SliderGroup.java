package edu.belsavel.siaf.view;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Keeps a label, an integer slider and a text field in step around one double value. The slider
 * holds value*scale truncated to an int, so the scale sets the resolution: with scale 20, a value
 * of 1.0 is position 20 and each step is 0.05.
 */
public class SliderGroup {
  
  private double fValue=0; 
  private double fScale=0; 
  private double fInitialValue=0; 
  public JLabel fLabel=null;
  public JSlider fSlider=null;
  public JTextField fTextField=null;

  // listenerList holds the change listeners
  protected EventListenerList listenerList = new EventListenerList();

  // Only one ChangeEvent is needed, since its source is always this group.
  protected transient ChangeEvent changeEvent = null;
  
  
  public SliderGroup (JLabel label, double min, double max, double initVal, double scale) {
	  fLabel=label;
	  fInitialValue = initVal;
	  fValue = fInitialValue;
	  fScale = scale;
	  fTextField=createTextField();
	  fSlider=createSlider(min, max, fInitialValue, scale);
	  // No listeners can be registered yet, so this call only positions the slider and fills in
	  // the text field.
	  reset();
  }
  
 private JTextField createTextField () {
	 JTextField textField=new JTextField();
	 textField.setPreferredSize(new Dimension(60, 30));
	 textField.setMinimumSize(new Dimension(60, 30));
	 textField.addFocusListener(new TextFocusListener());
	 addActionListener(textField);
	 return textField;
 }
 
 
 public double getValue() {return fValue;}
  
 private JSlider createSlider (double min, double max, double initVal, double scale) {
	 // The bounds and the initial value are truncated after scaling. An extent of 0 lets the
	 // slider reach max.
	 BoundedRangeModel rangeModel=new DefaultBoundedRangeModel((int)(initVal*scale), 0, (int)(min*scale), (int)(max*scale));
	 JSlider slider = new JSlider(rangeModel);
	 slider.setPreferredSize(new Dimension(100, 30));
	 slider.setMinimumSize(new Dimension(100, 30));
	 slider.addChangeListener(new SliderListener());
	 return slider;
 }
  
  /**
   * Listeners hear of a reset only through SliderListener, which runs only when the slider
   * position actually changes.
   */
  public void reset() {
	  fTextField.setText(""+Double.toString(fInitialValue));
	  fSlider.setValue((int)(fInitialValue*fScale));
  }
  
  // Pressing Enter in the text field moves the focus on, which commits the value.
  private void addActionListener(final JTextField textField) {
      textField.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
                Object source = event.getSource();
                JTextField jTextField=(JTextField)source;
                jTextField.transferFocus();
        }
      });
  }
  
  
  
  /**
   * Adds a listener to the list that's notified each time a change
   * to the slider occurs.
   * 
   * @param l the ChangeListener
   */
  public void addChangeListener(ChangeListener l) {
      listenerList.add(ChangeListener.class, l);
  }

  /**
   * Removes a listener from the list that's notified each time a
   * change to the slider occurs.
   * 
   * @param l the ChangeListener
   */
  public void removeChangeListener(ChangeListener l) {
      listenerList.remove(ChangeListener.class, l);
  }

  /**
   * Returns an array of all the change listeners
   * registered on this SliderGroup.
   *
   * @return all of this slider group's <code>ChangeListener</code>s
   *         or an empty
   *         array if no change listeners are currently registered
   *
   * @see #addChangeListener
   * @see #removeChangeListener
   */
  public ChangeListener[] getChangeListeners() {
      return (ChangeListener[])listenerList.getListeners(
              ChangeListener.class);
  }

  /**
   * Run each ChangeListeners stateChanged() method.
   *
   * @see #addChangeListener 
   * @see EventListenerList
   */
  protected void fireStateChanged() {
      Object[] listeners = listenerList.getListenerList();
      // The listener list holds pairs of class and listener, so this loop walks the pairs from the
      // end and notifies the most recently added listener first.
      for (int i = listeners.length-2; i>=0; i-=2) {
          if (listeners[i]==ChangeListener.class) {
              // The event is created on first use and then reused.
              if (changeEvent == null) {
                  changeEvent = new ChangeEvent(this);
              }
              ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
          }
      }
  }
  
 
  
  

  
  
  class TextFocusListener implements FocusListener {
      public void focusGained(FocusEvent ev) {/*does nothing*/}
      public void focusLost(FocusEvent ev) {
        // copy the text field's value to the slider
        try {
          // fValue first holds the exact typed value. If the slider moves, SliderListener replaces
          // it with the truncated slider value and rewrites the text, so listeners may be notified
          // twice.
          fValue = Double.parseDouble(fTextField.getText());
          fSlider.setValue((int) (fValue*fScale));
        } catch (NumberFormatException e) {
          fSlider.setValue(0);
        }
        fireStateChanged();
      };
      
   }
  
  class SliderListener implements ChangeListener {
    public void stateChanged(final ChangeEvent p1)  {
      // Dividing by fScale turns the integer slider position back into the value.
      fValue = fSlider.getValue()/fScale;
      fTextField.setText(""+Double.toString(fValue));
      fireStateChanged();
    }   // stateChanged
  }   // classSliderListener
  
}
