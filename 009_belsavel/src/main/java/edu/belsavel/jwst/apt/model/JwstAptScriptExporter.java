/*
 * Exports a JWST proposal document as a ".gapt" script. Script generation is delegated to a
 * TinaScriptExportHelper that the superclass supplies through setHelper. When the helper is
 * attached, this exporter registers itself as the helper's make-command listener. Export writes a
 * header and then a brief script of the document; if no helper is present, it logs an error and
 * writes nothing.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.tina.controller.TinaScriptExportHelper;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class JwstAptScriptExporter extends TinaExportActionImproved<JwstProposalSpecification> {


    public JwstAptScriptExporter(JwstProposalSpecification document, HeaderProvider headerProvider) {
        super("Export To Script [.gapt]...", "gapt", headerProvider, document);

    }


    @Override
    public Class getHelperType() {
        return TinaScriptExportHelper.class;
    }

    public TinaScriptExportHelper getHelper() {
        return (TinaScriptExportHelper) fExportHelper;
    }

    @Override
    public void setHelper(Object helper) {
        super.setHelper(helper);

        // This runs after super.setHelper so that getHelper casts and returns the newly attached
        // helper.
        getHelper().setMakeCommandListener(this);
    }

    /**
     * Both static hooks build and return a new, empty, mutable list on each call, whatever the
     * element.
     */
    public static List<String> commandAfterCreation(TinaDocumentElement element) {
        List<String> theCommandsToApply = new ArrayList<>();

        //No custom commands at this time. Return an empty list.
        return theCommandsToApply;

    }

    public static List<String> commandAfterCreationAndFieldSets(TinaDocumentElement element) {
        List<String> theCommandsToApply = new ArrayList<>();

        //No custom commands at this time. Return an empty list.
        return theCommandsToApply;

    }


    @Override
    public void exportToWriter(PrintWriter out, String filename, HeaderProvider headerProvider) {
        // Without a helper the method returns before writing anything, so out stays untouched.
        if (getHelper() == null) {
            MessageLogger.getInstance().writeError(this, "Missing needed Jar. Couldn't find helper!", true);
            return;
        }

        getHelper().setDocumentCreationMonicer(JwstProposalSpecification.class, "JWST Proposal");


        // The header is written first, with each line prefixed by "//", ahead of the script body.
        out.println(headerProvider.getHeader("//"));

        out.write(getHelper().exportDocumentToScript(getDocument(), TinaScriptExportHelper.Verbosity.BRIEF));
    }

}
