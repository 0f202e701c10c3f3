package edu.belsavel.tina.form;

import com.google.common.collect.Maps;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Wraps each form group in a box whose header button hides or shows the group's contents.
 * Separators are kept per title, so reset can save each group's open or closed state and restore
 * can reapply it after the form is rebuilt.
 */
public final class CollapsibleGroupSeparatorProvider implements FormSeparatorProvider {

	private static final Icon expandedIcon =(Icon) UIManager.get("Tree.expandedIcon");
	private static final Icon collapsedIcon =(Icon) UIManager.get("Tree.collapsedIcon");
    private static final int INSET_WIDTH = 3;
    private static final int BORDER_LINE_WIDTH = 1;


    /**
     * Used to create a border for a component that is intended to be opened and closed.
     * 
     * When the component is hidden, all that is visible is a label / button with a border.
     * The border is inset from both sides by the same amount.
     * Lines are drawn (in the color provided) on the sides and the bottom.
     * 
     * @param iLeftAndRightInsetWidth
     * @param iLineColor
     * @param iLineWidth
     */
    private static Border createBorderForCollapsibleComponent(int iLeftAndRightInsetWidth, Color iLineColor, int iLineWidth) {
        

        Border lLeftRightAndBottomInsets = BorderFactory.createEmptyBorder(0, iLeftAndRightInsetWidth, 0, iLeftAndRightInsetWidth);
        // The top width is 0 because the header above draws the top and side lines. Together the
        // two borders outline one box.
        Border lBottomAndSideLines = BorderFactory.createMatteBorder(0, iLineWidth, iLineWidth, iLineWidth, iLineColor);
        
        // The empty border is outermost, so the lines sit inside the side insets and line up with
        // the header's inset lines.
        return BorderFactory.createCompoundBorder(lLeftRightAndBottomInsets, lBottomAndSideLines);
    }
    

    /**
     * Sets the border / insets of the collapsible header.
     * The header is inset by the same amount from both sides, with lines on the top and on the sides;
     * when the box is closed a bottom line is drawn as well.
     * @param iLeftAndRightInsetWidth
     * @param iLineColor
     * @param iLineWidth
     * @param iSetMyBorder
     * @param iMakeBoxClosed
     */
    private static void configureCollapsibleHeaderBorder(int iLeftAndRightInsetWidth, Color iLineColor, int iLineWidth, JComponent iSetMyBorder, boolean iMakeBoxClosed) {
    	
        // The bottom line appears only when closed. When open, the panel below supplies the sides
        // and bottom.
        Border lSurroundingLine = BorderFactory.createMatteBorder(iLineWidth, iLineWidth, iMakeBoxClosed ? 1 : 0, iLineWidth, iLineColor);
        Border lLeftAndRightInsets = BorderFactory.createEmptyBorder(0, iLeftAndRightInsetWidth, 0, iLeftAndRightInsetWidth);
        Border lLineWithLRInsets = BorderFactory.createCompoundBorder(lLeftAndRightInsets, lSurroundingLine);
        // Padding between the line and the content. With INSET_WIDTH 3 and line width 1, header
        // content starts 3 + 1 + 3 = 7 pixels from the left edge.
        Border lLeftInset = BorderFactory.createEmptyBorder(iLeftAndRightInsetWidth, iLeftAndRightInsetWidth, iMakeBoxClosed ? iLeftAndRightInsetWidth : 0, 0);
        Border lFinalLine = BorderFactory.createCompoundBorder(lLineWithLRInsets, lLeftInset);
        iSetMyBorder.setBorder(lFinalLine);
    }


    private final static Color BORDER_LINE_COLOR = Color.gray;


    /**
     * The group that addDiagnosable feeds. Each separateComponent call sets it, and
     * terminateCurrentSeparator and reset clear it.
     */
    private SeparatorButton fSeparatorButton = null;
    private final Map<String, SeparatorButton> fSeparators = new HashMap<>();


	@Override
	public JComponent separateComponent(JComponent iComponent, String iTitle, Icon iIcon, boolean iSuppressDiagnostics) {

        Box lBoxThatIsCollapsible = Box.createVerticalBox();
        
		lBoxThatIsCollapsible.add(Box.createVerticalStrut(INSET_WIDTH));
		lBoxThatIsCollapsible.add(iComponent);
		
		lBoxThatIsCollapsible.setBorder(createBorderForCollapsibleComponent(INSET_WIDTH, BORDER_LINE_COLOR, BORDER_LINE_WIDTH));
		
		Box lHeaderWithCollapseButton = Box.createHorizontalBox();
		// Also makes this group's button the current target for addDiagnosable.
		SeparatorButton lButton = startNewCloseableSeparator(iTitle, lBoxThatIsCollapsible, lHeaderWithCollapseButton);
		
		lHeaderWithCollapseButton.add(lButton);
		lHeaderWithCollapseButton.add(Box.createRigidArea(new Dimension(10,10)));

		JLabel lSepLabel = new JLabel(iTitle);
		lSepLabel.setIcon(iIcon);
		lSepLabel.setFont(UIManager.getFont("Label.font").deriveFont(16.0f).deriveFont(Font.BOLD));
		lHeaderWithCollapseButton.add(lSepLabel);
		lHeaderWithCollapseButton.add(Box.createHorizontalGlue());
        
        configureCollapsibleHeaderBorder(INSET_WIDTH, BORDER_LINE_COLOR, BORDER_LINE_WIDTH, lHeaderWithCollapseButton, false);
		
		Box lCollapsible = new CollapsibleBox(lButton);
		lCollapsible.add(lHeaderWithCollapseButton);
		lCollapsible.add(lBoxThatIsCollapsible);
        lCollapsible.add(Box.createVerticalStrut(INSET_WIDTH));
		
		return lCollapsible;

	}
    

    /**
     * Returns the separator for this group, creating and registering a new one if none exists yet,
     * so that it knows which buttons and fields it is associated with.
     * @param iName - name of the group
     * @param iPanelToCollapse - when iPanelToCollapse is collapsed, it must be made invisible.  Thus, sibling items are auto-promoted in the layout.
     * @param iComponentWhoseBorderNeedsConfiguration - must set border of iComponentWhoseBorderNeedsConfiguration when collapsed or opened.
     */
    private SeparatorButton startNewCloseableSeparator(String iName, JComponent iPanelToCollapse, JComponent iComponentWhoseBorderNeedsConfiguration) {

    	// A title already seen returns the earlier button, which keeps the panel and header it was
    	// created with.
    	fSeparatorButton = fSeparators.get(iName);
    	if (fSeparatorButton == null) {
    		fSeparatorButton = new SeparatorButton(iPanelToCollapse, iComponentWhoseBorderNeedsConfiguration);
    		fSeparators.put(iName, fSeparatorButton);
    		fSeparatorButton.getAccessibleContext().setAccessibleName("Section " + iName);
    	}

    	return fSeparatorButton;
    	
    }
    

    @Override
    public SeparatorButtonState reset() {
		// Taken before the map is cleared, since the snapshot reads each button's open flag.
		SeparatorButtonState lCachedState = new SeparatorButtonState(fSeparators);
		
		fSeparatorButton = null;
		// Drop all previous separators; their open/closed state is kept in the returned state.
    	for (SeparatorButton lSep : fSeparators.values()) {
    		// Empties each dropped button's diagnosables so it no longer collects diagnostics from
    		// old fields.
    		lSep.clear();
    	}
    	fSeparators.clear();
    	
		return lCachedState;
	}
	
	
	@Override
	public void restore(FormSeparatorProvider.SeparatorState state) {
		if (state == null || !(state instanceof SeparatorButtonState)) {
			return;
		}
		SeparatorButtonState lRestoringState = (SeparatorButtonState)state;
		
		// Only titles present in both the snapshot and the rebuilt form are restored. New groups
		// stay open.
		for (String lKey : lRestoringState.fPreviousButtonStates.keySet()) {
			if (fSeparators.containsKey(lKey)) {
				fSeparators.get(lKey).setComponentVisibility(lRestoringState.fPreviousButtonStates.get(lKey));
			}
		}
		
	}

	
	@Override
	public void addDiagnosable(Diagnosable iField) {
    	if (fSeparatorButton != null) { // A diagnosable may be added before the first group.
    		fSeparatorButton.addDiagnosable(iField);
    	}
	}
	
	@Override
	public void terminateCurrentSeparator() {
		
		// Diagnosables added after this are ignored until the next group starts.
		fSeparatorButton = null;
	}
	

	protected static class SeparatorButton extends JButton {

		/**
		 * Open or closed state of the group's panel, read directly by the saved state and by
		 * CollapsibleBox. It is separate from the button's own Swing visibility.
		 */
		private boolean isVisible = true;
		
		private Severity fSeverity = Severity.NONE;
		private final List<Diagnosable> fDiagnosables = CosiList.vector("Diagnosables on SeparatorButton");
		private final JComponent fPanelToHide;
        private final JComponent fComponentToConf;

        private SeparatorButton(JComponent iPanelToHide, JComponent iComponentToConf) {
        	super();
        	
        	fPanelToHide = iPanelToHide;
            fComponentToConf = iComponentToConf;
            setIcon(expandedIcon);
        	addActionListener(new ActionListener() {

    			@Override
    			public void actionPerformed(ActionEvent e) {
    				setComponentVisibility(!isVisible);
    			}
        	});
			// Called last, once every field the constraints read has been assigned.
			Cosi.completeInitialization(this, SeparatorButton.class);
        }


		private void addDiagnosable(Diagnosable iDiagnosable) {
    		fDiagnosables.add(iDiagnosable);
    	}
		
		private void clear() {
			
			fDiagnosables.clear();
		}
        
        @Override
        public void setVisible(boolean iVisible) {
            // Hiding the button also collapses its panel, and showing it expands the panel.
            super.setVisible(iVisible);
            setComponentVisibility(iVisible);
        }
        

        private void setComponentVisibility(boolean iVisible) {
			isVisible = iVisible;
			fPanelToHide.setVisible(iVisible);
	       	setIcon(iVisible ? expandedIcon : collapsedIcon);
            // The header gets a bottom line only while collapsed, which closes the box.
            configureCollapsibleHeaderBorder(INSET_WIDTH, BORDER_LINE_COLOR, BORDER_LINE_WIDTH, fComponentToConf, !iVisible);
            // Invalidate all ancestors so that they recompute their preferred sizes.
            for (Container lContainer = fPanelToHide.getParent(); lContainer != null; lContainer = lContainer.getParent()) {
            	lContainer.invalidate();
            }
		}


		/**
		 * Tooltip is the button text, then any diagnostics, then the click hint.
		 */
		@CosiConstraint(priority=40)
        private void constrainToolTipText() {
			// Concatenate the Diagnostics text and set the tool tip text
            StringBuilder lToolTip = new StringBuilder("<html>");
            lToolTip.append(getText());
            Collection<Diagnostic> lDiagsToRender = getDiagsToDisplay();
            String lDiagsAsToolTip = DiagnosticViews.asToolTip(lDiagsToRender, false, DiagnosticViews.DiagnosticPrinter.AS_STRING_WITH_SOURCE);
            if (lDiagsAsToolTip != null) {
                lToolTip.append(lDiagsAsToolTip);
            }
            lToolTip.append("Click to Close/Open</html>");

            setToolTipText(lToolTip.toString());
        }


        @CosiConstraint(priority=40)
        private void constrainLabelIcon() {
            Collection<Diagnostic> lDiagsBeingDisplayed = getDiagsToDisplay();
            // Cached so paint can draw it without recomputing diagnostics.
            fSeverity = Severities.getMaximumDisplayedSeverity(lDiagsBeingDisplayed);

            invalidate();
        }


        @Override
        public void paint(Graphics iGraphics) {
            super.paint(iGraphics);



            // The severity icon is drawn over the button only while collapsed, when the group's
            // field labels are hidden.
            if (!isVisible) {
                ImageIcon lIcon = TinaConstants.getDiagnosticIcon(fSeverity);
                if (lIcon != null) {
                    iGraphics.drawImage(lIcon.getImage(), 2, 2, this);
                }
            }

        }


        private Collection<Diagnostic> getDiagsToDisplay() {
            return DiagnosticViews.getDiagsToDisplay(fDiagnosables);
        }

	}


	
	private static class SeparatorButtonState implements SeparatorState {

		/**
		 * Maps each title to its open flag, copied when the snapshot is made. Later clicks do not
		 * change it.
		 */
		private final Map<String, Boolean> fPreviousButtonStates = Maps.newHashMap();
		
		public SeparatorButtonState(Map<String, SeparatorButton> iState) {
			super();
			
			for (String lKey : iState.keySet()) {
				fPreviousButtonStates.put(lKey, iState.get(lKey).isVisible);
			}
		}
		
	}

	
	/**
	 * Outer box holding the header and the collapsible panel. makeVisible expands the group and
	 * does nothing if it is already open.
	 */
	public static class CollapsibleBox extends Box {

		private final SeparatorButton fButton;
		
		public CollapsibleBox(SeparatorButton iButton) {
			super(BoxLayout.Y_AXIS);
			fButton = iButton;
		}


		public void makeVisible() {

			if (!fButton.isVisible) {
				fButton.setComponentVisibility(true);
			}

		}
	}


}
