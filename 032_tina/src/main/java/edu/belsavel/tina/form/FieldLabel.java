package edu.belsavel.tina.form;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiSet;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Renders a field label used by FormBuilders: a diagnostic icon followed by the field's text.
 * 
 * The icon shows the maximum severity of the displayed diagnostics (by means
 * 	of the constraints).  The icon for no diagnostics can optionally be hidden.
 * 
 * 	This component implements COSI.  The only constraints are on the faces.
 */
 @SuppressWarnings("unchecked")
public class FieldLabel extends JComponent {

     private final CosiBoolean fHideNoneDiagIcon = new CosiBoolean(false);
     /**
      * Initial capacity 4.
      */
     private final Set<Diagnosable> fDiagnosables = CosiSet.<Diagnosable>hashSet(4);

     private final JLabel fTextComponent;
     private final JLabel fIconComponent;
     private final Fader fFader;
     private final TinaFormBuilder<?> fMyFormBuilder;

     /**
      * Create a label component for a user field using the given text
      * @param iName
      */
     /*package*/ FieldLabel(String iName, TinaFormBuilder iFormBuilder) {
         super();
         // Keeps the label out of keyboard focus traversal.
         this.setFocusable(false);
         
         fMyFormBuilder = iFormBuilder;


         FlowLayout lLayout = new FlowLayout();
         // Zero gaps, so the only space between icon and text is the 4-pixel strut.
         lLayout.setVgap(0);
         lLayout.setHgap(0);
         this.setLayout(lLayout);

         // Create the icon component
         this.fIconComponent = buildIconComponent();
         this.add(fIconComponent);

         // Add a small strut to spread out the label from the icon. 
         add(Box.createHorizontalStrut(4));

         // add the name of the field.
         this.fTextComponent = new JLabel(iName);
         this.add(fTextComponent);

         this.validate();
         this.repaint();

         // Built after the text label exists. Its current background is the color the highlight
         // fades back to.
         this.fFader = new Fader(this.getTextPortion().getBackground());

         Cosi.completeInitialization(this, FieldLabel.class);

     }

     /**
      * Builds the OK/WARNING/ERROR icon; clicking it reveals the first displayed diagnostic
      * if it is at least a warning.
	 */
	private JLabel buildIconComponent() {
         // Starts with the no-diagnostic icon until constrainLabelIcon sets the real one.
         JLabel lIconComponent = new JLabel(TinaConstants.getDiagnosticIcon(Severity.NONE));
  		lIconComponent.addMouseListener(new MouseAdapter() {
                 public void mouseClicked(MouseEvent e) {
                     Collection<Diagnostic> lDiags = getDiagsToDisplay();
                     if (lDiags.isEmpty()) {
                         return;
                     }
                     // Only the first diagnostic in iteration order is checked. It is revealed
                     // only if it is at least a warning.
                     Diagnostic lDiag = lDiags.iterator().next();
                     if (( lDiag == null) || (lDiag.getSeverity() == null)) {
                    	 return;
                     } else if  (lDiag.getSeverity().compareTo(Diagnostic.WARNING) >= 0) {
                    	 // Might be a warning, might be an error.
                         AbstractTinaController.getController().revealDiagnostic(lDiag);
                     } else {
                    	 return;
                     }
                 }
  		});
			return lIconComponent;
	}

	/**
      * This method subscribes to the diagnostic object for the target field
      * so that the icon responds if warnings, errors, or notes are added to the document model.
      * @param iField:  TinaField which holds the DataSourceKeyword
      */
     public void includeDiagnosticsForField(TinaField iField) {
         fDiagnosables.add(iField);
         // Also registers this label with the builder under the field's name. A later label for
         // the same name replaces it there.
         fMyFormBuilder.fFieldLabels.put(iField.getName(), this);
     }

     /**
      * used by the Form Builder, this method subscribes to the diagnosable provided
      * @param iElement
      */
     /*package*/ void includeDiagnosticsForTDE(TinaDocumentElement iElement) {
         fDiagnosables.add(iElement);
     }

     /**
      * Clear the diagnosables of the label.
      */
     /*package*/ void clear() {
         // Only the diagnosables are dropped. The builder's name-to-label entry stays.
         fDiagnosables.clear();
     }

     /**
      * This routine will be used to control icon visibility.
      * @param iShouldHide:  True means that the icon for no diagnostics should be hidden.
      */
     public void setShouldHideNoneDiagIcon(boolean iShouldHide) {
         this.fHideNoneDiagIcon.set(iShouldHide);
     }

     /**
      * This constraint controls the tool tip text.
      */
     @CosiConstraint(priority=40)
     public void constrainLabelToolTipText() {
         // If we have diagnostics, recompute the tool tip.  Otherwise, blank it.
         String lTooltip;
         Collection<Diagnostic> lDiagsToRender = getDiagsToDisplay();
         if (lDiagsToRender.isEmpty()) {
             // A null tooltip removes the tooltip when there is nothing to report.
             lTooltip = null;
         } else {

             StringBuffer lBuilder = new StringBuffer("<html>");
             lBuilder.append(getTextPortion().getText());

             String lDiagsAsToolTip = DiagnosticViews.asToolTip(lDiagsToRender, false, DiagnosticViews.DiagnosticPrinter.AS_STRING_WITH_SOURCE);
             if (lDiagsAsToolTip != null) {
                 lBuilder.append(lDiagsAsToolTip);
             }
             lBuilder.append("</html>");
             lTooltip = lBuilder.toString();
         }

         fTextComponent.setToolTipText(lTooltip);
         fIconComponent.setToolTipText(lTooltip);
     }

  	 /**
  	  * This constraint controls the type of icon displayed in the form label.
  	  */
     @CosiConstraint(priority=40)
     public void constrainLabelIcon() {
         Collection<Diagnostic> lDiagsBeingDisplayed = getDiagsToDisplay();
         Severity lMaxSeverity = Severities.getMaximumDisplayedSeverity(lDiagsBeingDisplayed);


         // The icon is blank only when there are no diagnostics and hiding was requested.
         // Otherwise the severity icon shows, including the no-diagnostic one.
         if ((lMaxSeverity == Diagnostic.NONE) && (fHideNoneDiagIcon.get() == true)) {
             this.setIcon(null);
         } else {
             this.setIcon(TinaConstants.getDiagnosticIcon(lMaxSeverity));
         }

     }

     private void setIcon(ImageIcon diagnosticIcon) {
		this.fIconComponent.setIcon(diagnosticIcon);
		
	}

	/**
      * Sets the text of the label.
      */
     public void setText(String string) {
         fTextComponent.setText(string);
     }

     public JLabel getTextPortion() {
         return fTextComponent;
     }
    
     private Collection<Diagnostic> getDiagsToDisplay() {
         return DiagnosticViews.getDiagsToDisplay(fDiagnosables);
     }

     /**
      * Start a highlight that fades out.
      */
     /*package*/ void startHighlight() {
         this.fFader.start();
     }
     
     private class Fader implements ActionListener {

         /**
          * A tick every 10 ms over a 1000 ms fade gives about 100 color steps.
          */
         private static final int DELAY = 10;
         private static final int FADE_DURATION = 1000;
         private final Color fOriginalBackgroundColor;
         private boolean fStartHighlighting = false;
         private long fLastStartTime = 0;
         private Timer fTimer = new Timer(DELAY, this);

         Fader(Color iOriginalBackgroundColor) {
             fOriginalBackgroundColor = iOriginalBackgroundColor;
         }

         public void start() {
             // The next tick sees this flag and resets the start time, so calling start mid-fade
             // restarts from full yellow.
             fStartHighlighting = true;
             fTimer.start();
         }

         private int fadeColor(int iOne, int iTwo, float iFade) {
             // Linear blend where iFade 1 gives iOne and 0 gives iTwo. For 255 and 238 at 0.5, 238
             // + 17 * 0.5 = 246.5, truncated to 246. The result is clamped to 0–255, the range
             // Color accepts.
             int lRes = (int) (iTwo + (iOne - iTwo) * iFade);
             if (lRes > 255) {
                 lRes = 255;
             }
             if (lRes < 0) {
                 lRes = 0;
             }
             return lRes;
         }


         private Color fadeColor(Color iOne, Color iTwo, float iFade) {
             return new Color(
                     fadeColor(iOne.getRed(), iTwo.getRed(), iFade),
                     fadeColor(iOne.getGreen(), iTwo.getGreen(), iFade),
                     fadeColor(iOne.getBlue(), iTwo.getBlue(), iFade),
                     iTwo.getAlpha());
         }

         private float getFadeLevel() {
             float lMillisElapsed = System.currentTimeMillis() - fLastStartTime;
             // 1.0 at start, 0.75 after 250 ms, 0 at 1000 ms, and negative after that.
             return 1.0f - (lMillisElapsed / FADE_DURATION);
         }

         public void actionPerformed(ActionEvent e) {
             if (fStartHighlighting == true) {
                 // Start a new highlighting cycle
                 fStartHighlighting = false;
                 fLastStartTime = System.currentTimeMillis();
                 // A JLabel paints its background only when opaque.
                 fTextComponent.setOpaque(true);
                 fade(1.0F);
                 fTimer.start();
             } else if (getFadeLevel() < 0.0f) {
                 // Finished fading
                 fTimer.stop();
                 // Returns to transparent with the original background once the fade level drops
                 // below zero.
                 fTextComponent.setOpaque(false);
                 fade(0.0f);
             } else {
                 // Continue fading
                 fade(getFadeLevel());
                 fTimer.start();
             }
         }

         private void fade(float lFadeLevel) {
             // Fade out the yellow
             fTextComponent.setBackground(fadeColor(Color.YELLOW, fOriginalBackgroundColor, lFadeLevel));
             fTextComponent.repaint();
         }
     }

}
