/*
 * Exports a proposal as an XML file through a JwstProposalFile, with tool data suppressed while it
 * is written.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.io.IOException;
import java.io.PrintWriter;

public class ExportJwstXmlAction extends TinaExportActionImproved<JwstProposalSpecification> {

    private static final String EXPORT_XML = "xml";

    private final JwstProposalFile fJPF = new JwstProposalFile(null, JwstProposalFile.DEFAULT_META_DATA_PROVIDER);

    public ExportJwstXmlAction(final JwstProposalSpecification iProposal) {
        super("Export xml file [.xml]...", EXPORT_XML, null, iProposal);
    }

    /**
     * The suppress flag is static, so it is reset in finally whether the save succeeds or fails,
     * and later saves include tool data again. Any failure shows a dialog, prints the stack trace
     * and reaches the caller as an IOException.
     */
    public void exportToWriter(final PrintWriter iWriter, final String iLocationName, final HeaderProvider iProvider) throws IOException {
        try {
            JwstProposalFile.setSuppressToolData(true);
            fJPF.saveToWriter(getDocument(), iWriter);
        } catch (final Exception e) {
            TinaOptionPane.showMessageDialog(null, "Failure to export XML file. Blank XML file written out.");
            e.printStackTrace();
            throw new IOException("Unable to write XML file due to exceptions.");
        } finally {
            JwstProposalFile.setSuppressToolData(false);
        }
    }
}
