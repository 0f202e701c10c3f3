/*
 * Test proposal whose constructor assembles a tree of demo elements: both widget elements, a
 * bean-based root over two small bean classes, and a SeparatorsGuiTest parent holding an embedded
 * child. It also sets a non-limiting access-parameters manager and one creation action that makes
 * MinimalTinaDocumentElement instances. The remaining proposal and submission methods return null,
 * false, zero or nothing, and several throw UnsupportedOperationException.
 */
package edu.belsavel.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.APTIDClient;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.DocumentViewStyle;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.tina.lap.NotLimitedAccessParametersManager;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.model.beans.BeanBasedTinaDocumentElementRoot;
import edu.belsavel.util.coords.Coords;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public class TestProposalSpecification extends ProposalSpecification implements SubmittableProposal {

    /**
     * Field initializers run before the constructor body, so both elements exist by the time they
     * are added.
     */
    private Jwst_Widgets fJwstWidgets = new Jwst_Widgets();
    private TinaWidgets fTinaWidgets = new TinaWidgets();

    public TestProposalSpecification() {
        // Set before any child element is added.
        this.setLapManager(new NotLimitedAccessParametersManager());
        add(fJwstWidgets, true);
        add(fTinaWidgets, true);
        // The root builds its content from the two bean classes listed.
        add(new BeanBasedTinaDocumentElementRoot(ImmutableList.of(TestBean.class, BeanWithReference.class)), true);

        final SeparatorsGuiTest lParent = new SeparatorsGuiTest();
        SeparatorsGuiTest lChild = new SeparatorsGuiTest();
        add(lParent, true);
        lParent.add(lChild, true);
        // Embedded is the same flag Jwst_Widgets clears while it is shown in the hierarchy.
        lChild.setEmbedded(true);

        // fActions is inherited. makeInstance returns a new element on every call.
        fActions = CreationAction.listOf(new CreationAction<MinimalTinaDocumentElement>(MinimalTinaDocumentElement.class, this, "Create Minimal DocumentElement", null, null) {
            @Override
            public MinimalTinaDocumentElement makeInstance() {
                return new MinimalTinaDocumentElement();
            }
        });

        // Called last, after children and actions are in place.
        Cosi.completeInitialization(this, TestProposalSpecification.class);
    }

    @Override
    public APTSubmissionClient getSubmissionClient(boolean aDownload) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void initializeNewDocument() {
    }

    /**
     * toString joins the fields with a space: name "a" and number 3 give "a 3", and unset fields
     * print as "null null".
     */
    public static class TestBean {

        public String name;
        public Integer someNumber;

        @Override
        public String toString() {
            return name + " " + someNumber;
        }

    }

    public static class BeanWithReference {

        public TestBean reference;
        public String name;
        public Boolean bool;
        public Set<TestBean> refs;

        @Override
        public String toString() {
            // Uses the referenced bean's own toString, e.g. "b ref to a 3".
            return name + " ref to " + reference;
        }

    }

    @Override
    public String toString() {
        return "Test Proposal";
    }

    @Override
    public String getTypeName() {
        return "Test Proposal";
    }

    @Override
    public Integer getDocumentID() {
        // Every instance reports document id 0.
        return 0;
    }

    public Object getStyledDocument(DocumentViewStyle a, Object[] c) throws IOException {
        return null;
    }

    public Object getStyledDocument(DocumentViewStyle a, Object[] c, Object d) throws IOException {
        return null;
    }

    @Override
    public void addFixedTarget(String string, Coords coords) {

    }

    @Override
    public void removeNonCloneableData() {

    }

    public void removeNonCloneableProposalData() {

    }

    @Override
    public boolean allowRestrictedUsed() {
        return false;
    }

    public String getAcknowledgmentAddress() {
        return null;
    }

    @Override
    public List<SubmittableFile> getFilesToSubmit(String proposalCode, int proposalID) {
        return null;
    }

    @Override
    public String getProposalCycle() {
        return null;
    }

    @Override
    public String getProposalID() {
        return null;
    }

    @Override
    public ProposalPhase getProposalPhase() {
        return null;
    }

    @Override
    public String getProposalType() {
        return null;
    }

    @Override
    public String getMissionType() {
        return null;
    }

    @Override
    public APTIDClient getIDClient(boolean iTestMode) {
        return null;
    }

    @Override
    public String getPdfExportTypeForSubmission() {
        return null;
    }

    @Override
    public void setPhase1ID(String id) {

    }

    @Override
    public TinaExportFileAction.ExportFileResult exportPdfFile(File directory) {
        return null;
    }

    @Override
    public File getPdfFile() throws IOException {
        return null;
    }

    @Override
    public boolean isPdfExportLegal() {
        return false;
    }

    public boolean saveAsJar() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public boolean isPhaseOne() {
        return false;
    }

    @Override
    public boolean isPhaseTwo() {
        return false;
    }

    @Override
    public void resetToDraft() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }
}
