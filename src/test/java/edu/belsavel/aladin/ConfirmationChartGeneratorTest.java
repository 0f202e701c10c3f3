/*
 * Builds a proposal with three fixed targets, two at valid positions and one at an impossible one,
 * and exports their confirmation charts into a temporary folder. Aladin and the loopback DSS
 * server are set up through system properties before the controller starts. The checks cover which
 * PDFs come back and in what order, that each holds at least two images, and each target's
 * up-to-date flag.
 */
package edu.belsavel.aladin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dss.DssCutoutServer;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.FixedTargetFolder;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetFolder;
import edu.belsavel.apt.model.TestProposalSpecification;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.utilities.io.Fits;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Target confirmation charts of a proposal with two fixed targets and one whose position is not
 * valid: Aladin, run from its jar, draws the DSS images of the loopback image server.
 */
class ConfirmationChartGeneratorTest {

    /**
     * A fixed target that answers the category and description questions with empty lists and the
     * flux question with null, so it can be made without a mission model.
     */
    static class ChartFixedTarget extends FixedTarget {
        @Override
        public List<String> getLegalCategories() {
            return List.of();
        }

        @Override
        public List<String> getValidDescriptions(String iCategory) {
            return List.of();
        }

        @Override
        public FluxInformation getFluxInformation() {
            return null;
        }
    }

    /**
     * Targets whose fixed folder makes ChartFixedTarget instances and whose solar system folder
     * makes none; its DOM element is a bare Targets element.
     */
    static class ChartTargets extends Targets {
        ChartTargets() {
            super(new FixedTargetFolder() {
                @Override
                public FixedTarget createNewTarget() {
                    return new ChartFixedTarget();
                }
            }, new SolarSystemTargetFolder() {
                @Override
                public SolarSystemTarget createNewTarget() {
                    return null;
                }
            });
        }

        @Override
        public ColumnatedDataImporter getColumnarDataImporter() {
            return null;
        }

        @Override
        public Element getDomElement() {
            return new Element("Targets");
        }
    }

    /**
     * The constructor puts its own ChartTargets into fTargets and adds it as a child, and that is
     * where the target helper adds targets.
     */
    static class ChartProposal extends TestProposalSpecification implements AladinProposal {
        ChartProposal() {
            fTargets = new ChartTargets();
            add(fTargets, true);
        }

        @Override
        public boolean supportsGuideStars() {
            return false;
        }
    }

    /**
     * Adds the target to the proposal before giving it a number, name and position; the number
     * names the chart file, as target_1.pdf for number 1.
     */
    private static FixedTarget target(ChartProposal iProposal, int iNumber, String iName, String iPosition) {
        FixedTarget lTarget = new ChartFixedTarget();
        iProposal.getTargets().add(lTarget, true);
        lTarget.setNumberFieldValue(iNumber);
        lTarget.setName(iName);
        lTarget.setCoordinatesFromString(iPosition);
        return lTarget;
    }

    @Test
    void aChartIsWrittenForEachFixedTargetWithAPosition(@TempDir Path iFolder) throws Exception {
        // The server's URL is read back from getUrl and handed to Fits through the DSS property,
        // so the charts' images come from it.
        DssCutoutServer lServer = new DssCutoutServer(0);
        System.setProperty(Fits.DSS_URL_PROPERTY, lServer.getUrl());
        System.setProperty("apt.aladin.local", "true");
        System.setProperty("tina.batch", "true");
        MessageLogger.getInstance().setSuppressAllPopups(true);
        try {
            AptController lController = new AptController();
            lController.initialize();
            ChartProposal lProposal = new ChartProposal();
            FixedTarget lFirst = target(lProposal, 1, "NGC-1", "10 20 30.5 +40 50 06.0");
            target(lProposal, 2, "M-2", "11 00 00.0 -20 30 00.0");
            // Invalid on every count: 25 hours and 61 minutes of right ascension, and a
            // declination of +95 degrees.
            FixedTarget lBad = target(lProposal, 3, "BAD", "25 61 00 +95 00 00");

            Collection<File> lCharts = new ConfirmationChartGenerator(lController.getContext())
                    .exportToFiles(iFolder.toFile(), lProposal, false);

            // Compared as lists, so target 1 must come before target 2; canonical files are
            // expected because File equality compares paths as written.
            assertEquals(List.of(iFolder.resolve("target_1.pdf").toFile().getCanonicalFile(),
                    iFolder.resolve("target_2.pdf").toFile().getCanonicalFile()), List.copyOf(lCharts));
            // A split with limit -1 gives one more piece than there are matches, so more than two
            // pieces means at least two image objects.
            for (File lChart : lCharts) {
                byte[] lPdf = Files.readAllBytes(lChart.toPath());
                assertTrue(new String(lPdf, 0, 5).startsWith("%PDF"));
                // The chart holds the two PNG images Aladin saved.
                assertTrue(new String(lPdf).split("/Subtype\\s*/Image", -1).length > 2);
            }
            // The bad target gets neither the flag nor a target_3.pdf.
            assertTrue(lFirst.isTargetConfirmationChartUpToDate());
            assertFalse(lBad.isTargetConfirmationChartUpToDate());
            assertFalse(iFolder.resolve("target_3.pdf").toFile().exists());
        } finally {
            lServer.stop();
            System.clearProperty(Fits.DSS_URL_PROPERTY);
            System.clearProperty("tina.batch");
            MessageLogger.getInstance().setSuppressAllPopups(false);
        }
    }
}
