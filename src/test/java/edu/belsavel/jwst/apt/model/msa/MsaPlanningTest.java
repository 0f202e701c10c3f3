/*
 * Imports a generated CSV catalog into a new proposal's MSA catalogs folder, then filters it into
 * a candidate set. Each planning test then has a planning panel generate a plan and makes an
 * observation from it. Other tests go on from that shared setup to check that the plan drives the
 * shutter view, the planning tool's view and replan actions, and editing an exposure's
 * configuration. Two tests need no plan: one checks that a catalog without a declination column is
 * refused, and one checks the grating overlap warnings. Two Swing helpers search a window for a
 * closed shutter and for components.
 */
package edu.belsavel.jwst.apt.model.msa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.io.ColumnatedDataImporter.ColumnatedDataImportFormat;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTestProposals;
import edu.belsavel.jwst.apt.model.MsaCatalogTargetFolder;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.catalogs.InternalCatalogImporter;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaNumericFilterDefinition;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSetBuilder;
import edu.belsavel.jwst.apt.model.msa.io.MsaSourceImporter;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.mptui.model.PlannerSettings;
import edu.belsavel.jwst.apt.actions.MsaReplanAction;
import edu.belsavel.jwst.apt.actions.MsaViewPlanAction;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.view.template.nirspec.ConfigurationEditorColumn;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.mptui.MptTool;
import edu.belsavel.mptui.api.MptUiActions;
import edu.belsavel.mptui.view.MptPlanningPanel;
import edu.belsavel.mptui.view.shutters.ConfigurationWindowManager;
import edu.belsavel.mptui.view.shutters.ShutterViewPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.image.BufferedImage;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import edu.belsavel.util.angle.Angle;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * W13: in a JWST proposal, a source catalog is imported into the MSA catalogs folder, a candidate
 * set is made from it, the MSA Planning Tool generates a plan whose configuration opens shutters
 * on the sources, and an observation is made from the plan.
 */
class MsaPlanningTest {

    private AptController fController;

    @BeforeEach
    void startInBatch() {
        // Set before the controller starts, so the MSA reference-data address points at a file URL
        // that does not exist.
        System.setProperty("apt.prd.msa.url", "file:///nonexistent-prd-host");
        fController = JwstTestProposals.startInBatch();
    }

    @AfterEach
    void stop() {
        JwstTestProposals.stop();
    }

    /**
     * Configures the folder's importer with the file's URL, the CSV format and a catalog name
     * taken from the file name, then runs its import action. A refused file yields null, as the
     * declination test expects.
     */
    static MsaCatalog importCatalog(MsaCatalogTargetFolder iFolder, Path iCsv, AptController iController) throws Exception {
        MsaSourceImporter lImporter = iFolder.getImporter();
        lImporter.setFileToImport(iCsv.toUri().toURL());
        lImporter.setFileFormat(ColumnatedDataImportFormat.CSV);
        lImporter.setCatalogName(iCsv.getFileName().toString());
        return lImporter.fPerformImportAction.doImport(iController, null);
    }

    /**
     * Writes 12 sources with IDs 1 to 12 on a spiral about a fixed centre: source i sits at angle
     * 2πi/12 and radius scaled by 0.3 + i/20. For i = 12 that is angle 2π and factor 0.9, so the
     * RA offset is 0.008 × 0.9 = 0.0072 and the Dec offset 0. The last column is "24." followed by
     * i, so 24.1 up to 24.12.
     */
    static Path udfField(Path iFolder) throws Exception {
        StringBuilder lCsv = new StringBuilder("# ID,RA,DEC,NRS_CLEAR\n");
        for (int i = 1; i <= 12; i++) {
            double lAngle = 2 * Math.PI * i / 12;
            lCsv.append(i).append(',').append(53.1625 + 0.008 * Math.cos(lAngle) * (0.3 + i / 20.))
                    .append(',').append(-27.7914 + 0.007 * Math.sin(lAngle) * (0.3 + i / 20.)).append(",24.").append(i).append('\n');
        }
        Path lFile = iFolder.resolve("udf-field.csv");
        Files.writeString(lFile, lCsv);
        return lFile;
    }

    /**
     * The proposal, its candidate set and the window that planned it, the plan, and the
     * observation made from the plan.
     */
    private record Planned(JwstProposalSpecification proposal, MsaSmartCandidateSet set, MptPlanningPanel panel, Plan plan,
                           JwstObservation observation) {
    }

    /**
     * Runs the whole setup in order, because each step needs the one before: catalog, candidate
     * set, plan, observation.
     */
    private Planned planAndMakeObservation(Path iFolder) throws Exception {
        JwstProposalSpecification lProposal = JwstTestProposals.newProposal(fController);
        MsaCatalogTargetFolder lFolder = lProposal.getTargets().getMsaCatalogTargetFolder();
        MsaCatalog lCatalog = importCatalog(lFolder, udfField(iFolder), fController);
        assertEquals(12, lCatalog.getSources().size());

        // New Candidate Set...: the sources with an ID up to 10
        MsaSmartCandidateSetBuilder lBuilder = lCatalog.getSmartSetBuilder();
        // The ID filter with a maximum of 10 keeps sources 1 to 10 of the 12, which is why the
        // test expects ten candidates.
        lBuilder.setSourceSetToFilter(lCatalog);
        MsaNumericFilterDefinition lIds = lBuilder.fIDFilter.performCreation(fController);
        lIds.setMax(10.);
        lBuilder.setName("First ten");
        MsaSmartCandidateSet lSet = lBuilder.fCreateSmartSet.performCreation(fController);

        // The panel works on the proposal's own MPT context, so the plan it generates can be
        // turned into an observation through that same context.
        MptPlanningPanel lPanel = new MptPlanningPanel(lProposal.getMptContext());
        PlannerSettings lSettings = new PlannerSettings();
        lSettings.fPlanName = "UDF plan";
        lSettings.fPrimaries = lSet;
        lSettings.fApa = Angle.degrees(45);
        lSettings.fGratings = List.of(NirSpecInstrument.NirSpecGratingFilter.G140M_F100LP);
        lPanel.setSettings(lSettings);
        // Waits at most five minutes for the plan; an empty result fails here through orElseThrow
        // rather than later.
        Plan lPlan = lPanel.generatePlan().get(5, TimeUnit.MINUTES).orElseThrow();
        // The empty task runs only after the Swing events queued before it, so anything the plan
        // generation posted to the window has happened before the observation is made.
        SwingUtilities.invokeAndWait(() -> { });
        lProposal.getMptContext().actions().createObservation(List.of(lPlan));
        // The proposal starts with no observations here, so the one just made from the plan is at
        // index 0.
        return new Planned(lProposal, lSet, lPanel, lPlan, lProposal.getObservations().get(0));
    }

    @Test
    void aCatalogIsPlannedAndTheObservationMadeFromItsPlan(@TempDir Path iFolder) throws Exception {
        Planned lPlanned = planAndMakeObservation(iFolder);
        assertEquals(10, lPlanned.set().getCandidates().size());
        // The import dialog's built-in sample
        MsaCatalog lSample = new InternalCatalogImporter(InternalCatalogImporter.Catalogs.HUBBLE_UDF_SMALL,
                lPlanned.proposal().getTargets().getMsaCatalogTargetFolder()).getActionToFinishImport().performCreation(fController);
        assertEquals(12, lSample.getSources().size());
        assertTrue(lPlanned.proposal().getMptContext().getCandidates().contains(lSample));
        assertTrue(lPlanned.proposal().getMptContext().getCandidates().contains(lPlanned.set()), "the planning window offers the candidate set");

        Plan lPlan = lPlanned.plan();
        assertEquals(lPlan, lPlanned.panel().getSelectedPlan().orElseThrow(), "the new plan shows in the window");
        PlannedConfiguration lConfiguration = lPlanned.panel().getSelectedConfiguration().orElseThrow();
        // Each target needs at least three open shutters, so for example 10 targets need at least
        // 30; an empty target set fails even though 0 ≥ 0.
        long lOpen = lConfiguration.getShutterConfig().shutters().count(ShutterState.OPEN);
        assertTrue(lOpen >= 3 * lPlan.getTargetSet().size() && !lPlan.getTargetSet().isEmpty(),
                "three-shutter slitlets opened on " + lPlan.getTargetSet().size() + " sources: " + lOpen);
        assertTrue(lPlanned.set().getCandidates().containsAll(lPlan.getTargetSet()));

        // Visualize: the shutter view draws the open shutters
        ShutterViewPanel<?> lView = lPlanned.panel().getShutterView().orElseThrow();
        // The view is drawn at three times its preferred size, giving each shutter more pixels
        // than it would have at 1×.
        lView.setSize(lView.getPreferredSize().width * 3, lView.getPreferredSize().height * 3);
        BufferedImage lImage = new BufferedImage(lView.getWidth(), lView.getHeight(), BufferedImage.TYPE_INT_RGB);
        lView.paint(lImage.getGraphics());
        int lGreen = 0;
        for (int x = 0; x < lImage.getWidth(); x++) {
            for (int y = 0; y < lImage.getHeight(); y++) {
                // Only pixels exactly equal to RGB (0, 200, 0) are counted, so the check requires
                // at least one such pixel per open shutter.
                lGreen += lImage.getRGB(x, y) == new Color(0, 200, 0).getRGB() ? 1 : 0;
            }
        }
        assertTrue(lGreen >= lOpen, "each open shutter is drawn: " + lGreen + " of " + lOpen);

        // The observation's template must name this plan, and its first exposure must carry a
        // configuration with the same number of open shutters as the plan's selected
        // configuration.
        NirSpecMosTemplate lTemplate = (NirSpecMosTemplate) lPlanned.observation().getTemplate();
        assertEquals(List.of(lPlan.getName()), lTemplate.getMptPlanNames());
        assertFalse(lTemplate.getExposures().isEmpty());
        assertEquals(lOpen, lTemplate.getExposures().get(0).getMsaConfiguration().getShutterConfig().shutters().count(ShutterState.OPEN));
    }

    @Test
    void theMsaPlanningToolShowsAndReplansAnObservationsPlan(@TempDir Path iFolder) throws Exception {
        Planned lPlanned = planAndMakeObservation(iFolder);
        // Uses the first MptTool the controller has registered; both actions below drive that
        // tool's panel.
        MptTool lTool = fController.getToolsOfType(MptTool.class).get(0);

        new MsaViewPlanAction(lPlanned.observation()).performAction(fController);
        // Drains the Swing queue so the panel shows the plan before it is read.
        SwingUtilities.invokeAndWait(() -> { });
        Plan lShown = lTool.getPanel().orElseThrow().getSelectedPlan().orElseThrow();
        assertEquals(lPlanned.plan().getTargetSet(), lShown.getTargetSet(), "the observation's plan shows with its sources");

        new MsaReplanAction(lPlanned.observation()).performAction(fController);
        SwingUtilities.invokeAndWait(() -> { });
        PlannerSettings lSettings = lTool.getPanel().orElseThrow().getSettings();
        assertEquals(lPlanned.set(), lSettings.fPrimaries, "the planner is set to plan the observation again");
        // Replanning has to restore the settings used to make the plan: the same candidate set,
        // 45° within 1e-6, and the one grating.
        assertEquals(45., lSettings.fApa.inDegrees(), 1e-6);
        assertEquals(List.of(NirSpecInstrument.NirSpecGratingFilter.G140M_F100LP), lSettings.fGratings);
    }

    @Test
    void aShutterOpenedInTheEditWindowMakesANewConfigurationForTheExposure(@TempDir Path iFolder) throws Exception {
        Planned lPlanned = planAndMakeObservation(iFolder);
        NirSpecMosExposureSpec lExposure = ((NirSpecMosTemplate) lPlanned.observation().getTemplate()).getExposures().get(0);
        // The open count before editing; a single toggle below must raise it by exactly one.
        long lOpen = lExposure.getMsaConfiguration().getShutterConfig().shutters().count(ShutterState.OPEN);

        // The "Edit" button of the exposure's "Edit Config" column
        new ConfigurationEditorColumn.ConfigurationEditAction<>(lExposure).actionPerformed(null);
        JFrame lWindow = ConfigurationWindowManager.getInstance().getLastWindow().orElseThrow();
        ShutterViewPanel<?> lShutters = find(lWindow.getContentPane(), ShutterViewPanel.class);
        lShutters.setSize(lShutters.getPreferredSize());
        // The panel is sized first because closedShutter scans only within its width and height.
        Point lClosed = closedShutter(lShutters);
        lShutters.toggleShutterAt(lClosed.x, lClosed.y);
        find(lWindow.getContentPane(), JButton.class, "Create Configuration").doClick();
        lWindow.dispose();

        // Creating the configuration replaces the exposure's configuration and adds it to the
        // template's configurations.
        assertEquals(lOpen + 1, lExposure.getMsaConfiguration().getShutterConfig().shutters().count(ShutterState.OPEN));
        assertTrue(((NirSpecMosTemplate) lPlanned.observation().getTemplate()).getConfigurations().contains(lExposure.getMsaConfiguration()));
    }

    @Test
    void aCatalogWithoutADeclinationColumnIsRefused(@TempDir Path iFolder) throws Exception {
        JwstProposalSpecification lProposal = JwstTestProposals.newProposal(fController);
        Path lCsv = iFolder.resolve("no-dec.csv");
        // The header has ID, RA and a flux column but no DEC, so the importer has no declination
        // column to select.
        Files.writeString(lCsv, "# ID,RA,NRS_CLEAR\n1,53.16,24.1\n2,53.17,24.2\n");
        MsaCatalogTargetFolder lFolder = lProposal.getTargets().getMsaCatalogTargetFolder();

        // A refused import returns null, adds no catalog, and leaves a diagnostic on the importer
        // or its children.
        assertNull(importCatalog(lFolder, lCsv, fController));
        assertTrue(lFolder.getCatalogs().isEmpty());
        assertTrue(lFolder.getImporter().getDiagnosticsIncludingChildren().stream().anyMatch(d -> d.getText().contains("DEC must be selected")));
    }

    @Test
    void theChosenGratingsWarnWhereSpectraWillOverlap() {
        MptUiActions lActions = JwstTestProposals.newProposal(fController).getMptContext().actions();
        NirSpecInstrument.NirSpecGrating lPrism = NirSpecInstrument.NirSpecGrating.PRISM;
        NirSpecInstrument.NirSpecGrating lHigh = NirSpecInstrument.NirSpecGrating.G140H;
        NirSpecInstrument.NirSpecGrating lMedium = NirSpecInstrument.NirSpecGrating.G235M;

        // The cases cover prism with a medium grating, prism with a high grating, a high grating
        // alone, and two non-prism gratings. No warning is expected for the non-prism pair with
        // false or for the prism alone with true.
        Tuple2<String, String> lMixed = lActions.gratingSelectionDiagnostic(List.of(lPrism, lMedium), false).orElseThrow();
        assertTrue(lMixed.getFirst().startsWith("Contamination may occur") && lMixed.getSecond() != null);
        assertTrue(lActions.gratingSelectionDiagnostic(List.of(lPrism, lHigh), true).orElseThrow().getFirst().startsWith("Prism multiplexing"));
        assertEquals("Spectral contamination will occur.", lActions.gratingSelectionDiagnostic(List.of(lHigh), true).orElseThrow().getFirst());
        assertEquals(Optional.empty(), lActions.gratingSelectionDiagnostic(List.of(lHigh, lMedium), false));
        assertEquals(Optional.empty(), lActions.gratingSelectionDiagnostic(List.of(lPrism), true), "prism spectra alone don't overlap");
    }

    /**
     * Scans every third pixel, row by row from the top, and returns the first point over a shutter
     * whose state is CLOSED. If none is found it throws an AssertionError, which fails the test.
     */
    private static Point closedShutter(ShutterViewPanel<?> iShutters) {
        for (int y = 0; y < iShutters.getHeight(); y += 3) {
            for (int x = 0; x < iShutters.getWidth(); x += 3) {
                Optional<MsaLocation> lShutter = iShutters.shutterAt(x, y);
                if (lShutter.isPresent() && iShutters.getShutterConfiguration().getShutterState(lShutter.get()) == ShutterState.CLOSED) {
                    return new Point(x, y);
                }
            }
        }
        throw new AssertionError("no closed shutter");
    }

    private static <C extends Component> C find(Container iIn, Class<C> iType) {
        return find(iIn, iType, null);
    }

    /**
     * Searches depth-first in component order and returns the first match or null. When a text is
     * given, the match is cast to AbstractButton, so text searches are used only with button
     * types.
     */
    private static <C extends Component> C find(Container iIn, Class<C> iType, String iText) {
        for (Component lComponent : iIn.getComponents()) {
            if (iType.isInstance(lComponent) && (iText == null || iText.equals(((AbstractButton) lComponent).getText()))) {
                return iType.cast(lComponent);
            }
            if (lComponent instanceof Container lContainer) {
                C lFound = find(lContainer, iType, iText);
                if (lFound != null) {
                    return lFound;
                }
            }
        }
        return null;
    }
}
