/*
 * Builds and shows one Swing frame for editing a modifiable shutter configuration. An editable,
 * conflict-showing ShutterViewPanel sits in the centre, with a settings grid and buttons below it.
 * Every shutter toggle in the panel runs a listener that recounts the planned-open shutters for
 * the label. Update and Create both parse the text fields into the ManualConfigurationModel and
 * then raise the model's update or create flag. Nothing here writes the configuration's name or
 * settings itself, and the singleton keeps only a reference to the frame opened last.
 */
package edu.belsavel.mptui.view.shutters;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.model.ManualConfigurationModel;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Opens the windows in which a shutter configuration is edited: the array drawn with the
 * exposure's sources, where a click opens or closes a shutter, and the configuration's name and
 * settings. "Update" and "Create" hand the edited configuration back through the manual
 * configuration model, whose owner applies it.
 */
public final class ConfigurationWindowManager {

    /**
     * The single shared manager; its only state is the frame reference below.
     */
    private static final ConfigurationWindowManager INSTANCE = new ConfigurationWindowManager();

    /**
     * Replaced by each showEditWindow call and never cleared here, so it still holds a frame after
     * that frame is disposed.
     */
    private JFrame fLastWindow;

    private ConfigurationWindowManager() {
    }

    public static ConfigurationWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * The window last opened, if any.
     */
    public Optional<JFrame> getLastWindow() {
        return Optional.ofNullable(fLastWindow);
    }

    /**
     * Edits a configuration that has no exposure sources to show.
     */
    public JFrame showEditWindow(MptUIContext iContext, Configuration.ModifiableConfiguration iConfiguration,
            PlannedExposure iExposure, PointingAndOrient iPointing, Set<? extends Source> iPrimaries,
            Set<? extends Source> iFillers, List<SourceCatalog> iCatalogs, MsaShutterConflictModel iConflictModel,
            MsaSweetSpot iSweetSpot, ManualConfigurationModel iModel) {
        // All-sources and contaminants are passed empty and there is no aperture, so only
        // primaries and fillers get markers.
        return showEditWindow(iContext, iConfiguration, iExposure, iPointing, Set.of(), iPrimaries, iFillers, Set.of(),
                iCatalogs, iConflictModel, iSweetSpot, iModel, Optional.empty());
    }

    public JFrame showEditWindow(MptUIContext iContext, Configuration.ModifiableConfiguration iConfiguration,
            PlannedExposure iExposure, PointingAndOrient iPointing, Set<? extends Source> iAllSources,
            Set<? extends Source> iPrimaries, Set<? extends Source> iFillers, Set<? extends Source> iContaminants,
            List<SourceCatalog> iCatalogs, MsaShutterConflictModel iConflictModel, MsaSweetSpot iSweetSpot,
            ManualConfigurationModel iModel, Optional<SiafEntry> iAperture) {
        // The three flags make the panel editable, show conflicts and hide source ids, and
        // reference stars are passed empty. The panel toggles shutters in iConfiguration itself,
        // so clicks change it before any button is pressed.
        ShutterViewPanel<Configuration.ModifiableConfiguration> lShutters = new ShutterViewPanel<>(iContext, iConfiguration,
                iConflictModel, iExposure, iPointing, iAllSources, iPrimaries, iFillers, iContaminants, Set.of(),
                true, true, false, iAperture);

        JTextField lName = new JTextField(iModel.getName(), 20);
        JCheckBox lMasterBackground = new JCheckBox("Master Background", iModel.getMasterBackground());
        // A null coordinate starts the field empty; apply skips a blank field, so leaving it blank
        // keeps the model's coordinates.
        JTextField lPointing = new JTextField(iModel.getCoords() == null ? "" : iModel.getCoords().getCoordinateString(), 24);
        // apply checks the same flag again, so a disabled field is never parsed.
        lPointing.setEnabled(iModel.isPointingEditable());
        JTextField lDispersionOffset = new JTextField(String.valueOf(iModel.getDispersionOffset()), 6);
        JTextField lSpatialOffset = new JTextField(String.valueOf(iModel.getSpatialOffset()), 6);
        lDispersionOffset.setEnabled(iModel.areOffsetsEditable());
        lSpatialOffset.setEnabled(iModel.areOffsetsEditable());
        JLabel lOpen = new JLabel();
        // Each count walks every shutter location. It runs once now so the label is filled before
        // the first toggle.
        Runnable lCountOpen = () -> lOpen.setText(openShutters(iConfiguration) + " open shutters");
        lCountOpen.run();
        // The panel fires this only after a toggle actually changes a shutter; clicks on stuck
        // shutters do not recount.
        lShutters.addChangeListener(lCountOpen);

        JFrame lFrame = new JFrame("MSA Configuration: " + iModel.getName());
        JButton lUpdate = new JButton("Update Configuration");
        // Create is always enabled; only Update depends on the model.
        lUpdate.setEnabled(iModel.getAllowUpdateConfig());
        JButton lCreate = new JButton("Create Configuration");
        JButton lClose = new JButton("Close");
        // Both buttons share apply and differ only in the final flag. The frame stays open after
        // either press.
        lUpdate.addActionListener(e -> apply(iModel, lName, lMasterBackground, lPointing, lDispersionOffset, lSpatialOffset, true));
        lCreate.addActionListener(e -> apply(iModel, lName, lMasterBackground, lPointing, lDispersionOffset, lSpatialOffset, false));
        // Unapplied field edits are lost, but shutter toggles are already in the configuration.
        lClose.addActionListener(e -> lFrame.dispose());

        JPanel lSettings = new JPanel(new GridLayout(0, 2, 4, 4));
        lSettings.add(new JLabel("Name"));
        lSettings.add(lName);
        lSettings.add(new JLabel("Pointing"));
        lSettings.add(lPointing);
        lSettings.add(new JLabel("Dispersion Offset"));
        lSettings.add(lDispersionOffset);
        lSettings.add(new JLabel("Spatial Offset"));
        lSettings.add(lSpatialOffset);
        lSettings.add(lMasterBackground);
        lSettings.add(lOpen);
        JPanel lButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        lButtons.add(lUpdate);
        lButtons.add(lCreate);
        lButtons.add(lClose);
        JPanel lSouth = new JPanel(new BorderLayout());
        lSouth.add(lSettings, BorderLayout.CENTER);
        lSouth.add(lButtons, BorderLayout.SOUTH);

        lFrame.getContentPane().add(lShutters, BorderLayout.CENTER);
        lFrame.getContentPane().add(lSouth, BorderLayout.SOUTH);
        lFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        lFrame.pack();
        lFrame.setVisible(true);
        // Set only after the frame is visible; a later call replaces it.
        fLastWindow = lFrame;
        return lFrame;
    }

    /**
     * Hands the settings to the model, then asks its owner to update the configuration in place
     * or to create a new one.
     */
    private static void apply(ManualConfigurationModel iModel, JTextField iName, JCheckBox iMasterBackground,
            JTextField iPointing, JTextField iDispersionOffset, JTextField iSpatialOffset, boolean iUpdate) {
        // All parsing happens before the name, background and flags are touched. A failed parse
        // aborts before those steps, but a pointing or dispersion offset parsed earlier in the
        // block has already been stored. For example, a valid pointing with the dispersion offset
        // "abc" stores the coordinates, then Double.valueOf throws and the dialog appears.
        try {
            if (iModel.isPointingEditable() && !iPointing.getText().isBlank()) {
                iModel.setCoords(Coords.valueOf(iPointing.getText()));
            }
            if (iModel.areOffsetsEditable()) {
                iModel.setDispersionOffset(Double.valueOf(iDispersionOffset.getText()));
                iModel.setSpatialOffset(Double.valueOf(iSpatialOffset.getText()));
            }
        } catch (RuntimeException e) {
            // The dialog is parented on the name field so that it opens over this window.
            TinaOptionPane.showMessageDialog(iName, "Not a pointing or offset: " + e.getMessage());
            return;
        }
        iModel.setName(iName.getText());
        iModel.setMasterBackground(iMasterBackground.isSelected());
        // Each press sets exactly one of the two flags to true, and neither is reset here.
        if (iUpdate) {
            iModel.setUpdateConfig(true);
        } else {
            iModel.setCreateConfig(true);
        }
    }

    /**
     * Counts the locations whose state reports planned open; a configuration with three such
     * shutters gives 3.
     */
    private static long openShutters(Configuration iConfiguration) {
        return MsaLocation.getUniverseStream()
                .filter(lLocation -> iConfiguration.getShutterState(lLocation).isPlannedOpen())
                .count();
    }
}
