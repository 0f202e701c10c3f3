/*
 * Serializes the proposal's DOM element to an XML string and sends it through ProPerClient,
 * labelled "HST" and with the Phase II ID. Any exception along the way becomes a FAILURE result
 * that carries the exception message, instead of being propagated.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.tina.model.TinaExportAction;

import org.jdom2.output.XMLOutputter;

/**
 * Action to send the proposal XML to ProPer.
 */
public class ExportProPer extends TinaExportAction<HstProposalSpecification>
{
    /**
    * Constructor
    *
    * @param iProposal The proposal associated with this action.
    */
    public ExportProPer(HstProposalSpecification iProposal) {
      super("Export Send To ProPer", iProposal);
      addEngineeringModeExportHint();
    }


    /**
     * Exports the proposal to ProPer. The <code>iName</code> parameter is ignored.
     */
    @Override
    public ExportResult doExport(String iName) {
      try {
        XMLOutputter lXMLOut = new XMLOutputter();
        String lPropXML = lXMLOut.outputString(getDocument().getDomElement());

        ProPerClient lProPerClient = new ProPerClient();

        Integer proposalID = getDocument().getPhase2ID();
        // Without a Phase II ID nothing is sent, although the XML has already been built by this
        // point.
        if(proposalID != null){
          lProPerClient.sendProposal(lPropXML, "HST", String.valueOf(proposalID));
          return new ExportResult(ExportStatus.SUCCESS);
        } else {
          return new ExportResult("A Phase II ID is required for exporting to ProPer");
        }

      } catch (Exception ex) {
        // Catches every exception, including runtime ones from the client; the message can be null
        // for exceptions created without one.
        return new ExportResult(ExportStatus.FAILURE, ex.getMessage());
      }
    }


    @Override
    public String getType() {
      return "proper";
    }
}
