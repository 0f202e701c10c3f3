/*
 * Builds the editing form for a NIRSpec MSA visit, adding a target-acquisition section only when
 * the visit has MSA target acquisition. That section shows explanatory text, the reference star
 * bin field, an aperture PA line, a shutter view panel and the acquisition exposure's own form.
 * The two constraint methods keep state that the form reads. cosiConfigureLabel rewrites fApaText,
 * which appendEditors copies into the form. cosiRefreshViewer pushes the current shutter
 * configuration, pointing and reference stars into the shared panel. The panel is created once on
 * first use and then reused, so the form and each refresh act on the same instance.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.view.shutters.ShutterViewPanel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.utilities.SystemProperties;

import java.awt.Dimension;
import java.util.Collections;
import java.util.Optional;

public class NirSpecMsaVisitFormBuilder<T extends NirSpecMsaVisit> extends JwstVisitFormBuilder<T> {

    /**
     * Created on first use by getShutterViewPanel and kept for the builder's lifetime, so a
     * refresh updates the panel already placed in the form.
     */
    private ShutterViewPanel<Configuration> shutterViewPanel;
    /**
     * Starts empty. appendEditors shows whatever text cosiConfigureLabel last wrote, so a form
     * built before that method runs shows a blank line.
     */
    private String fApaText = "";

    public NirSpecMsaVisitFormBuilder() {
        Cosi.completeInitialization(this, NirSpecMsaVisitFormBuilder.class);
    }

    private ShutterViewPanel<Configuration> getShutterViewPanel() {
        if (shutterViewPanel == null) {

            // Any step can yield null: no model, no acquisition exposure, or no configuration. Any
            // of these falls back to all shutters closed. The Optional guards this chain, but the
            // constructor call below calls getFormModel() directly, so a model must be set before
            // the first call.
            Configuration lShutterConfig =
                    Optional.ofNullable(getFormModel())
                            .map(NirSpecMsaVisit::getAcqExposure)
                            .map(NirSpecTargetAcqExposure::getMsaConfigurationIncludingAuto)
                            .map(MsaConfigurationProvider::getShutterConfig)
                            .orElse(ShutterConfiguration.ALL_CLOSED);

            shutterViewPanel = new ShutterViewPanel<>(
                    getFormModel().getTinaDocument().getMptContext(),
                    lShutterConfig,
                    ShutterConflictModel.sNONE,
                    null,
                    getFormModel().getMsaAcqPointingAndOrient().orElse(null),
                    Collections.emptySet(),
                    Collections.emptySet(),
                    Collections.emptySet(),
                    Collections.emptySet(),
                    getFormModel().getMsaReferenceStars(),
                    false,
                    false,
                    false,
                    Optional.empty());

            // A fixed preferred size of 620 by 400 pixels makes the layout reserve room for the
            // panel.
            shutterViewPanel.setPreferredSize(new Dimension(620, 400));

        }

        return shutterViewPanel;
    }

    @Override
    protected boolean shouldRebuildForm() {

        if (getFormModel() != null) {

            // This makes sure that when we are viewing an observation, this
            // will be rebuilt if we are currently on a tab described by an
            // NirSpecMsaVisit.
            getFormModel().getObservation();

            // Any visit that has a model is rebuilt every time this is asked.
            return true;

        }

        // Without a model there is nothing to build.
        return false;
    }

    @Override
    protected void appendEditors() {

        super.appendEditors();

        // The whole acquisition section, including the shutter panel's creation, is skipped for
        // visits without MSA target acquisition.
        if (getFormModel().hasMsaTargetAcq()) {

            appendSeparator(null, "Target Acquisition Parameters",
                    "right:max(85dlu;pref), 5dlu,left:max(10dlu;pref):grow");

            appendExplanatoryTextRow("Reference stars are defined in the catalog(s) loaded into the MSA Planning Tool");
            appendExplanatoryTextRow("Only those with sufficient reference stars are available for selection here");

            appendFieldRow("Reference Star Bin", -1000);

            // Shows the aperture PA text prepared by cosiConfigureLabel, for example "Aperture PA:
            // 45.0000".
            appendExplanatoryTextRow(fApaText);

            appendFieldLabel("MSA Configuration");
            append(getShutterViewPanel(), -1000);

            // Ends the row holding the shutter panel, so the acquisition exposure form starts on a
            // new line.
            nextLine();

            // Add form for target acq exposure
            append(FormFactory.getForm(getFormModel().getAcqExposure(), this, false), -1000);

            // Ties the acquisition exposure's diagnostics to the separator added above, so they
            // are grouped with this section.
            addDiagnosableToCurrentSeparator(getFormModel().getAcqExposure());

        }

    }

    @CosiConstraint
    private void cosiConfigureLabel() {
        if (getFormModel() != null) {
            Optional<PointingAndOrient> lPointing = getFormModel().getMsaAcqPointingAndOrient();
            // With no acquisition pointing, the angle falls back to zero, giving "Aperture PA:
            // 0.0000".
            Angle lApa = lPointing.map(PointingAndOrient::getApa).orElse(Angle.ZERO);
            fApaText = String.format("Aperture PA: %.4f", lApa.inDegrees());
            // In developer mode only, the theta angle is appended. A theta of 1.5 degrees gives "
            // (True Angle to Target = 1.5000 Degrees)", and with no pointing the text ends in
            // "Unknown".
            if (SystemProperties.isDeveloperMode()) {
                Optional<Angle> lTheta = lPointing.map(PointingAndOrient::getTheta);
                fApaText += String.format(" (True Angle to Target = %s)",
                        lTheta.map(t -> String.format("%.4f Degrees", t.inDegrees())).orElse("Unknown"));
            }
        }
    }

    @CosiConstraint
    private void cosiRefreshViewer() {

        if (getFormModel() != null) {
            // Uses the same derivation as panel creation, repeated so that a changed acquisition
            // configuration reaches the panel that already exists.
            Configuration lShutterConfig =
                    Optional.ofNullable(getFormModel())
                            .map(NirSpecMsaVisit::getAcqExposure)
                            .map(NirSpecTargetAcqExposure::getMsaConfigurationIncludingAuto)
                            .map(MsaConfigurationProvider::getShutterConfig)
                            .orElse(ShutterConfiguration.ALL_CLOSED);

            // Creates the panel here if the form has not done so yet.
            ShutterViewPanel<Configuration> lShutterViewPanel = getShutterViewPanel();
            lShutterViewPanel.setShutterConfiguration(lShutterConfig);
            // Passes the current pointing (or null if there is none) and the reference stars. The
            // three sets stay empty, as they were at construction.
            lShutterViewPanel.refreshSources(
                    getFormModel().getMsaAcqPointingAndOrient().orElse(null),
                    Collections.emptySet(),
                    Collections.emptySet(),
                    Collections.emptySet(),
                    getFormModel().getMsaReferenceStars());

            // Called last, after both the configuration and the sources have been set on the
            // panel.
            lShutterViewPanel.refresh();
        }

    }
}
