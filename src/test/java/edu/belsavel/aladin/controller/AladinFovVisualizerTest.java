/*
 * Builds the chain the Aladin tool uses: a VOApp that forwards to the embedded Aladin, a
 * VOAppForAladin and an AladinFovVisualizer sharing one options object, and an AladinFovAdapter
 * listening to a tree of FOV models filtered on being in context. The first test draws targets
 * through this chain and feeds position commands back as Aladin would. The second works on one FOV
 * model's proposed target and its undo, without Aladin.
 */
package edu.belsavel.aladin.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cds.tools.VOApp;
import cds.tools.VOObserver;

import edu.belsavel.aladin.APTEmbedAladin;
import edu.belsavel.aladin.PendingChangeEdit;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.ContextMember;
import edu.belsavel.fov.model.DefaultAllFovModel;
import edu.belsavel.fov.model.DefaultAllFovTreeModel;
import edu.belsavel.fov.model.DefaultFovGroupModel;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import java.io.InputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The targets of a proposal drawn in the embedded Aladin (under Xvfb, without Aladin's servers),
 * as the Aladin tool joins the FOV trees, the adapter, the visualizer and Aladin.
 */
class AladinFovVisualizerTest {

    /**
     * One APTEmbedAladin instance is shared by every test in the class, and TOOL forwards to it.
     */
    private static final APTEmbedAladin ALADIN = new APTEmbedAladin();

    /**
     * The local property is set before ensureAladin, so it is in place when Aladin starts.
     */
    @BeforeAll
    static void startAladin() {
        System.setProperty("apt.aladin.local", "true");
        APTEmbedAladin.ensureAladin();
    }

    /**
     * The tool's side of the VOApp, which hands everything to the embedded Aladin.
     */
    private static final VOApp TOOL = new VOApp() {
        public String putVOTable(InputStream iIn, String iLabel) { return ALADIN.putVOTable(iIn, iLabel); }
        public String putVOTable(VOApp iApp, InputStream iIn, String iLabel) { return ALADIN.putVOTable(iApp, iIn, iLabel); }
        public InputStream getVOTable(String iId) { return ALADIN.getVOTable(iId); }
        public String putFITS(InputStream iIn, String iLabel) { return ALADIN.putFITS(iIn, iLabel); }
        public InputStream getFITS(String iId) { return ALADIN.getFITS(iId); }
        public void showVOTableObject(String[] iIds) { ALADIN.showVOTableObject(iIds); }
        public void selectVOTableObject(String[] iIds) { ALADIN.selectVOTableObject(iIds); }
        public void setVisible(boolean iVisible) { ALADIN.setVisible(iVisible); }
        public String execCommand(String iCommand) { return ALADIN.execCommand(iCommand); }
        public void addObserver(VOObserver iObserver, int iMask) { ALADIN.addObserver(iObserver, iMask); }
    };

    /**
     * Makes an in-context target FOV in the folder; the second label plus " [FOV]" becomes the
     * plane ID Aladin reports, as the status checks show.
     */
    private static DefaultFovModel target(DefaultFovGroupModel iFolder, String iLabel, String iPosition) {
        DefaultFovModel lFov = new DefaultFovModel(iLabel, iLabel + " (Targets Test)", "", null);
        lFov.setTarget(iPosition);
        lFov.setRepresentsTarget(true);
        lFov.setInContext(true);
        iFolder.insertAfter(lFov, null);
        return lFov;
    }

    @Test
    void theTargetsInContextAreDrawnAndAnInvalidOneIsNot() throws Exception {
        // The same options object goes to the VOApp wrapper and the visualizer; the adapter sends
        // what it draws to the visualizer.
        AladinToolOptions lOptions = new AladinToolOptions();
        VOAppForAladin lVoApp = new VOAppForAladin(TOOL, lOptions);
        AladinFovVisualizer lVisualizer = new AladinFovVisualizer(ALADIN, lVoApp, lOptions);
        AladinFovAdapter lAdapter = new AladinFovAdapter(lVisualizer);
        // Mission, proposal and folder are nested; the proposal and folder are marked in context
        // because the tree the adapter sees is filtered on ContextMember and its InContext
        // property.
        DefaultAllFovModel lMission = new DefaultAllFovModel("HST All Apertures", "HST All Apertures", false);
        DefaultAllFovModel lProposal = new DefaultAllFovModel("Targets Test", "", false);
        lProposal.setInContext(true);
        lMission.insertAfter(lProposal, null);
        DefaultFovGroupModel lFolder = new DefaultFovGroupModel("Fixed Targets", "Fixed Targets (Targets Test)", "", false, false);
        lFolder.setInContext(true);
        lProposal.insertAfter(lFolder, null);
        SubtreeTreeModel lContextTree = new SubtreeTreeModel(new DefaultAllFovTreeModel(lMission), ContextMember.class, "InContext");
        // The adapter is both a listener on the filtered tree and given it; the targets are added
        // only afterwards, and synchronizeWithTreeModel then draws them.
        lContextTree.addTreeModelListener(lAdapter);
        lAdapter.addTreeModel(lContextTree);

        DefaultFovModel lFirst = target(lFolder, "1 NGC-1", "10 20 30.5 +40 50 06.0");
        target(lFolder, "2 M-2", "10 20 45.0 +40 53 00.0");
        target(lFolder, "3 Bad", "25 61 00 +95 00 00");
        lAdapter.synchronizeWithTreeModel();

        // Asked after the commands the synchronization sent, on the thread that sends them.
        String lStatus = lVisualizer.execAsync("status").get();
        assertTrue(lStatus.contains("PlaneID \"1 NGC-1 (Targets Test) [FOV]\""), lStatus);
        // The position given as "10 20 30.5 +40 50 06.0" comes back in colon form, with five
        // decimals on the RA seconds and four on the declination seconds.
        assertTrue(lStatus.contains("Target  10:20:30.50000 +40:50:06.0000"), lStatus);
        assertTrue(lStatus.contains("PlaneID \"2 M-2 (Targets Test) [FOV]\""), lStatus);
        // The third target's position is out of range, so no plane carries its label.
        assertFalse(lStatus.contains("3 Bad"), lStatus);

        // Aladin reports a target moved by the user: the move waits as a proposed change.
        lVoApp.execCommand("set \"1 NGC-1 (Targets Test) [FOV]\" Target=10:20:31.00 +40:50:06.0 ...");
        assertEquals("", lFirst.getProposedTarget());
        lVoApp.execCommand("set \"1 NGC-1 (Targets Test) [FOV]\" Target=10:20:31.00 +40:50:06.0");
        assertEquals(Coords.valueOf("10 20 31.00 +40 50 06.0"), Coords.valueOf(lFirst.getProposedTarget()));
    }

    @Test
    void aMovedOffsetTargetProposesItsBaseAndATinyMoveProposesNothingAndAClearingIsUndone() {
        DefaultFovModel lFov = new DefaultFovModel("4 Offset", "4 Offset (Targets Test)", "", null);
        lFov.setTarget("10 00 00 +20 00 00");
        // The target stands 0.01 in RA from a base named Base.
        lFov.setPositionOffset(new CoordinatesOffset(0.01, 0.0), "Base", false);

        // Proposing the position the FOV already stands at, offset included, proposes nothing.
        lFov.setProposedTarget(lFov.getCurrentTarget(true), true, true);
        assertEquals("", lFov.getProposedTarget());

        // RA 10h is 150 degrees and 4 seconds of time is 60 arcseconds, or 1/60 degree; taking
        // away the 0.01 offset leaves the proposed base at 150 + 1/60 - 0.01.
        lFov.setProposedTarget("10 00 04.00 +20 00 00", true, true);
        Coords lBase = Coords.valueOf(lFov.getProposedTarget());
        assertEquals(150.0 + 1.0 / 60.0 - 0.01, lBase.ra().inDegrees(), 1e-6);
        assertEquals(20.0, lBase.dec().inDegrees(), 1e-6);

        // The user's clearing of the proposed change can be undone.
        PendingChangeEdit lClear = new PendingChangeEdit(lFov);
        lClear.performRedo();
        assertEquals("", lFov.getProposedTarget());
        lClear.performUndo();
        assertEquals(lBase, Coords.valueOf(lFov.getProposedTarget()));
    }
}
