/*
 * Models the root of a JWST proposal document. Proposal information, targets, a data request
 * folder and a link container are its children, and it supplies exports, PDF views, submission
 * files and visit statuses. Static blocks register the file, tree-node and action adapters at
 * class load. Field initializers build the export actions, and the constructor adds the children
 * before calling Cosi.completeInitialization last. Visit statuses come from a saved map or, in
 * phase 2 with status checking on, from a lazily computed derived property that queries the Status
 * Server. Cosi constraint methods look up visit overheads, push the phase to the targets and fire
 * a Proposal ID change.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.APTSubmissionClient;
import edu.belsavel.apt.io.MastExporter;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitOverheads;
import edu.belsavel.apt.jwst.StatusServer.JwstVisitStatus;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.IncludedElementContainerTreeRules;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.documentviewer.DocumentViewStyle;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableFile;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.view.pdf.PdfViewCreator;
import edu.belsavel.jwst.apt.actions.JwstDataRequestFolderActions;
import edu.belsavel.jwst.apt.actions.JwstFixedTargetFolderActions;
import edu.belsavel.jwst.apt.actions.JwstObservationGroupActions;
import edu.belsavel.jwst.apt.actions.JwstProposalSpecificationActions;
import edu.belsavel.jwst.apt.actions.JwstReferenceStarFolderActions;
import edu.belsavel.jwst.apt.actions.JwstSolarSystemTargetFolderActions;
import edu.belsavel.jwst.apt.actions.JwstTargetsActions;
import edu.belsavel.jwst.apt.actions.MsaBeanPrototypeActions;
import edu.belsavel.jwst.apt.actions.MsaObservationFolderActions;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.jwst.apt.io.JwstVisitCoverageExporter;
import edu.belsavel.jwst.apt.model.lap.JwstLimitedAccessParametersManager;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.links.LinkProvider;
import edu.belsavel.jwst.apt.model.msa.ExportPreImagesAction;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.MsaPlans;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.model.msa.planner.MsaSimplePlanner;
import edu.belsavel.jwst.apt.model.pointing.ExportPointingReportAction;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.tree.JwstDataRequestFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstFixedTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstLinkContainerTreeRules;
import edu.belsavel.jwst.apt.tree.JwstObservationGroupTreeRules;
import edu.belsavel.jwst.apt.tree.JwstPrincipalInvestigatorTreeRules;
import edu.belsavel.jwst.apt.tree.JwstProposalInformationTreeRules;
import edu.belsavel.jwst.apt.tree.JwstProposalSpecificationTreeRules;
import edu.belsavel.jwst.apt.tree.JwstReferenceStarFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstSolarSystemTargetFolderTreeRules;
import edu.belsavel.jwst.apt.tree.JwstTargetsTreeInfo;
import edu.belsavel.jwst.apt.tree.msa.MsaContainerElementTreeInfo;
import edu.belsavel.jwst.apt.tree.msa.MsaFixedPositionElementTreeInfo;
import edu.belsavel.jwst.apt.tree.msa.MsaObservationFolderTreeInfo;
import edu.belsavel.jwst.apt.view.pdf.JwstPdfViewCreator;
import edu.belsavel.jwst.apt.view.pdf.JwstTacPdfViewCreator;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.FileInterface;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.jdom2.Element;

/**
 * The JAXB root element name is XMLNAME, the same name getDomElement uses, and JAXB binds the
 * fields directly rather than going through getters.
 */
@XmlRootElement(name = JwstProposalSpecification.XMLNAME)
@XmlAccessorType(XmlAccessType.FIELD)
public class JwstProposalSpecification extends ProposalSpecification implements
        SubmittableProposal,
        AladinProposal,
        LinkProvider
{
    /**
     * Passed to the SQL, times, pointing, script, MOSS and both coverage exporters; for a given
     * description it supplies the controller's standard header text.
     */
    private static final TinaExportActionImproved.HeaderProvider JWST_HEADER_PROVIDER = new TinaExportActionImproved.HeaderProvider() {
        @Override
        public String getHeader(String description) {
            return AbstractTinaController.getStandardHeaderString(description);
        }
    };
    static {
        // Runs at class load, so the proposal file adapter is registered before any instance
        // exists to be saved or loaded.
        JwstProposalFile.registerTinaAdapter();
    }

    /**
     * Element name shared by the JAXB root annotation and by getDomElement.
     */
    public static final String XMLNAME = "JwstProposal";

    /**
     * Name of the derived property that holds the live visit-status map.
     */
    public static final String VISIT_STATUSES = "Visit Statuses";

    public Element getDomElement() {
        // A fresh element named XMLNAME is built on each call, and initializeDomElement fills in
        // its content.
        Element result = new Element(XMLNAME);
        initializeDomElement(result);
        return result;
    }


    /**
     * Created in the constructor and added as a child; getLinks collects links from LinkProvider
     * children rather than reading this field directly.
     */
    private final JwstLinkContainer fLinksContainer;

    public static void registerTreeInfoAdapters() {
        // Each call pairs a tree-rules or tree-info class with the model class whose tree nodes it
        // serves; the last three calls reuse generic MSA adapters.
        TinaDocumentTreeNode.registerAdapter(IncludedElementContainerTreeRules.class, IncludedElementContainer.class);
        TinaDocumentTreeNode.registerAdapter(JwstProposalInformationTreeRules.class, JwstProposalInformation.class);
        TinaDocumentTreeNode.registerAdapter(JwstDataRequestFolderTreeRules.class, JwstDataRequestFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstLinkContainerTreeRules.class, JwstLinkContainer.class);
        TinaDocumentTreeNode.registerAdapter(JwstObservationGroupTreeRules.class, JwstObservationGroup.class);
        TinaDocumentTreeNode.registerAdapter(JwstPrincipalInvestigatorTreeRules.class, JwstPrincipalInvestigator.class);
        TinaDocumentTreeNode.registerAdapter(JwstProposalSpecificationTreeRules.class, JwstProposalSpecification.class);
        TinaDocumentTreeNode.registerAdapter(JwstReferenceStarFolderTreeRules.class, JwstReferenceStarFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstTargetsTreeInfo.class, JwstTargets.class);
        TinaDocumentTreeNode.registerAdapter(JwstFixedTargetFolderTreeRules.class, JwstFixedTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(JwstSolarSystemTargetFolderTreeRules.class, JwstSolarSystemTargetFolder.class);
        TinaDocumentTreeNode.registerAdapter(MsaObservationFolderTreeInfo.class, MsaObservationFolder.class);

        // Use the generic container adapter for the MSA catalogs
        TinaDocumentTreeNode.registerAdapter(MsaContainerElementTreeInfo.class, MsaCatalogs.class);

        // Use the generic container adapter for the MSA plans
        TinaDocumentTreeNode.registerAdapter(MsaContainerElementTreeInfo.class, MsaPlans.class);

        // Use the generic MsaFixedPositionElementTreeInfo for the MsaSimplePlanner
        TinaDocumentTreeNode.registerAdapter(MsaFixedPositionElementTreeInfo.class, MsaSimplePlanner.class);
    }

    public static void registerActionsAdapters() {
        // Pairs each model class with the actions class registered for it.
        TinaActions.register(JwstTargetsActions.class, JwstTargets.class);
        TinaActions.register(MsaObservationFolderActions.class, MsaObservationFolder.class);
        TinaActions.register(JwstFixedTargetFolderActions.class, JwstFixedTargetFolder.class);
        TinaActions.register(JwstReferenceStarFolderActions.class, JwstReferenceStarFolder.class);
        TinaActions.register(JwstSolarSystemTargetFolderActions.class, JwstSolarSystemTargetFolder.class);
        TinaActions.register(JwstObservationGroupActions.class, JwstObservationGroup.class);
         TinaActions.register(JwstDataRequestFolderActions.class, JwstDataRequestFolder.class);
        TinaActions.register(JwstProposalSpecificationActions.class, JwstProposalSpecification.class);
        TinaActions.register(MsaBeanPrototypeActions.class, MsaBeanPrototype.class);
    }

    static {
        // Java runs static initializers in textual order, so this block runs after the adapter
        // registration above, and the icon block near the end runs later still.
        registerTreeInfoAdapters();
        registerActionsAdapters();
    }

    /**
     * Type names returned by the two PDF exporters' getType and by getPdfExportTypeForSubmission.
     */
    public final static String EXPORT_PDF = "pdf";
    public static final String EXPORT_TAC_PDF = "tac pdf";

    /**
     * Field initializers run before the constructor body, so these exporters already exist when
     * the constructor registers the PDF ones with addExporter.
     */
    private final ExportSqlAction fExportSql = new ExportSqlAction(this, JWST_HEADER_PROVIDER);
    private final ExportTimesReportAction fExportTimes = new ExportTimesReportAction(this, JWST_HEADER_PROVIDER);
    private final ExportPointingReportAction fExportPointing = new ExportPointingReportAction(this, JWST_HEADER_PROVIDER);
    public final ExportPreImagesAction fExportPreImages = new ExportPreImagesAction(this);
    /**
     * Builds the full PDF through fPdfViewCreator; exportPdfFile handles a null suggested file by
     * deriving a name from the saved proposal.
     */
    public final TinaExportAction fExportPdf = new TinaExportAction("Export PDF [.pdf]...") {
        @Override
        protected TinaDocument getDocument() {
            return JwstProposalSpecification.this;
        }

        public File exportFile(File iFile) {
            return exportPdfFile(iFile);
        }

        public String getType() {
            return EXPORT_PDF;
        }
    };
    /**
     * Same as fExportPdf but uses the TAC view creator; getExtension returns EXPORT_PDF, so the
     * extension is "pdf" while getType reports "tac pdf".
     */
    public final TinaExportAction fExportTacPdf = new TinaExportAction("Export TAC PDF [.pdf]...") {
        @Override
        protected TinaDocument getDocument() {
            return JwstProposalSpecification.this;
        }

        public File exportFile(File iFile) {
            return exportTacPdfFile(iFile);
        }

        public String getType() {
            return EXPORT_TAC_PDF;
        }

        protected String getExtension() {
            return EXPORT_PDF;
        }
    };
    /**
     * Exports MOSS scripts only for observations whose target is a JwstSolarSystemTarget; both the
     * file path and the writer path skip all other observations.
     */
    public final TinaExportAction fExportMOSS = new MossExporter(JWST_HEADER_PROVIDER) {
        @Override
        protected TinaDocument getDocument() {
            return JwstProposalSpecification.this;
        }

        protected String getNothingExportedMessage() {
            // The outer class is named explicitly so that the message shows the proposal's
            // toString.
            return JwstProposalSpecification.this + " contains no Observations that use Solar System targets.";
        }

        protected List<File> exportFiles(File iFile) {
            // Holds one entry per visit of each solar-system observation; an entry is added even
            // when saveMOSSScript returns null, while only files that exist are printed.
            List<File> result = new Vector<>();
            for (JwstObservation observation : getDataRequestFolder().getObservations()) {
                if (!(observation.getTarget() instanceof JwstSolarSystemTarget)) {
                    continue;
                }

                for (JwstVisit visit : observation.getVisits()) {
                    File scriptFile = observation.saveMOSSScript(iFile, visit.getNumber());
                    if ((scriptFile != null) && (scriptFile.exists())) {
                        System.out.println("Exported " + getType() + " file for " + visit + " to " + scriptFile);
                    }

                    result.add(scriptFile);
                }
            }

            return result;
        }

        public void exportToWriter(PrintWriter iWriter, String iExportType, TinaExportActionImproved.HeaderProvider iExportHeader) {
            // Records whether any solar-system observation was written, so that an empty export
            // can be reported to the user.
            boolean result = false;

            for (JwstObservation observation : getDataRequestFolder().getObservations()) {
                if (!(observation.getTarget() instanceof JwstSolarSystemTarget)) {
                    continue;
                }
                // Each observation's script is preceded by a banner line that names it.
                iWriter.append("\n" + "==== MOSS Script for " + observation + " ====" + "\n");
                iWriter.append(observation.getMOSSScript(fMossClient, -1, iExportHeader));
                result = true;
            }

            if (!result) {
                // Inside this anonymous class, this is the exporter, so the dialog names the
                // exporter rather than the proposal, unlike getNothingExportedMessage.
                TinaOptionPane.showMessageDialog(null, this + " contains no Observations that use Solar System targets.");
            }
        }
    };
    /**
     * Writes, as CSV, the coverage of the visits for the currently selected document elements,
     * using the helper cast to VisitCoverageProvider as getHelperType declares.
     */
    public final TinaExportAction fExportVisitCoverage = new TinaExportActionImproved("Visit Coverage", "csv", JWST_HEADER_PROVIDER) {
        @Override
        protected TinaDocument getDocument() {
            return JwstProposalSpecification.this;
        }

        public Class getHelperType() {
            return VisitCoverageProvider.class;
        }

        // Needed because inside the Runnable below, super would refer to the Runnable's own
        // superclass; this method reaches the exporter's inherited actionPerformed.
        public void callParentActionPerformed(ActionEvent iEvent) {
            super.actionPerformed(iEvent);
        }

        @Override
        public void actionPerformed(final ActionEvent iEvent) {
            ((VisitCoverageProvider) fExportHelper).getSTCSCoverageShapes(null, null);

            // The helper is first asked for coverage shapes with null arguments; the inherited
            // export is then queued on the Swing event thread and runs after the current event
            // finishes.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    callParentActionPerformed(iEvent);

                }
            });

        }

        public void exportToWriter(PrintWriter iWriter, String iExportType, TinaExportActionImproved.HeaderProvider iExportHeader) {

            // Write the coverage of the visits matching the current document elements
            JwstVisitCoverageExporter.writeVisitCoverage(iWriter,
                    JwstVisitCoverageExporter.getVisits(getDocument(), AbstractTinaController.getController().getContext().getCurrentDocumentElements()),
                    (VisitCoverageProvider) fExportHelper);
        }
    };

    /**
     * Shares the coverage writer with fExportVisitCoverage, but its action writes to a temporary
     * CSV file and posts that file with MastExporter instead of calling the inherited
     * actionPerformed.
     */
    public final TinaExportAction fExportVisitCoverageToMast = new TinaExportActionImproved("Visit Positions/Coverage to MAST", "visitsToMast", JWST_HEADER_PROVIDER) {
        @Override
        protected TinaDocument getDocument() {
            return JwstProposalSpecification.this;
        }

        public Class getHelperType() {
            return VisitCoverageProvider.class;
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            ((VisitCoverageProvider) fExportHelper).getSTCSCoverageShapes(null, null);

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        // createTempFile adds a unique part between "catalog" and ".csv"; an
                        // IOException from creating, writing or posting the file is printed and
                        // shown in an error dialog.
                        File file = File.createTempFile("catalog", ".csv");
                        exportFile(file);
                        MastExporter exporter = new MastExporter();
                        exporter.postAndShow(file);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        TinaOptionPane.showMessageDialog(null, ex.getMessage(), "Failed to send data to Mast.", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }

        public void exportToWriter(PrintWriter iWriter, String iExportType, TinaExportActionImproved.HeaderProvider iExportHeader) {
            // Uses the same visit selection and writer as the plain coverage export.
            JwstVisitCoverageExporter.writeVisitCoverage(iWriter,
                    JwstVisitCoverageExporter.getVisits(getDocument(), AbstractTinaController.getController().getContext().getCurrentDocumentElements()),
                    (VisitCoverageProvider) fExportHelper);
        }
    };

    private final TinaExportActionImproved fExportToScript = new JwstAptScriptExporter(this, JWST_HEADER_PROVIDER);

    public TinaExportAction[] getExportActions() {
        // A new array is built on each call, listing the exporters in this fixed order.
        return new TinaExportAction[]{
            fExportPdf,
            fExportTacPdf,
            fExportSql,
            fExportTimes,
            fExportPointing,
            fExportToScript,
            fExportMOSS,
            fExportPreImages,
            fExportTargetConfirmation,
            fExportVisitCoverage,
            fExportVisitCoverageToMast,
        };
    }

    /**
     * Final and created once in the constructor; getObservations and the MOSS exporter read
     * observations through it.
     */
    private final JwstDataRequestFolder dataFolder;

    /**
     * Full-proposal and TAC PDF view creators, built in the constructor and selected by
     * exportPdfFile/exportTacPdfFile and getPdfFile/getTacPdfFile.
     */
    private final PdfViewCreator fPdfViewCreator;
    private final PdfViewCreator fTacPdfViewCreator;
    /**
     * Assigned by the static block near the end of the class; it stays null if the image cannot be
     * loaded.
     */
    private static ImageIcon sIcon;
    private File fPreviousFile;//set to the file previous to the latest setFile operation.

// The live visit status is fetched over the network.
// It is represented using a Cosi derived property which
// handles the status checking property, caching, etc.

    /**
     * The calculator that allows us to connect to a Status server and get live visit statuses.
     * Returns the JwstVisitStatuses as a Map
     */

    private class VisitStatusCalculator implements Calculator<Map<String, JwstVisitStatus>> {

        @Override
        public Map<String, JwstVisitStatus> calculate() {
            // The saved map is the fallback: it is returned when status checking is off or when
            // the server lookup throws, so the live value can be the very same map object.
            Map<String, JwstVisitStatus> result = getSavedVisitStatuses(); // Start with saved visit Statuses
            if (isStatusEnabled()) {
                try {
                    List<String> visitIds = new ArrayList<>();
                    for (JwstVisit visit : getChildren(JwstVisit.class)) {
                        visitIds.add(visit.getVisitId());
                    }
                    // When checking is on but the proposal has no ID, getVisitStatusResults
                    // returns an empty map, and that empty map replaces the saved statuses in the
                    // result.
                    result = getVisitStatusResults(visitIds);
                } catch (Exception e) {
                    //getVisitStatusResults will log a detailed error message; just return the saved statuses.
                }

            }
            return result;
        }

    }

    private boolean isStatusEnabled() {
        // Checking is on unless the property is exactly "false", and only for phase 2 proposals;
        // an unset property or "FALSE" counts as on, because equals is case-sensitive.
        String property = System.getProperty("hst.status.checking");
        return !"false".equals(property) && isPhaseTwo();
    }

    /**
     * The derived property which handles VisitStatusCalculator. This derived property is uninitialized to make it lazy.
     */
    private CosiDerivedProperty<Map<String, JwstVisitStatus>> liveVisitStatus
            = CosiDerivedProperty.createUninitializedProperty(VISIT_STATUSES, this, null,
                            new VisitStatusCalculator(), 40);

    /**
     * Get the currently cached live visit status.
     *
     * @param visitId
     * @return
     */
    public JwstVisitStatus getLiveVisitStatus(String visitId) {
        // A null visit ID, or a derived value that is still null, yields null; calling get may run
        // the calculator if the lazy property has not been computed yet.
        if (visitId != null) {
            Map<String, JwstVisitStatus> result = liveVisitStatus.get();
            if (result != null) {
                return result.get(visitId);
            }
        }
        return null;
    }

    /**
     * Get all cached visit statuses.
     *
     * @return a map from visit IDs to JwstVisitStatus objects.
     */
    public Map<String, JwstVisitStatus> getLiveVisitStatus() {
        // The map may be null; the single-visit overload checks for that.
        return liveVisitStatus.get();
    }

    /**
     * Kept as one CosiMap instance for the object's lifetime; setSavedVisitStatuses replaces its
     * contents rather than the map itself.
     */
    private final CosiMap<String, JwstVisitStatus> savedVisitStatus = CosiMap.hashMap();

    /**
     * Get the permanently saved visit statuses saved the last time visit statuses were looked up.
     */
    public Map<String, JwstVisitStatus> getSavedVisitStatuses() {
        // Returns the live map rather than a copy, so later setSavedVisitStatuses calls are
        // visible through any reference already handed out.
        return savedVisitStatus;
    }

    public void setSavedVisitStatuses(Map<String, JwstVisitStatus> iMap) {
        // Clearing first drops keys that are absent from iMap; for example, saved entries for V1
        // and V2 replaced with a map holding only V2 leave just V2.
        this.savedVisitStatus.clear();
        this.savedVisitStatus.putAll(iMap);
    }

    /**
     * Get the visit status results from the Status Server and logs the results if there are any errors. If status
     * checking is off or there is no proposal ID, return an empty map; a communication failure throws an
     * IllegalStateException. A visit status of ERROR is only returned if there is a problem in the back end software.
     *
     * @param vIds the list of Visit IDs to be checked
     * @return
     */
    public Map<String, JwstVisitStatus> getVisitStatusResults(List<String> vIds) {

        // An empty default that is returned when there is no proposal ID or status checking is
        // off.
        Map<String, JwstVisitStatus> statusResults = new TreeMap<>();// Use an empty map by default

        Integer propId = getProposalIDAsInteger();

        if ((propId != null) && (isStatusEnabled())) {
            try {
                String msg = "Getting Visit Statuses for prop " + propId;
                MessageLogger.getInstance().writeDebug("JwstProposal", msg);

                // Only this lookup's RemoteException is logged and rethrown as an
                // IllegalStateException, which VisitStatusCalculator catches before falling back
                // to the saved statuses.
                statusResults = APTServers.jwstStatus(false).lookupVisitStatuses(propId, vIds);
            } catch (RemoteException e) {
                String msg = "Couldn't connect to Status Server to get Visit_Status (exception: " + e.getMessage() + ")";
                MessageLogger.getInstance().writeError("JwstProposal", msg);
                throw new IllegalStateException("Error: Communications failure from Status Server", e);
            }

            MessageLogger.getInstance().writeDebug("JwstProposal", "Visit Status Results for Proposal: " + propId);
            // Keys are copied into a TreeSet so the debug log lists visit IDs in sorted order,
            // whatever map type the server returns.
            TreeSet<String> sortedKeys = new TreeSet<>();
            sortedKeys.addAll(statusResults.keySet());
            // Log the results of this lookup

            for (String vid : sortedKeys) {
                String msg = "VisitId: " + vid + " VisitStatus: " + statusResults.get(vid);
                MessageLogger.getInstance().writeDebug("JwstProposal", msg);
                // Each visit with status ERROR also gets an error-level log line asking to check
                // the Status Server.
                if (statusResults.get(vid) == JwstVisitStatus.ERROR) {
                    msg = "Error: APT got an ERROR status from the Status Server for Visit "
                            + vid + ". Please verify that the Status Server is operating correctly.";
                    MessageLogger.getInstance().writeError("JwstProposal", msg);
                }
            }
        }

        return statusResults;
    }

    // Overheads looked up from the Status Server for scheduled or completed visits
    private CosiMap<String, JwstVisitOverheads> visitOverheads = CosiMap.hashMap();

    /**
     * Return the visit overheads, if available, looked up from the Status Server.
     */
    public JwstVisitOverheads getVisitOverheadsFromDB(String vid) {
        // Returns null for a visit that has not been looked up yet or that the server left out of
        // its reply.
        return visitOverheads.get(vid);
    }

    /**
     * Look up and store overheads for scheduled or completed visits not looked up yet, when status checking is
     * enabled.
     */
    @CosiConstraint
    private void cosiLookupVisitOverheads() {
        // Each run asks only for scheduled or completed visits whose ID is not already a key, so a
        // visit is fetched once unless the server omits it; the lookup is still called when the
        // list is empty.
        if (isStatusEnabled()) {
            try {
                List<String> vIds = new ArrayList<>();
                for (JwstVisit visit : getChildren(JwstVisit.class)) {
                    String vid = visit.getVisitId();
                    if (!visitOverheads.containsKey(vid)
                            && (JwstVisitStatus.SCHEDULED.equals(visit.getStatus())
                            || JwstVisitStatus.COMPLETED.equals(visit.getStatus()))) {
                        vIds.add(vid);
                    }
                }
                // A RemoteException leaves the cache unchanged, so the same visits are requested
                // again on the next run.
                visitOverheads.putAll(APTServers.jwstStatus(false).lookupOverheadsForVisits(vIds));
            } catch (RemoteException e) {
                String msg = "Error connecting to Status Server for Visit_Overheads"
                        + " (exception: " + e.getMessage() + ")";
                MessageLogger.getInstance().writeError("JwstProposal", msg);
            }
        }
    }

    protected void propagateEditingMode(ProposalPhase editingMode) {
        // Only the targets receive the mode; propagateEditingModeConstraint calls this with the
        // current phase.
        fTargets.propagateEditingMode(editingMode);
    }

    public void switchProposalPhase() {
        // Any phase other than PHASE1MODE, not just PHASE2MODE, switches to PHASE1MODE.
        if (getProposalPhase() == ProposalPhase.PHASE1MODE) {
            setProposalPhase(ProposalPhase.PHASE2MODE);
        } else {
            setProposalPhase(ProposalPhase.PHASE1MODE);
        }
    }

    public void setProposalPhase(ProposalPhase proposalPhase) {
        // The phase is stored in the proposal information, so that information must exist before
        // this is called, as in the constructor.
        getProposalInformation().setProposalPhase(proposalPhase);
    }

    /**
     * Sets the phase based upon the specified string.
     *
     * @param phaseString This should be the string form of a phase.
     */
    public void setProposalPhaseFromString(final String phaseString) {
        getProposalInformation().setProposalPhaseFromString(phaseString);
    }

    /**
     * Store the previous file.
     *
     * @param iFile
     */
    @Override
    public void setFile(File iFile) {
        // The old file must be read before super.setFile, because afterwards getFile returns
        // iFile.
        fPreviousFile = getFile();
        super.setFile(iFile);
    }

    /**
     *
     * @return The file that the proposal was in before an operation, such as Save, which sets the document file to
     * something different.
     */
    public File getPreviousFile() {
        return fPreviousFile;
    }

    @Override
    public JwstProposalInformation getProposalInformation() {
        // The cast holds because setProposalInformation rejects any other information type.
        return (JwstProposalInformation) super.getProposalInformation();
    }

    public JwstDataRequestFolder getDataRequestFolder() {
        return dataFolder;
    }

    public JwstLinkContainer getLinkContainer() {
        return fLinksContainer;
    }

    @Override
    public List<String> getDocumentTypes() {
        // Adds the observatory name and the current phase name to the superclass's list, so the
        // reported types change when the phase switches.
        List<String> result = super.getDocumentTypes();
        result.add(TinaDocument.ObservatoryName.JWST.toString());
        result.add(getProposalPhase().getName());
        return result;
    }

    @Override
    public void setProposalInformation(ProposalInformation information) {
        // Rejects null or non-JWST information, then swaps the child: the old information is
        // removed before the new one is set and added.
        Preconditions.checkArgument((information != null) && (information instanceof JwstProposalInformation), "%s was the wrong type: %s", information, information.getClass());
        if (getProposalInformation() != null) {
            remove(getProposalInformation());
        }

        super.setProposalInformation(information);
        add(getProposalInformation(), true);
    }

    /**
     * Replaces the targets list on the proposal with this specified value.
     *
     * @param value the new targets
     */
    public void setTargets(JwstTargets value) {
        // The old targets are detached before the new ones are stored and attached; getTargets
        // later casts the field to JwstTargets.
        remove(fTargets);
        fTargets = value;
        add(fTargets, true);
    }

    public JwstProposalSpecification() {
        // The PDF exporters already exist here because field initializers run before the
        // constructor body.
        addExporter(fExportPdf);
        addExporter(fExportTacPdf);

        fPdfViewCreator = new JwstPdfViewCreator(this);
        fTacPdfViewCreator = new JwstTacPdfViewCreator(this);

        // we start out with no previous file
        fPreviousFile = null;

        // Create our empty proposal information
        setProposalInformation(new JwstProposalInformation());

        setLapManager(new JwstLimitedAccessParametersManager(this));

        // Create and initialize our targets list
        fTargets = new JwstTargets();
        // dataFolder and fLinksContainer are final, so this is the only place they can be
        // assigned.
        dataFolder = new JwstDataRequestFolder();
        fLinksContainer = new JwstLinkContainer();

        add(fTargets, true);
        add(dataFolder, true);
        add(fLinksContainer, true);

        // Set after the information exists and the children are added; every new proposal starts
        // in phase 1.
        setProposalPhase(ProposalPhase.PHASE1MODE);

        // Called last, once every child and field of this class is in place.
        Cosi.completeInitialization(this, JwstProposalSpecification.class);
    }

    @Override
    public String toString() {
        // Example: ID "1234" with file a.xml gives "JWST <phase> Proposal 1234 (a.xml)"; with no
        // ID and no file the text is "Unsubmitted JWST <phase> Proposal (Unsaved)".
        String id = getProposalID();
        if (id == null || id.isEmpty()) {
            id = "";
        } else {
            id += " ";
        }
        String fileName;
        if (fFile == null) {
            fileName = "Unsaved";
        } else {
            fileName = getFile().getName();
        }
        String result = "JWST " + getProposalPhase() + " Proposal " + id + "(" + fileName + ")";
        // The reference comparison is true exactly when the branch above assigned the "" literal,
        // since a non-empty ID always gets a space appended.
        if (id == "") {		
            result = "Unsubmitted " + result;              // Highlight those proposals that have not been submitted
        }
        return result;
    }

    @Override
    public JwstTargets getTargets() {
        return (JwstTargets) fTargets;
    }

    /**
     *
     * @return A list of the observations in this proposal
     */
    public List<JwstObservation> getObservations() {
        // Delegates to the data request folder and returns whatever list it holds.
        return getDataRequestFolder().getObservations();
    }

    //--External Programs
    /**
     * @return true if some Observations use External Program Templates
     */
    public boolean isExternalProgram() {
        // Observations without a template are ignored, and an empty proposal is not external; a
        // mix of templates makes both this method and isInernalProgram return true.
        boolean result = false;
        for (JwstObservation obs : getObservations()) {
            if (obs.getTemplate() != null) {
                if (!obs.getTemplate().isInternal()) { // If any Observations use a non-internal template,..
                    result = true; // ..the program is external
                }
            }
        }
        return result;
    }

    //--Internal Programs 
    /**
     * @return true if some Observations use Internal Program Templates
     */
    public boolean isInernalProgram() {
        // Mirrors isExternalProgram, testing for internal templates instead.
        boolean result = false;
        for (JwstObservation obs : getObservations()) {
            if (obs.getTemplate() != null) {
                if (obs.getTemplate().isInternal()) { // If any Observations use an internal template..
                    result = true; // ..the program is internal
                }
            }
        }
        return result;
    }

    public String getTypeName() {
        return "JWST Proposal Specification";
    }

    public Icon getIcon() {
        // Null if the icon failed to load in the static block.
        return sIcon;
    }

    /**
     * Not implemented.
     */
    public Object getStyledDocument(DocumentViewStyle style, Object[] options) throws IOException {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * Not implemented.
     */
    public Object getStyledDocument(DocumentViewStyle style, Object[] options, Object xsl) throws IOException {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * Not implemented.
     */
    public void addFixedTarget(String name, Coords coords) {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    public void removeNonCloneableData() {
    }

    public void reportDifferences(File dir, String prefix) {
        // The file name comes from the proposal ID, so ID 1234 gives 1234.msg in dir, and a null
        // ID gives null.msg through string concatenation.
        String filename = getProposalID() + ".msg";
        JwstChangeChecker.reportChangeMessages(new File(dir, filename));
    }

    /**
     * Adds the links of this proposal to the children of the superclass for diffing.
     */
    @Override
    public List<Diffable> getChildrenForDiff() {

        // Copies the superclass list into a new ArrayList before appending, so the superclass's
        // list is not modified; links follow in getLinks' sorted order.
        List<Diffable> children = Lists.newArrayList(super.getChildrenForDiff());

        children.addAll(getLinks());

        return children;

    }

    public FileInterface getFileInterface() {
        return FileInterface.JAXB;
    }

    public TinaDocument.FILE_RETURN_CODE saveDocument(File file) {
        // Save and load both go through JwstProposalFile with the default metadata provider, and
        // the returned code reports the outcome.
        return new JwstProposalFile(file, JwstProposalFile.DEFAULT_META_DATA_PROVIDER).save(this);
    }

    public TinaDocument.FILE_RETURN_CODE loadDocument(File file) {
        return new JwstProposalFile(file, JwstProposalFile.DEFAULT_META_DATA_PROVIDER).load(this);
    }

    public String getNameForDiagnostic() {
        // Gives "Proposal" alone when there is no ID; otherwise it gives, for example, "Proposal
        // 1234".
        String result = "Proposal";
        if (getProposalID() != null) {
            result = result + " " + getProposalID();
        }
        return result;
    }

    /**
     * Returns whether this document allows restricted target, instrument, grating, template, etc., to be used. This is
     * always false here.
     */
    public boolean allowRestrictedUsed() {
        return false;
    }

    /**
     * Returns the e-mail address used to notify the user that their document has been successfully submitted.
     */
    public String getAcknowledgmentAddress() {
        // Reads the principal investigator's e-mail from the proposal information.
        return getProposalInformation().getPrincipalInvestigator().getEMail();
    }

    public SubmittableFile[] getFilesToSubmit(String proposalName, int submissionCount, boolean ignoreWarnings) {
        SubmittableFile proposalFile;
        // Example: ID 1234 and submission count 7 give "1234-JwstSubmission-007", the base name
        // for every file in the returned array.
        String submissionName = getPhaseIISubmissionName(submissionCount);

        proposalFile = new SubmittableFile(getFile(), submissionName + "." + getFilenameExtension());

        // Phase 2 submits only the proposal file; any other phase also sends the PDF attachment
        // and a TAC PDF.
        if (getProposalPhase() == ProposalPhase.PHASE2MODE) {
            return new SubmittableFile[]{proposalFile};
        }

        File pdfAttachmentFile = getProposalInformation().getPdfAttachment();
        SubmittableFile pdfAttachmentSubmissionFile;
        // The attachment file is not checked here; getErrorsPreventingSubmission is what reports a
        // null, missing or non-PDF attachment.
        pdfAttachmentSubmissionFile = new SubmittableFile(pdfAttachmentFile, submissionName + ".attachment.pdf");

        SubmittableFile pdfProposalFile = null;

        try {
            // The TAC PDF goes to a temporary file; if creating it throws IOException, the third
            // array entry stays null.
            File pdfFile = getTacPdfFile();
            pdfProposalFile = new SubmittableFile(pdfFile, submissionName + ".pdf");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return new SubmittableFile[]{
            proposalFile,
            pdfAttachmentSubmissionFile,
            pdfProposalFile
        };
    }

    public String getPdfExportTypeForSubmission() {
        String result;
        // Phase 1 submits the TAC PDF and phase 2 the full PDF; any other phase throws
        // IllegalStateException.
        switch (getProposalPhase()) {
            case PHASE1MODE:
                result = EXPORT_TAC_PDF;
                break;

            case PHASE2MODE:
                result = EXPORT_PDF;
                break;

            default:
                throw new IllegalStateException();
        }
        return result;
    }

    protected String getPhaseISubmissionName(String prefix, int submissionCount) {
        // Example: prefix "P", stripped PI name "Lee" and count 2 give "P-Lee-2".
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append("-");
        builder.append(getStrippedPIName());
        builder.append("-");
        builder.append(submissionCount);
        return builder.toString();
    }

    protected String getStrippedPIName() {
        // Keeps only ASCII letters and turns each space into an underscore, so "de la Cruz-Ruiz"
        // becomes "de_la_CruzRuiz"; a null last name gives an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        // Strip anything out of our name that wouldn't be welcomed in a file path
        String piName = getProposalInformation().getPrincipalInvestigator().getLastName();
        if (piName != null) {
            char[] nameChars = piName.toCharArray();
            for (int i = 0; i < nameChars.length; i++) {
                if ((nameChars[i] >= 'a' && nameChars[i] <= 'z')
                        || (nameChars[i] >= 'A' && nameChars[i] <= 'Z')) {
                    stringBuffer.append(nameChars[i]);
                }
                if (nameChars[i] == ' ') {
                    stringBuffer.append('_');
                }
            }
        }
        return stringBuffer.toString();
    }

    private String getPhaseIISubmissionName(int submissionCount) {
        // Prefixing three zeros and keeping the last three characters pads the count to three
        // digits: 7 becomes "0007" and then "007", while 1234 becomes "0001234" and then "234".
        String paddedSubmissionCount = "000" + submissionCount;
        String trimmedSubmissionCount = paddedSubmissionCount.substring(paddedSubmissionCount.length() - 3);

        StringBuilder builder = new StringBuilder();
        builder.append(getProposalID().toString());
        builder.append("-");
        builder.append("JwstSubmission");
        builder.append("-");

        builder.append(trimmedSubmissionCount);
        return builder.toString();
    }

    /**
     * @return A String version of the proposal's cycle.
     */
    public String getProposalCycle() {
        return getProposalInformation().getCycleAsString();
    }

    /**
     * @return Get the proposal ID as an Integer.
     */
    public Integer getProposalIDAsInteger() {
        // Returns null instead of failing when the information or its ID is missing;
        // getVisitStatusResults relies on that null to skip the server call.
        if ((getProposalInformation() == null) || (getProposalInformation().getProposalID() == null)) {
            return null;
        }
        return getProposalInformation().getProposalID();
    }

    /**
     * @return the string version of the proposal ID.
     */
    public String getProposalID() {
        return getProposalInformation().getProposalIdAsString();
    }

    /**
     *
     * @return the document ID, if it has one.
     */
    public Integer getDocumentID() {
        // The document ID is the integer proposal ID, so it is null for a proposal without an ID.
        return getProposalIDAsInteger();
    }

    public boolean supportsGuideStars() {
        return true;
    }

    public ProposalPhase getProposalPhase() {
        return getProposalInformation().getProposalPhase();
    }

    /**
     * @return the proposal category as a String, or an empty String if there is no proposal information.
     */
    public String getProposalType() {
        return (getProposalInformation() != null) ? getProposalInformation().getCategoryAsString() : "";

    }

    public void setPhase1ID(String iID) {
        // A null ID leaves the current ID in place rather than clearing it; clearPhase1ID is what
        // clears the ID.
        if (iID == null) {
            return;             // No Changes
        }
        // An equal string, for example "1234" when 1234 is already set, returns without calling
        // the setter.
        if (iID.equals(getProposalID())) {
            return;         // No change needed if the values are the same
        }

        getProposalInformation().setProposalIdFromString(iID);
    }

    public void clearPhase1ID() {
        getProposalInformation().setProposalId(null);
    }

    @Override
    public JwstLimitedAccessParametersManager getLapManager() {
        return (JwstLimitedAccessParametersManager) super.getLapManager();
    }

    public File exportPdfFile(File iSuggestedFile) {
        // Both public exports share the private overload and differ only in the view creator they
        // pass.
        return exportPdfFile(iSuggestedFile, fPdfViewCreator);
    }

    public File exportTacPdfFile(File iSuggestedFile) {
        return exportPdfFile(iSuggestedFile, fTacPdfViewCreator);
    }

    private File exportPdfFile(File iSuggestedFile, PdfViewCreator iPdfViewCreator) {
        // Any field editing in progress is stopped before the PDF is built.
        TinaFieldEditor.stopCurrentEditing();

        File result = iSuggestedFile;
        // With no suggested file, the saved proposal's path plus ".pdf" is used, so /work/prop.xml
        // becomes /work/prop.xml.pdf; an unsaved proposal logs a warning and returns null.
        if (result == null) {
            if (getFile() == null) {
                MessageLogger.getInstance().writeWarning(this, "Please save your proposal first", true);
                return null;
            }
            result = new File(getFile().getAbsolutePath() + ".pdf");
        }

        try {
            // On any exception the error is logged, and the target file is still returned whether
            // or not it was written.
            result = getPdfFile(result, iPdfViewCreator);
        } catch (Exception ex) {
            MessageLogger.getInstance().writeError(this, "Filed to write PDF file " + result, true);
        }
        return result;
    }

    private File getPdfFile(File iPdfFile, PdfViewCreator iPdfViewCreator) {
        // Passing a null style selects the plain createPdfView call in the overload below.
        return getPdfFile(iPdfFile, null, null, iPdfViewCreator);
    }

    /**
     * iStyle and iXsl are passed on to the creator only when a style is given.
     *
     * @param iStyle
     * @param iXsl
     * @return
     */
    private final File getPdfFile(File iPdfFile, Object[] iStyle, Object iXsl, PdfViewCreator iPdfViewCreator) {
        File file = null;
        // Every caller in this class passes a null style, so the plain createPdfView path is the
        // one taken.
        if (iStyle == null) {
            file = iPdfViewCreator.createPdfView(iPdfFile);
        } else {
            file = iPdfViewCreator.createPdfView(iPdfFile, iStyle, iXsl);
        }
        return file;
    }

    public File getPdfFile() throws IOException {
        // Each call creates a fresh temporary file that is deleted when the JVM exits;
        // getTacPdfFile does the same, and getFilesToSubmit uses it.
        File file = File.createTempFile("APTProposal", "." + EXPORT_PDF);
        file.deleteOnExit();
        return getPdfFile(file, fPdfViewCreator);
    }

    public File getTacPdfFile() throws IOException {
        File file = File.createTempFile("APTProposal", "." + EXPORT_PDF);
        file.deleteOnExit();
        return getPdfFile(file, fTacPdfViewCreator);
    }

    public boolean isPdfExportLegal() {
        return true;
    }

    public boolean saveAsJar() {
        // Defaults to true; when apt.savemode.jar is set, Boolean.parseBoolean decides, so "TRUE"
        // gives true and "yes" gives false.
        boolean result = true;
        String savemodejar = System.getProperty("apt.savemode.jar");
        if (savemodejar != null) {
            result = Boolean.parseBoolean(savemodejar);
        }
        return result;
    }

    public boolean isPhaseOne() {
        // Reads the phase from the proposal information; isPhaseTwo does the same for PHASE2MODE,
        // so at most one of the two is true.
        return (getProposalInformation().getProposalPhase() == ProposalPhase.PHASE1MODE) ? true : false;
    }

    public boolean isPhaseTwo() {
        return (getProposalInformation().getProposalPhase() == ProposalPhase.PHASE2MODE) ? true : false;
    }

    public APTSubmissionClient getSubmissionClient(boolean logXML) {
        // The client is selected by the observatory "JWST" and the current phase name.
        return APTServers.submission("JWST", this.getProposalPhase().getName(), logXML, true);
    }

    /**
     * Examines the proposal information and indicates what proposal action should be taken based on the proposal
     * version.
     *
     * @param ignoreVersionDifferences
     * @return
     */
    public String proposalActionBasedOnVersion(boolean ignoreVersionDifferences) {
        // Defaults to "Continue" when there is no information or no proposal ID; otherwise the
        // proposal information decides.
        String result = "Continue";
        JwstProposalInformation proposalInfo = this.getProposalInformation();
        if (proposalInfo != null) {
            if (proposalInfo.getProposalID() != null) {

                result = proposalInfo.proposalActionBasedOnVersion(ignoreVersionDifferences);

            }
        }

        return result;
    }

 //-----------------------------------------------------------------------------
    //  UI
    //-----------------------------------------------------------------------------
    static {
        // The image is loaded from the classpath; any exception is printed, sIcon stays null and
        // getIcon then returns null.
        sIcon = null;

        try {
            sIcon = new ImageIcon(JwstProposalSpecification.class.getResource("/resources/images/jwst_icon.gif"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fires a Proposal ID property change whenever the proposal ID changes
    @CosiConstraint
    private void fireProposalIDConstraint() {
        // The value read here is discarded; the read ties the constraint to the proposal ID, and
        // the fired event carries no old or new value.
        getProposalInformation().getProposalID();
        firePropertyChange(new PropertyChangeEvent(this, "Proposal ID", null, null));
    }

    /**
     * Setting this constraint to occur first.
     */
    @CosiConstraint(priority = 0)
    private void propagateEditingModeConstraint() {
        // Pushes the current phase down to the targets through propagateEditingMode.
        propagateEditingMode(getProposalPhase());
    }

    @Override
    public SortedSet<JwstLink> getLinks() {

        // Links from every LinkProvider child are merged into a TreeSet, so they come out in
        // natural order, and links that compare as equal appear once.
        List<LinkProvider> linkProviders = getChildren(LinkProvider.class);
        SortedSet<JwstLink> results = Sets.newTreeSet();

        for (LinkProvider linkProvider : linkProviders) {
            for (JwstLink link : linkProvider.getLinks()) {
                // Checked only when the JVM runs with assertions enabled.
                assert link != null : "JwstLinks should always be well-formed and non-null.";
                results.add(link);
            }
        }

        return results;
    }

    public String getErrorsPreventingSubmission() {
        // A null result means nothing blocks submission; only the first problem found is reported.
        String errorMessage = null;
        if (isPhaseOne()) {

            // Phase 1 checks the attachment in this order: not set, file missing, then not a legal
            // PDF.
            File pdfAttachment = getProposalInformation().getPdfAttachment();
            if (pdfAttachment == null) {  // The pdf file attachment will be null if the user has never uploaded a file
                errorMessage = "Your Proposal PDF Attachment is not specified.\n Return to the bottom of the Proposal Information\nform to correct this before submitting.";
            } else {
                if (!pdfAttachment.exists()) {
                    errorMessage = "Your Proposal PDF Attachment cannnot be found.\n Return to the bottom of the Proposal Information\nform to correct this before submitting.";
                }
                else  if (!CosiFileField.ALLOWED_FILE_TYPE.PDF.fileIsLegal(pdfAttachment)) {
                    errorMessage = "Your Proposal PDF Attachment is not a valid PDF.\n Return to the bottom of the Proposal Information\nform to correct this before submitting.";
                } 
            }
        } else if (isPhaseTwo()) {
            // Phase 2 needs an ID that is not null, empty or "0"; a proposal in any other phase
            // gets null.
            if (getProposalID() == null || getProposalID().isEmpty() || getProposalID().equals("0")) {
                errorMessage = "Your Phase 2 Proposal ID is not valid. You cannot submit your proposal with this ID.";
            }
        }
        return errorMessage;
    }

}
