/*
 * Builds a tabbed Swing preferences dialog bound to a TinaPreferences object. The first showDialog
 * call builds the General, Network and BelsaVel tabs from the current preference values. Each call
 * then shows an OK/Cancel dialog, and on OK applyPreferences writes every control back into the
 * same object. The panes are built only once and reused, so edits left behind by a cancelled
 * dialog still show the next time it opens. Subclasses extend the dialog through setupGuiPanes and
 * addOtherGeneralPreferences, and most controls report user actions to the analytics tracker.
 */
package edu.belsavel.tina.view;

import static edu.belsavel.apt.tracking.AnalyticsTracker.Category.PREFERENCES;
import static edu.belsavel.tina.controller.AbstractTinaController.getController;
import static javax.swing.JOptionPane.OK_CANCEL_OPTION;
import static javax.swing.JOptionPane.OK_OPTION;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.utilities.compatibility.Compatibility;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.tina.controller.TinaPreferences;
import edu.belsavel.tina.tools.ChildrenMask;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * T lets subclasses reach their own preferences subtype through fPreferences without casting.
 */
public class DefaultTinaPreferencePanel<T extends TinaPreferences> {

    /**
     * Guards against building the tabs twice: the setup methods add tabs and listeners every time
     * they run, so a second run would duplicate them.
     */
    protected boolean fInitializedGui = false;
    protected final JTabbedPane fTabbedPane = new JTabbedPane();
    protected final T fPreferences;

    private JCheckBox fReload = new CheckBoxWithAnalytics("Reload Proposal at Startup");
    private JCheckBox fFolderAsProp = new CheckBoxWithAnalytics("Create a New Folder per Proposal");
    private JCheckBox fShowUndoStack = new CheckBoxWithAnalytics("Show the Undo Stack");
    private JCheckBox fEnableStatistics = new CheckBoxWithAnalytics("Enable Anonymous GUI Usage Statistics");
    private JCheckBox fStatisticDestination = new CheckBoxWithAnalytics("GUI Usage Statistics for Developers (requires restart)");
    private JCheckBox fOrderObservationsPdf = new CheckBoxWithAnalytics("Order JWST Observations by number in PDF");
    private JCheckBox fMaskForHeChildren = new CheckBoxWithAnalytics("Show Hidden Children");
    private JCheckBox fEnableBackups = new CheckBoxWithAnalytics("Enable Automatic Backups");

    final JCheckBox fLimitUndoStack = new CheckBoxWithAnalytics("Limit Size of Undo Stack To");
    /**
     * The range is 0 to Integer.MAX_VALUE in steps of 1. A negative stored limit means unlimited
     * and is shown as a disabled spinner holding 0.
     */
    final JSpinner fUndoStackLimitValue = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    {
        // Fires whenever the spinner's value changes, including the setValue calls made while the
        // General tab is built.
        fUndoStackLimitValue.addChangeListener(e -> AnalyticsTracker.getInstance().trackEvent(PREFERENCES, "Limit size of Undo Stack to Value"));
    }

    final JSpinner fNumExpBeforeWarning = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    {
        // Also fires for the programmatic setValue done at the end of setupBelsaVelPreferences.
        fNumExpBeforeWarning.addChangeListener(e -> AnalyticsTracker.getInstance().trackEvent(PREFERENCES, "NumberOfExposuresBeforeWarning"));
    }

    final JCheckBox fUseHTTPProxy = new CheckBoxWithAnalytics("Use HTTP Proxy");
    final JTextField fHTTPProxyHost = new JTextField();
    final JTextField fHTTPProxyPort = new JTextField();
    final JLabel fHTTPProxyHostLabel = new JLabel("HTTP Proxy Host", JLabel.RIGHT);
    final JLabel fHTTPProxyPortLabel = new JLabel("HTTP Proxy Port", JLabel.RIGHT);

    private final JLabel fCompatibilityLabel = new JLabel("Compatibility: (Not saved between restarts)");

    private final JCheckBox fModeEnable = new CheckBoxWithAnalytics("APT Mode");
    private final JTextField fModeSelection = new JTextField();
    {
        // A JTextField action fires only when Enter is pressed, not on every keystroke, so typing
        // without Enter is not tracked.
        fModeSelection.addActionListener(e -> AnalyticsTracker.getInstance().trackEvent(PREFERENCES, "APT Mode Text"));
    }

    private final Action fResetBrowser = new AbstractAction("Reset Window Size") {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Resizes the browser as soon as the button is clicked, to a fixed 1200 by 750.
            // Pressing Cancel afterwards does not undo it.
            getController().getTinaBrowser().setSize(new Dimension(1200, 750));
        }

    };

    /**
     * Filled by setupCompatibilityPreferences with one text field per project. applyPreferences
     * reads it back; being a HashMap, the write order is unspecified.
     */
    private Map<Project, JTextField> fProjects = new HashMap<>();

    /**
     * The constructor. This class should not be used without being passed a
     * TinaPreferences object. If passed null, expect a crash.
     */
    public DefaultTinaPreferencePanel (T iPreferences) {
        // There is no null check, so a null argument fails later when the setup methods call its
        // getters.
        fPreferences = iPreferences;
    }

    private void initializeGui() {
        setupGuiPanes();
        fInitializedGui = true;
    }

    /**
     * The call order fixes the tab order. Overrides that add tabs should call super to keep the
     * three standard tabs.
     */
    protected void setupGuiPanes() {
        setupGeneralPreferences();
        setupNetworkPreferences();
        setupBelsaVelPreferences();
    }

    public final void showDialog() {
        // The GUI is built lazily on the first call, so preference values are read at that moment,
        // not at construction.
        if (!fInitializedGui) { initializeGui(); }
        // The tabbed pane itself is the dialog content, and there is no parent component.
        int lOption = TinaOptionPane.showConfirmDialog(
                null,
                fTabbedPane,
                "Preferences",
                OK_CANCEL_OPTION,
                -1);
        // Only OK applies the changes; any other result leaves fPreferences untouched.
        if (lOption == OK_OPTION) {
            applyPreferences();
        }
    };

    private void setupGeneralPreferences() {
        fFolderAsProp.setSelected(fPreferences.getFolderAsProposal());
        fShowUndoStack.setSelected(fPreferences.isUndoStackVisible());
        // For example, a stored limit of -1 gives an unchecked box and a disabled spinner showing
        // 0, while a limit of 50 gives a checked box and an enabled spinner showing 50.
        if (fPreferences.getUndoStackLimit() < 0) {
            fUndoStackLimitValue.setEnabled(false);
            fUndoStackLimitValue.setValue(0);
            fLimitUndoStack.setSelected(false);
        } else {
            fUndoStackLimitValue.setEnabled(true);
            fUndoStackLimitValue.setValue(fPreferences.getUndoStackLimit());
            fLimitUndoStack.setSelected(true);
        }
        fEnableStatistics.setSelected(fPreferences.getEnableStatistics());
        // updateUndoStackLimit reads the spinner's enabled state rather than the checkbox, so this
        // listener is what carries the checkbox choice into the saved limit.
        fLimitUndoStack.addActionListener(e -> fUndoStackLimitValue.setEnabled(fLimitUndoStack.isSelected()));
        fEnableBackups.setSelected(fPreferences.getEnableBackups());
        Box lPanel = Box.createVerticalBox();
        // The hook runs before the standard rows are added, so rows added by subclasses appear at
        // the top of the tab.
        addOtherGeneralPreferences(lPanel);
        lPanel.add(fReload);
        fReload.setAlignmentX(Box.LEFT_ALIGNMENT);
        fReload.setSelected(fPreferences.getReloadOpenFiles());
        lPanel.add(fFolderAsProp);
        fFolderAsProp.setAlignmentX(Box.LEFT_ALIGNMENT);
        lPanel.add(fShowUndoStack);
        Box lUndoPanel = Box.createHorizontalBox();
        fLimitUndoStack.setAlignmentX(Box.LEFT_ALIGNMENT);
        lUndoPanel.add(fLimitUndoStack);
        // The spinner is sized to half the width of the undo-stack checkbox. Pinning its maximum
        // size stops the horizontal Box from stretching it.
        fUndoStackLimitValue.setPreferredSize(new Dimension(fShowUndoStack.getPreferredSize().width / 2, fShowUndoStack.getPreferredSize().height));
        fUndoStackLimitValue.setMaximumSize(fUndoStackLimitValue.getPreferredSize());
        lUndoPanel.add(fUndoStackLimitValue);
        lUndoPanel.setAlignmentX(Box.LEFT_ALIGNMENT);
        lPanel.add(lUndoPanel);
        lPanel.add(fEnableBackups);
        fEnableBackups.setAlignmentX(Box.LEFT_ALIGNMENT);
        lPanel.add(fEnableStatistics);
        fEnableStatistics.setAlignmentX(Box.LEFT_ALIGNMENT);
        Box lMaxExpBox = Box.createHorizontalBox();
        lMaxExpBox.setAlignmentX(Box.LEFT_ALIGNMENT);
        lMaxExpBox.add(new JLabel("Number of Exposures to Show in Aladin Without Warning"));
        lMaxExpBox.add(fNumExpBeforeWarning);
        // This must come after the undo spinner is sized, because it copies that spinner's
        // preferred width.
        fNumExpBeforeWarning.setPreferredSize(new Dimension(fUndoStackLimitValue.getPreferredSize().width, fFolderAsProp.getPreferredSize().height));
        fNumExpBeforeWarning.setMaximumSize(fNumExpBeforeWarning.getPreferredSize());
        lPanel.add(lMaxExpBox);
        lPanel.add(new JButton(fResetBrowser));
        fTabbedPane.addTab("General", lPanel);
    }

    protected void addOtherGeneralPreferences(Box iPanel) {
        // For subclass overrides.
    }

    /**
     * Update the Undo Stack preferences value based on the Checkbox and
     * Spinner.
     */
    private void updateUndoStackLimit() {
        // For example, a checked box with the spinner at 20 stores 20, while an unchecked box
        // stores -1 whatever the spinner shows.
        if (fUndoStackLimitValue.isEnabled()) {
            fPreferences.setUndoStackLimit((Integer) fUndoStackLimitValue.getValue());
        } else {
            fPreferences.setUndoStackLimit(-1);
        }
    }

    private void setupNetworkPreferences() {
        JPanel lPanel = new JPanel(new GridLayout(7, 2));
        fUseHTTPProxy.setSelected(fPreferences.getUseHTTPProxy());
        // The fields start enabled or disabled to match the stored flag. The listener added below
        // then keeps them in step with the checkbox.
        setHTTPProxyFieldsEnabled(fPreferences.getUseHTTPProxy());
        fHTTPProxyHost.setText(fPreferences.getHTTPProxyHost());
        // The port is kept as plain text; nothing here checks it, and applyPreferences stores it
        // exactly as typed.
        fHTTPProxyPort.setText(fPreferences.getHTTPProxyPort());
        lPanel.add(fUseHTTPProxy);
        lPanel.add(new JLabel(""));
        lPanel.add(fHTTPProxyHostLabel);
        lPanel.add(fHTTPProxyHost);
        lPanel.add(fHTTPProxyPortLabel);
        lPanel.add(fHTTPProxyPort);
        fUseHTTPProxy.addActionListener((ActionEvent e) -> {
            setHTTPProxyFieldsEnabled(fUseHTTPProxy.isSelected());
        });
        fTabbedPane.addTab("Network", lPanel);
    }

    /**
     * Helper method to set the enabled / disabled state of the HTTP proxy
     * fields
     */
    protected void setHTTPProxyFieldsEnabled(boolean iEnabled) {
        fHTTPProxyHost.setEnabled(iEnabled);
        fHTTPProxyPort.setEnabled(iEnabled);
        fHTTPProxyHostLabel.setEnabled(iEnabled);
        fHTTPProxyPortLabel.setEnabled(iEnabled);
    }

    private void setupBelsaVelPreferences() {

        // Zero rows with one column lets the grid grow to however many compatibility rows
        // Compatibility.getProjects returns.
        JPanel lPanel = new JPanel(new GridLayout(0, 1));

        // FWIW A lot of this could be simplified by moving these panels into
        // their own class.

        fModeEnable.addActionListener((ae) -> fModeSelection.setEnabled(fModeEnable.isSelected()));
        // The selection is set inside a Constraint registered with Propagator rather than once
        // here. It is checked only when the stored mask equals ChildrenMask.INCLUDE_ALL.
        Propagator.addConstraint(new Constraint(this, "Update show hidden children checkbox") {

            public void run() {
                fMaskForHeChildren.setSelected(fPreferences.getMaskForHeChildren() == ChildrenMask.INCLUDE_ALL);
            }

        });
        // Boolean.getBoolean reads the system property apt.debug, so the checkbox shows only when
        // that property is "true". applyPreferences still writes the mask from it either way.
        fMaskForHeChildren.setVisible(Boolean.getBoolean("apt.debug"));
        fModeEnable.setSelected(fPreferences.getEnableMode());
        fModeSelection.setText(fPreferences.getMode());
        // The initial enabled state mirrors the checkbox, and the listener registered above keeps
        // the two in step afterwards.
        fModeSelection.setEnabled(fModeEnable.isSelected());
        fStatisticDestination.setSelected(fPreferences.getStatisticsDestination());
        fOrderObservationsPdf.setSelected(fPreferences.getOrderObservationsPdf());

        Box lBox = Box.createHorizontalBox();
        lBox.add(fModeEnable);
        lBox.add(fModeSelection);
        lBox.add(new JLabel("(requires restart)"));

        lPanel.add(lBox);

        if (Boolean.getBoolean("apt.debug")) {
            lPanel.add(fMaskForHeChildren);
        }

        lPanel.add(fStatisticDestination);
        lPanel.add(fOrderObservationsPdf);

        setupCompatibilityPreferences(lPanel);
        fTabbedPane.addTab("BelsaVel Use Only", lPanel);
        // This fills a spinner that sits on the General tab. An override of setupGuiPanes that
        // skips this method leaves the spinner at 0, which applyPreferences would then store.
        fNumExpBeforeWarning.setValue(fPreferences.getNumberOfExposuresBeforeWarning());

    }

    private void setupCompatibilityPreferences(JPanel iPanel) {
        fCompatibilityLabel.setFont(fCompatibilityLabel.getFont().deriveFont(Font.BOLD));
        iPanel.add(fCompatibilityLabel);
        // Adds one row per project, and a null version is shown as an empty field.
        for (Project project : Compatibility.getProjects()) {
            Box lBox = Box.createHorizontalBox();
            lBox.add(new JLabel("     " + project.getName() + " Compatibility"));
            JTextField textField = new JTextField(Optional.ofNullable(project.getVersion()).orElse(""));
            // Outside BelsaVel mode the field is read-only. Its text is still written back on OK.
            textField.setEnabled(SystemProperties.isBelsaVelMode());
            lBox.add(textField);
            iPanel.add(lBox);
            fProjects.put(project, textField);
        }
    }

    /**
     * Implements "put the values of the panel into the preferences database".
     */
    protected void applyPreferences() {
        // Every control is written back, changed or not, so values edited and then cancelled
        // earlier are saved too if they are still showing.
        fPreferences.setReloadOpenFiles(fReload.isSelected());
        fPreferences.setFolderAsProposal(fFolderAsProp.isSelected());
        fPreferences.setUndoStackVisible(fShowUndoStack.isSelected());
        fPreferences.setEnableBackups(fEnableBackups.isSelected());
        fPreferences.setUseHTTPProxy(fUseHTTPProxy.isSelected());
        fPreferences.setHTTPProxyHost(fHTTPProxyHost.getText());
        fPreferences.setHTTPProxyPort(fHTTPProxyPort.getText());
        // A stored mask other than INCLUDE_ALL comes back as VISIBLE_ONLY after OK.
        fPreferences.setMaskForHeChildren(fMaskForHeChildren.isSelected() ? ChildrenMask.INCLUDE_ALL : ChildrenMask.VISIBLE_ONLY);
        updateUndoStackLimit();
        fPreferences.setEnableMode(fModeEnable.isSelected());
        fPreferences.setMode(fModeSelection.getText());
        fPreferences.setEnableStatistics(fEnableStatistics.isSelected());
        fPreferences.setStatisticsDestination(fStatisticDestination.isSelected());
        fPreferences.setOrderObservationsPdf(fOrderObservationsPdf.isSelected());
        // The cast relies on the spinner's Integer-based SpinnerNumberModel.
        fPreferences.setNumberOfExposuresBeforeWarning((Integer) fNumExpBeforeWarning.getValue());
        // Each field's text becomes its project's version, including disabled fields, so a null
        // version shown as empty is written back as "".
        fProjects.entrySet().stream().forEach(es ->es.getKey().setVersion(es.getValue().getText()));
    }

    /**
     * Just a checkbox that adds a listener to get analytics.
     */
    protected static class CheckBoxWithAnalytics extends JCheckBox {

        public CheckBoxWithAnalytics(String iName) {
            super(iName);
            // The label text doubles as the analytics event name, so renaming a checkbox changes
            // the event it reports.
            addActionListener(e -> AnalyticsTracker.getInstance().trackEvent(PREFERENCES, iName));
        }

    }

}
