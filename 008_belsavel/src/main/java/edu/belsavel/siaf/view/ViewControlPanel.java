/*
 * Holds the zoom and rotation controls for a shared Siaf2DViz, each a SliderGroup of label, slider
 * and text field placed in one grid row. A change from either group reaches a listener that pushes
 * the group's current value into the view. Reset returns both groups to their initial values, and
 * the resulting slider changes push zoom 1 and rotation 0 back into the view.
 */
package edu.belsavel.siaf.view;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.view.SwingHelper;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ViewControlPanel extends JPanel {
  SliderGroup fZoom=null;
  SliderGroup fRotation=null;
  private Siaf2DViz f2DPanel=null;
  private static final long serialVersionUID = 1L;

  public ViewControlPanel(Siaf2DViz panel) {
    f2DPanel=panel;
    setLayout(new GridBagLayout());
    // Row index moves on after each group's third component, so zoom sits in row 0, rotation in
    // row 1 and Reset in row 2.
    int row=0;

    setBorder(BorderFactory.createEtchedBorder());
    
    double min=0.05;
    double max=20.;
    double initVal=1.;
    // SliderGroup multiplies by scale for the integer slider: range 1 to 400, start 20, so zoom
    // moves in steps of 0.05.
    double scale=20.;
    fZoom=new SliderGroup(new JLabel("Zoom"), min, max, initVal, scale);
    SwingHelper.addToGridBag(this, fZoom.fLabel, 0, row, null, null, null, null, null, null, null, null, null);
    SwingHelper.addToGridBag(this, fZoom.fSlider, 1, row, null, null, null, null, null, null, null, null, null);
    SwingHelper.addToGridBag(this, fZoom.fTextField, 2, row++, null, null, null, null, null, null, null, null, null);
    // now add listener
    fZoom.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // The event source is the SliderGroup, since it builds its ChangeEvent with itself as
        // source.
        f2DPanel.setZoom(((SliderGroup)e.getSource()).getValue());
      }
    });
    
    min=0.;
    max=360.;
    initVal=0.;
    // Scale 1 keeps rotation to whole degrees from 0 to 360.
    scale=1.;
    fRotation=new SliderGroup(new JLabel("Rotation"), min, max, initVal, scale);
    SwingHelper.addToGridBag(this, fRotation.fLabel, 0, row, null, null, null, null, null, null, null, null, null);
    SwingHelper.addToGridBag(this, fRotation.fSlider, 1, row, null, null, null, null, null, null, null, null, null);
    SwingHelper.addToGridBag(this, fRotation.fTextField, 2, row++, null, null, null, null, null, null, null, null, null);
    // now add listener
    fRotation.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        double val=((SliderGroup)e.getSource()).getValue();
        Angle angle=new Angle(val, AngleUnits.DEGREES);
        f2DPanel.setRotation(angle);
      }
    });
    
    // adds a reset button to set things back to default (zoom 1, no rotation)
    JButton resetButton=new JButton("Reset");
    resetButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // reset moves each slider back to its initial position; when that changes the value, the
        // slider's listener fires and the view is updated.
        fZoom.reset();
        fRotation.reset();
      };
    });
    // Reset spans all three columns of its row.
    SwingHelper.addToGridBag(this, resetButton, 0, row++, 3, null, null, null, null, null, null, null, null);
  }
  
}
