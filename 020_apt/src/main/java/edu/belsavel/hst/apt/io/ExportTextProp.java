/*
 * Exports the proposal as a text .prop file, with or without sub-exposure information depending on
 * fWriteSubExposures. Two instances with the same type can coexist, and canExport lets only the
 * one matching the controller's no-sub-exposures setting respond. When sub-exposures are left out,
 * actionPerformed first asks the user to confirm, and the export proceeds only on OK. The writing
 * itself is done by the document's exportPropFile.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

/**
 * Action to export the proposal as a text .prop file, optionally
 * without the sub-exposure information.
 */
public class ExportTextProp extends TinaExportFileAction<HstProposalSpecification>
{


    public static final String EXPORT_PROP = "prop";
    private boolean fWriteSubExposures = true;


    private static final String DEFAULT_ACTION_STRING = "Export Text proposal [.prop]...";
    //------------------------------------------------------------------------
    /**
    * Constructor
    *
    * @param iProposal The proposal associated with this action.
    */
    public ExportTextProp(HstProposalSpecification iProposal) {
        // The default is to write sub-exposures, using the standard label.
        this(iProposal, true, DEFAULT_ACTION_STRING);
    }

    public ExportTextProp(HstProposalSpecification iProposal, boolean iWriteSubExposures, String iActionString) {
       super(iActionString, iProposal);
       // Fixed at construction; it decides whether a confirmation is asked for, what
       // exportPropFile writes, and which setting canExport accepts.
       fWriteSubExposures = iWriteSubExposures;
    }

    @Override
    public void actionPerformed(ActionEvent iEvent) {
        // Short-circuit evaluation means the dialog appears only when sub-exposures are being
        // omitted.
        if (fWriteSubExposures || okToNotWriteSubExposures()) {
            super.actionPerformed(iEvent);
        }
    }


    @Override
    public ExportFileResult exportFile(File iFile) throws IOException {
       return getDocument().exportPropFile(iFile, fWriteSubExposures);
    }


    //------------------------------------------------------------------------
    @Override
    public String getType() {
      return EXPORT_PROP;
    }

    @Override
    public boolean canExport(String iType) {
        if(!super.canExport(iType)) return false;
        // Both .prop actions share the same type, so only the one matching
        // the current sub-exposure setting may fire.

        return AbstractTinaController.isNoSubExposures() != fWriteSubExposures;
    }

    //------------------------------------------------------------------------


    private boolean okToNotWriteSubExposures() {
        String lOk="OK";
        String lCancel="CANCEL";
        String[] lOptions = {lOk,lCancel};
        // The return value is used as an index into lOptions: 0 is OK and 1 is CANCEL.
        int lUserFeedback = TinaOptionPane.showOptionDialog(null,
             "When you export without the sub-exposure information, you lose all\n"
            +"knowledge of your Orbit Planner processing.  This means that all orbit\n"
            +"numbers and actual durations are lost.  This is particularly important\n"
            +"if you used the Auto-Adjust feature, since the results from the\n"
            +"adjustments are stored in the actual duration fields.\n\n"
            +"Click on OK to proceed",
            "Don't Write SubExposures Confirmation?",
            TinaOptionPane.DEFAULT_OPTION,
            TinaOptionPane.WARNING_MESSAGE,
            null,
            lOptions,
            lOptions[0]);
        if (lUserFeedback == TinaOptionPane.CLOSED_OPTION) {
            // Closing the dialog counts as choosing lCancel
            lUserFeedback = 1;
        }

        // The remap above keeps this index within lOptions when the dialog is closed without a
        // choice.
        if (lOk.equals(lOptions[lUserFeedback])) {
            return true;
        } else {
            return false;
        }
    }



}
