/*
 * Builds a Roman program through the creation actions its folders expose, then saves, closes and
 * reopens it. It checks that targets, mosaic, pass plans, observations and survey steps come back
 * linked to each other. newSurveyProgram is also the survey program that RomanExecutionPlanTest
 * builds on. A second test writes a schema version 5 file by hand and checks what the converters
 * make of it on open. Each test starts a fresh controller in batch mode with popups suppressed and
 * clears those process-wide settings afterwards.
 */
package edu.belsavel.roman.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.tina.controller.AbstractTinaController.NewDocumentAction;
import edu.belsavel.util.angle.Angle;

import gov.nasa.gsfc.util.MessageLogger;

import edu.belsavel.roman.apt.model.requirements.RomanFocusTypeRequirement;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * R1: File > New "Roman Program"; a fixed target and a region target; a pass plan and a survey plan
 * with steps; save; close; open again. An older file is brought up to date by the converters.
 */
public class RomanProgramTest {

    private AptController fController;

    @BeforeEach
    void startInBatch() {
        System.setProperty("tina.batch", "true");
        MessageLogger.getInstance().setSuppressAllPopups(true);
        fController = new AptController();
        fController.initialize();
    }

    @AfterEach
    void stop() {
        System.clearProperty("tina.batch");
        MessageLogger.getInstance().setSuppressAllPopups(false);
    }

    /**
     * Runs the New action whose made class is RomanProposalSpecification; orElseThrow fails if
     * none is registered.
     */
    static RomanProposalSpecification newProgram(AptController iController) {
        NewDocumentAction<?> lNewAction = iController.getNewDocumentActions().stream()
                .map(lAction -> (NewDocumentAction<?>) lAction)
                .filter(lAction -> lAction.getClassThatIsMade() == RomanProposalSpecification.class)
                .findFirst().orElseThrow();
        return (RomanProposalSpecification) lNewAction.performCreation();
    }

    /**
     * Parses a sexagesimal RA/Dec string into a SimpleCoordinates.
     */
    private static SimpleCoordinates coords(String iCoords) {
        SimpleCoordinates lCoords = new SimpleCoordinates();
        lCoords.setCoordinatesFromString(iCoords);
        return lCoords;
    }

    /**
     * A program with a fixed and a region target, a 2x2 mosaic, a pass plan on each target and a
     * survey step for each, made as the folders' creation actions make them.
     */
    public static RomanProposalSpecification newSurveyProgram(AptController iController) {
        RomanProposalSpecification lProgram = newProgram(iController);
        lProgram.getProposalInformation().setTitle("Galactic bulge time domain");

        RomanTargets lTargets = lProgram.getTargetsFolder();
        // Each child is made by its folder's creation action and added before its fields are set.
        // The numbers the children get are read back below to link pass plans and steps.
        RomanFixedTarget lFixed = (RomanFixedTarget) lTargets.getFixedTargetFolder().fNewFixedTargetAction.makeInstance();
        lTargets.getFixedTargetFolder().add(lFixed, true);
        lFixed.setName("SGR-A");
        lFixed.setCoordinatesFromString("17 45 40.04 -29 00 28.1");

        RomanRegionTarget lRegion = lTargets.getRegionTargetFolder().fNewRegionTargetAction.makeInstance();
        lTargets.getRegionTargetFolder().add(lRegion, true);
        lRegion.setName("BULGE-FIELD");
        // Three boundary points give the region a polygon. The two region points are where the 2x2
        // mosaic is laid, 4 tiles each.
        lRegion.setBoundaryCoordinates(List.of(coords("17 50 00 -30 00 00"), coords("17 52 00 -30 00 00"), coords("17 51 00 -29 30 00")));
        lRegion.setRegionCoordinates(List.of(coords("17 50 40 -29 50 00"), coords("17 51 20 -29 50 00")));
        lRegion.setReferencePosition();
        lRegion.setPlannedOrientV3pa(Angle.degrees(30));

        RomanMosaicPattern lMosaic = lProgram.getMosaicPatternFolder().fNewMosaicAction.makeInstance();
        lProgram.getMosaicPatternFolder().add(lMosaic, true);
        // The only pattern, so it is the one the observations select with the string 1 below; 2
        // rows x 2 columns give 4 tiles.
        lMosaic.setNumRows(2);
        lMosaic.setNumCols(2);

        // Makes one pass plan, observation and survey step per target, in order: fixed, then
        // region. So step 0 belongs to the fixed target and step 1 to the region.
        for (RomanTarget.RomanTargetSelection lTarget : List.of(lFixed, lRegion)) {
            RomanPassPlan lPassPlan = lProgram.getPassPlanFolder().fPassPlanCreationAction.makeInstance();
            lProgram.getPassPlanFolder().add(lPassPlan, true);
            // A fixed target is selected by the prefix Fixed: plus its number, a region target by
            // its bare number.
            lPassPlan.setTargetSelectionFromSerializationString(lTarget instanceof RomanFixedTarget lTarg
                    ? "Fixed: " + lTarg.getNumber() : String.valueOf(((RomanRegionTarget) lTarget).getNumber()));
            RomanObservation lObservation = lPassPlan.fNewObservationCreationAction.makeInstance();
            lPassPlan.add(lObservation, true);
            lObservation.setOpticalElement("F158");
            lObservation.setMultiAccumTableFromString("IMAGING_SHORT");
            // Every observation uses the same filter, MULTIACCUM table and dither, with mosaic
            // pattern 1.
            lObservation.setMosaicPatternFromString("1");
            lObservation.setWfiDitherFromString("LINEGAP2_1");

            RomanSurveyStep lStep = lProgram.getSurveyPlan().fSurveyPlanStepCreationAction.makeInstance();
            lProgram.getSurveyPlan().add(lStep, true);
            // The step links to its pass plan by that plan's number as text.
            lStep.setPassPlanFromSerializationString(String.valueOf(lPassPlan.getNumber()));
        }
        // Only the fixed-target step repeats; the region step runs once.
        lProgram.getSurveyPlan().getSurveySteps().get(0).setRepeat(3);
        return lProgram;
    }

    @Test
    void aNewRomanProgramIsSavedClosedAndOpenedAgain(@TempDir Path iFolder) throws Exception {
        RomanProposalSpecification lCreated = newSurveyProgram(fController);
        assertEquals(2, lCreated.getPassPlans().size());
        // 3 passes of 4 tiles on the fixed target, then 4 tiles on each of 2 region points.
        assertEquals(12 + 8, lCreated.getSurveyPlan().getVisitCount());

        File lFile = iFolder.resolve("bulge.apt").toFile();
        // The saved file is parsed with JDOM, and its root must carry the current XML name before
        // the program is closed.
        assertTrue(fController.saveAsDocument(lCreated, lFile, false));
        Element lRoot = new SAXBuilder().build(lFile).getRootElement();
        assertEquals(RomanProposalSpecification.XMLNAME, lRoot.getName());
        assertTrue(fController.closeDocument(lCreated, false));

        // Reopening makes the loaded program the current document, so every check below reads the
        // reloaded objects.
        assertTrue(fController.openFile(lFile));
        RomanProposalSpecification lProgram = (RomanProposalSpecification) fController.getContext().getCurrentDocument();
        assertEquals("Galactic bulge time domain", lProgram.getProposalInformation().getTitle());
        RomanFixedTarget lFixed = lProgram.getTargetsFolder().getFixedTargets().getFirst();
        assertEquals("SGR-A", lFixed.getName());
        RomanRegionTarget lRegion = lProgram.getTargetsFolder().getRegionTargets().getFirst();
        assertEquals(3, lRegion.getBoundaryCoordinates().size());
        assertEquals(2, lRegion.getRegionCoordinateCount());
        assertEquals(30., lRegion.getPlannedOrientV3pa().inDegrees(), 1e-9);
        assertEquals(4, lProgram.getMosaicPatterns().getFirst().getTileCount());
        RomanPassPlan lFirst = lProgram.getPassPlans().getFirst();
        // Cross-links are compared with the reloaded targets and mosaic, so they must be resolved
        // again on open.
        assertEquals(lFixed, lFirst.getFixedTarget());
        assertEquals(lRegion, lProgram.getPassPlans().get(1).getRegionTarget());
        RomanObservation lObservation = lFirst.getObservations().getFirst();
        assertEquals(RomanObservation.RomanOpticalElement.F158, lObservation.getOpticalElement());
        assertEquals(RomanMultiAccumTable.IMAGING_SHORT, lObservation.getMultiAccumTable());
        assertEquals(lProgram.getMosaicPatterns().getFirst(), lObservation.getMosaicPattern());
        List<RomanSurveyStep> lSteps = lProgram.getSurveyPlan().getSurveySteps();
        assertEquals(2, lSteps.size());
        assertEquals(lFirst, lSteps.getFirst().getPassPlan());
        assertEquals(3, lSteps.getFirst().getRepeatCount());
        // The visit count is recomputed from the reloaded steps and still comes to 20.
        assertEquals(20, lProgram.getSurveyPlan().getVisitCount());
    }

    @Test
    void anOlderProgramFileOpensThroughTheConverters(@TempDir Path iFolder) throws Exception {
        // Schema version 5: the root still named RomanProposal, a mosaic that reverses
        // alternately, the GO category, no resultant, and the focus type as text.
        File lFile = iFolder.resolve("old.apt").toFile();
        Files.writeString(lFile.toPath(), """
                <RomanProposal xmlns="http://www.belsavel.edu/Roman/APT" schemaVersion="5">
                  <ProgramInformation><Title>Old survey</Title><ProgramCategory>GO</ProgramCategory>
                    <PrincipalInvestigator><InvestigatorAddress/></PrincipalInvestigator></ProgramInformation>
                  <MosaicPatterns><MosaicPattern Number="1"><NumRows>1</NumRows><NumCols>3</NumCols>
                    <ReverseAlternating>false</ReverseAlternating></MosaicPattern></MosaicPatterns>
                  <PassPlans><PassPlan Number="1"><TargetSelection>NONE</TargetSelection>
                    <Observation><Sector>1</Sector><OpticalElement>F087</OpticalElement><MultiAccumTable>IMAGING_DEEP</MultiAccumTable>
                      <SpecialRequirements><FocusType>MODERATE</FocusType></SpecialRequirements></Observation>
                  </PassPlan></PassPlans>
                </RomanProposal>
                """);

        // On open, GO becomes GI, ReverseAlternating false comes back as slewing back to start,
        // and the focus type text becomes a FocusType requirement.
        assertTrue(fController.openFile(lFile));
        RomanProposalSpecification lProgram = (RomanProposalSpecification) fController.getContext().getCurrentDocument();
        assertEquals("Old survey", lProgram.getProposalInformation().getTitle());
        assertEquals(RomanProposalInformation.Category.GI, lProgram.getProposalInformation().getCategory());
        RomanMosaicPattern lMosaic = lProgram.getMosaicPatterns().getFirst();
        assertTrue(lMosaic.isSlewBackToStart());
        // One row by three columns gives 3 tiles.
        assertEquals(3, lMosaic.getTileCount());
        RomanObservation lObservation = lProgram.getPassPlans().getFirst().getObservations().getFirst();
        assertEquals(RomanMultiAccumTable.IMAGING_DEEP, lObservation.getMultiAccumTable());
        assertEquals(RomanFocusTypeRequirement.FocusType.MODERATE, lObservation.getFocusTypeSR().orElseThrow().getFocusType());
    }
}
