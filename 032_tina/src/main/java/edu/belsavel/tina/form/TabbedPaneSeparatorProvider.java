package edu.belsavel.tina.form;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.diagnostics.Severity;
import edu.belsavel.utilities.swing.CompoundIcon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * The first separateComponent call after construction or reset creates the tabbed pane and returns
 * it. Later calls only add tabs and return null, so the caller must add the returned pane once.
 */
public class TabbedPaneSeparatorProvider implements FormSeparatorProvider {
    
    /** The tabbed pane that contains all the tabs. */
    private JTabbedPane fTabbedPane = null;
    
    /** The icon manager for the compound icon of the current tab. */
    private IconManager fIconManager = null;
    
    /** True iff the diagnostic status of the current tab should be hidden. */
    private boolean fSuppressDiagnosticIcon = false;
    
    /** A list of all the active icon managers for this form. */
    private final List<IconManager> fIcons = new ArrayList<IconManager>();
    
    /** A list of all active icon update constraints for this form. */
    private final List<StoppableConstraint> fIconUpdateConstraints = Lists.newArrayList();
    
    @Override
    public JComponent separateComponent(JComponent iComponent, String iTitle, Icon iIcon, boolean iSuppressDiagnostics) {
        
        // Applies only to the tab added by this call.
        fSuppressDiagnosticIcon = iSuppressDiagnostics;
        
        // Create the tabbed pane we'll use to contain all the components for this form
        boolean lIsFirstSeparation = false;
        if (fTabbedPane == null) {
            fTabbedPane = new JTabbedPane();
            lIsFirstSeparation = true;
        }
        
        // Suppressed tabs get no IconManager and no update constraint.
        if (fSuppressDiagnosticIcon) {    
            fTabbedPane.addTab(iTitle, iComponent);
        } else {
            // Create the resources we'll need for managing the current component's Icon rendering
            IconManager lIconManager = new IconManager(iIcon);
            fIconManager = lIconManager;
            fIcons.add(fIconManager);

            // Add the new component as a tab, and handle any icon rendering as-needed
            fTabbedPane.addTab(iTitle, fIconManager.getIcon(), iComponent);

            // Create the constraint for updating the current tab's icon 
            StoppableConstraint lIconUpdateConstraint = new StoppableConstraint(this, "Update the icon for tab: " + iTitle) {

                @Override
                public void stoppableRun() {
                    // Looked up by title on each run, because tab positions can change after the
                    // tab is added. With duplicate titles, indexOfTab finds the first one.
                    int lTabIndex = fTabbedPane.indexOfTab(iTitle);
                    fTabbedPane.setIconAt(lTabIndex, lIconManager.getIcon());
                    fTabbedPane.setToolTipTextAt(lTabIndex, lIconManager.fIconToolTip.get());
                }

                protected int getPriority() {
                    // Same priority as IconManager.updateCompoundIcon.
                    return 40;
                }
            };
            fIconUpdateConstraints.add(lIconUpdateConstraint);
            // Stays registered with the Propagator; reset disables it through stop().
            Propagator.addConstraint(lIconUpdateConstraint);
        }
        
        // Return the tab pane to the caller iff this is the first separation
        return lIsFirstSeparation ? fTabbedPane : null;
    }

    /**
     * Records the currently selected tab (if any), then releases the tabbed pane and all tab resources.
     */
    @Override
    public TabbedPaneState reset() {
        
        // Compute the current state of this tabbed pane before we reset it
        TabbedPaneState lCurrentState;
        if (fTabbedPane == null) {
            lCurrentState = new TabbedPaneState(null, -1); 
        } else {
            // The title is kept so restore can find the same tab by name even if the tab order
            // differs.
            int lTabIndex = fTabbedPane.getSelectedIndex();
            lCurrentState = new TabbedPaneState(fTabbedPane.getTitleAt(lTabIndex), lTabIndex);
        }
        
        // Prepare for the next call 
        fTabbedPane = null;
        fIconManager = null;
        
        // Stop all of the constraints for updating the tab icons
        for (StoppableConstraint lConstraint : fIconUpdateConstraints) {
            // Constraints are disabled rather than removed; once stopped they never touch the
            // released pane again.
            lConstraint.stop();
        }
        fIconUpdateConstraints.clear();
        
        // Reset all the of the individual tab icon rendering resources
        for (IconManager lIcon : fIcons) {
            // Clearing each manager's diagnosables stops them from feeding its icon and tooltip.
            lIcon.reset();
        }
        fIcons.clear();
        
        return lCurrentState;
    }
    
    @Override
    public void restore(SeparatorState state) {
        
        // Nothing has been separated since the last reset, so there is nothing to select.
        if (fTabbedPane == null) {
            return;
        }
        
        // Default to the first tab being selected, but only if it exists
        int lIndexToSelect = 0;
        
        // If a tab was previously selected, find the tab with the same title
        if ((state != null) && (state instanceof TabbedPaneState) &&
                ((TabbedPaneState) state).fSelectedTabIndex != -1) {
            String lTabName = ((TabbedPaneState) state).fSelectedTabName;
            assert lTabName != null;
            // Matched by title; the saved index only serves as the -1 "no selection" marker. If
            // the title is gone, selection falls back to tab 0.
            lIndexToSelect = IntStream.range(0, fTabbedPane.getTabCount())
                    .filter(i -> lTabName.equals(fTabbedPane.getTitleAt(i)))
                    .findFirst()
                    .orElse(0);
        }

        // Set the tab selection if it's valid to do so
        if (fTabbedPane.getTabCount() > lIndexToSelect) {
            fTabbedPane.setSelectedIndex(lIndexToSelect);
        } 
    }
    
    @Override
    public void addDiagnosable(Diagnosable iField) {
        // Diagnosables that arrive while no manager is current are dropped. That happens before
        // the first non-suppressed tab, after reset, and after terminateCurrentSeparator.
        if (fIconManager != null) {
            fIconManager.addDiagnosable(iField);
        }
    }


    public void terminateCurrentSeparator(){
        // Keeps later diagnosables from being attributed to the last tab.
        fIconManager = null;
    }
    
    /**
     * Simple class to track the title and index of the selected tab in the tabbed pane
     * using the SeparatorState interface.
     */
    private static class TabbedPaneState implements SeparatorState {
        
        /** The title of the selected tab previously for this form. */
        private final String fSelectedTabName;
        
        /** The index of the selected tab previously for this form. */
        private final int fSelectedTabIndex;
        
        public TabbedPaneState(String iSelectedTabName, int iSelectedTabIndex) {
            fSelectedTabName = iSelectedTabName;
            fSelectedTabIndex = iSelectedTabIndex;
        }
    }
    
    /**
     * Stores resources for managing and rendering a Swing icon for a Tina tabbed pane. This manager
     * allows an arbitrary icon to be drawn at the bottom of the icon, and the Tina diagnostic icon
     * for all the elements on the tab drawn over-top of it.
     */
    private static class IconManager {
        
        /** The icon delegate that shows the diagnostics over the default icon. */
        private final CosiObject<Icon> fIconDelegate = new CosiObject<Icon>();
        
        /** The CoSI wrapper for a tooltip for the current tab. */
        private final CosiString fIconToolTip = new CosiString();
        
        /** The icon to show below the diagnostics icon (can be null). */
        private final Icon fBottomIcon;
        
        /** The diagnosables that contribute to the top icon and tooltip. */
        private final List<Diagnosable> fDiagnosables = CosiList.arrayList("Diagnosibles for IconManager");

        public IconManager(Icon iBottomIcon) {
            fBottomIcon = iBottomIcon;
            
            // Runs after fBottomIcon is assigned, because updateCompoundIcon reads it.
            Cosi.completeInitialization(this, IconManager.class);
        }
        
        public void addDiagnosable(Diagnosable field) {
            fDiagnosables.add(field);
        }
        
        public void reset() {
            fDiagnosables.clear();
        }
        
        public Icon getIcon() {
            return fIconDelegate.get();
        }
        
        /**
         * Updates the compound icon based on all of the diagnosables. The most serious severity
         * determines the diagnostic icon drawn over the bottom icon. The compound
         * icon is set in fIconDelegate.
         */
        @CosiConstraint(priority = 40)
        private void updateCompoundIcon() {

            // Extract the highest severity
            Collection<Diagnostic> lDiags = DiagnosticViews.getDiagsToDisplay(fDiagnosables);
            // Only the single most severe displayed severity picks the overlay icon.
            Severity lSeverity = Severities.getMaximumDisplayedSeverity(lDiags);
            Icon lSeverityIcon = TinaConstants.getDiagnosticIcon(lSeverity);
            
            // Build the icons's tooltip
            StringBuilder lToolTip = new StringBuilder("<html>");
            String lDiagsAsToolTip = DiagnosticViews.asToolTip(lDiags, false, DiagnosticViews.DiagnosticPrinter.AS_STRING_WITH_SOURCE);
            // When asToolTip returns null, the tooltip shows only the click hint.
            if (lDiagsAsToolTip != null) {
                lToolTip.append(lDiagsAsToolTip);
            } 
            lToolTip.append("Click to show the contents of this tab</html>");
            fIconToolTip.set(lToolTip.toString());
            
            // Build the compound icon
            if (fBottomIcon == null) {
                fIconDelegate.set(lSeverityIcon);
            } else {
                // Stacked along Z, with the severity icon drawn over the bottom icon. Both are
                // centred at (0.5, 0.5).
                fIconDelegate.set(new CompoundIcon(CompoundIcon.Axis.Z_AXIS, 0, 0.5f, 0.5f, fBottomIcon, lSeverityIcon));
            }
        }
    }
    
    /**
     * A Cosi constraint that stops running when its stop method is called. This allows any 
     * constraint to be easily switched between running and not running based on conditions
     * determined by another class. This just wraps the fIsEnabled cosi boolean around
     * the execution of the subclass's stoppable run method.
     */
    private static abstract class StoppableConstraint extends Constraint {
        
        /** True iff this constraint is allowed to run. */
        private final CosiBoolean fIsEnabled = new CosiBoolean(true);
        
        public StoppableConstraint(Object iParent, String iName) {
            super(iParent, iName);
        }
        
        public void stop() {
            fIsEnabled.set(false);
        }
        
        /**
         * Final so that no subclass can skip the enabled check.
         */
        public final void run() {
            if (fIsEnabled.get()) {
                stoppableRun();
            }
        }
        
        protected abstract void stoppableRun();
    } 
}
