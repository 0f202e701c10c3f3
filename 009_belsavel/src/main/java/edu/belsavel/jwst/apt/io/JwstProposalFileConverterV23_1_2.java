package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV23_1_2 implements DocumentConverter {

  private static final DocumentConverter BAD_NIRSPEC_SUBARRAYS = new DocumentConverter() {
    @Override
    public Document convert(Document iDocV28) {
      // This is an exact, case-sensitive match on Subarray elements in any namespace. Other
      // values, including padded ones, are left alone.
      NodeList lSubarrayNodes = iDocV28.getElementsByTagNameNS("*", "Subarray");
      for (int i = 0; i < lSubarrayNodes.getLength(); i++) {
        Node lSubNode = lSubarrayNodes.item(i);
        if (lSubNode.getTextContent().equals("SUB1048A")) {
          lSubNode.setTextContent("SUB1024A");
        } else if (lSubNode.getTextContent().equals("SUB1048B")) {
          lSubNode.setTextContent("SUB1024B");
        }
      }
      return iDocV28;
    }
  };

  /**
   * Moves the template-level MsaAcquisitionConfigFile down into each exposure as MsaConfigFile.
   * For example, one config "a.msa" and three Exposure children yield three MsaConfigFile
   * elements, each holding "a.msa".
   */
  private static final DocumentConverter NIRSPEC_MOS_MSA_CONFIG_CHANGES = new DocumentConverter() {
    @Override
    public Document convert(Document iDocV28) {
      NodeList lTemplateNodes = iDocV28.getElementsByTagNameNS("*", "NirspecMOS");
      for (int i = 0; i < lTemplateNodes.getLength(); i++) {
        Node lTemplateNode = lTemplateNodes.item(i);
        String lConfig = null;
        for (Node lChild : new NodeListIterator(lTemplateNode.getChildNodes())) {
          if (lChild instanceof Element && lChild.getLocalName().equals("MsaAcquisitionConfigFile")) {
            // If several MsaAcquisitionConfigFile children are present, lConfig ends up holding
            // the text of the last one seen.
            lConfig = lChild.getTextContent();
            lTemplateNode.removeChild(lChild);
          }
        }
        // The value is non-null even when the text is empty, so an empty config still produces
        // empty MsaConfigFile children. Templates without the element are unchanged.
        if (lConfig != null) {
          for (Node lChild : new NodeListIterator(lTemplateNode.getChildNodes())) {
            if (lChild instanceof Element && lChild.getLocalName().equals("Exposures")) {
              for (Node lExposure : new NodeListIterator(lChild.getChildNodes())) {
                if (lExposure instanceof Element && lExposure.getLocalName().equals("Exposure")) {
                  Element lMsaConfig = iDocV28.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirspecMOS", "MsaConfigFile");
                  lMsaConfig.setTextContent(lConfig);
                  lExposure.appendChild(lMsaConfig);

                }
              }
            }
          }
        }
      }

      return iDocV28;
    }

  };

    private static final DocumentConverter WAVEFRONT_SR_DEFAULT = new DocumentConverter() {
      @Override
      public Document convert(Document iDocV28) {
        // give existing empty WavefrontSensing nodes the default value
        NodeList lWavefrontNodes = iDocV28.getElementsByTagNameNS("*", "WavefrontSensing");
        for (int i = 0; i < lWavefrontNodes.getLength(); i++) {
          Node lWavefrontNode = lWavefrontNodes.item(i);
          // Whitespace-only content is not empty and is kept as is.
          if (lWavefrontNode.getTextContent().isEmpty()) {
            lWavefrontNode.setTextContent(WfscTemplate.WavefrontSensingType.SENSING_CONTROL.toString());
          }
        }
        // now, we need to scan through all the relevant wavefront templates to see if there are any special requirements
        // if we do not find a WavefrontSensing SpecialRequirements node, then we need to add one
        // the templates we want to sniff for are NIRSPEC MIMF, MIRI MIMF, and WFSC
        NodeList lMiriMimfNodes = iDocV28.getElementsByTagNameNS("*", "MiriMimf");
        NodeList lNirSpecMimfNodes = iDocV28.getElementsByTagNameNS("*", "NirspecMimf");
        NodeList lInstrumentNodes = iDocV28.getElementsByTagNameNS("*", "Instrument");

        // if we have WFSC we will create a list of parents to them and add a special requirements node to their parents
        ArrayList<Node> lCombinedObservationList = new ArrayList<>();
        // find all the obs nodes with WFSC and add them to a list
        for (int i = 0; i < lInstrumentNodes.getLength(); i++){
          Node lInstrumentNode = lInstrumentNodes.item(i);
          if (lInstrumentNode.getTextContent().equals("WFSC")){
            // Here the Instrument element is taken to be a direct child of the observation.
            Node lObsNode = lInstrumentNode.getParentNode();
            lCombinedObservationList.add(lObsNode);
            }
          }
        // find all the obs nodes containing a MIRI MIMF template and add them to the list
        for (int i = 0; i < lMiriMimfNodes.getLength(); i++) {
          // The template is taken to sit two levels below its observation, so the grandparent is
          // the observation node.
          Node lMiriObsNode = lMiriMimfNodes.item(i).getParentNode().getParentNode();
          lCombinedObservationList.add(lMiriObsNode);

          }

        // find all the obs nodes containing a NIRSPEC MIMF template and add them to the list
        for (int i = 0; i < lNirSpecMimfNodes.getLength(); i++){
          Node lNirspecObsNode = lNirSpecMimfNodes.item(i).getParentNode().getParentNode();
          lCombinedObservationList.add(lNirspecObsNode);
          }

        // now, we have the obs list for which we need to add the wavefront node if not there
        for (Node lObsNode : lCombinedObservationList){
          NodeList lObservationChildren = lObsNode.getChildNodes();
          boolean hasSpecialRequirements = false;
          // insert the special requirements node before the mosaic node if it is there
          Node lMosaicNode = null;
          // search through all the Observation nodes children to find if there's already a SpecialRequirements node
          for (int j = 0; j < lObservationChildren.getLength(); j++){
            Node lObsChild = lObservationChildren.item(j);
            // getNodeName compares the qualified name, so a prefixed SpecialRequirements or
            // WavefrontSensing element is not recognised.
            if (lObsChild != null && lObsChild.getNodeName().equals("SpecialRequirements")){
              NodeList lSRChildren = lObsChild.getChildNodes();
              boolean lHasWavefrontSR = false;
              hasSpecialRequirements = true;
              // if we haven't already seen a WavefrontSensing special requirements, then add one
              for (int k = 0; k < lSRChildren.getLength(); k++){
                Node lSRNode = lSRChildren.item(k);
                if (lSRNode.getNodeName().equals("WavefrontSensing")){
                  lHasWavefrontSR = true;
                  break;
                  }
                }
              if (!lHasWavefrontSR){
                //add the WavefrontSensing special requirements node
                Node lWaveFrontNode = lObsChild.appendChild(iDocV28.createElementNS("http://www.belsavel.edu/JWST/APT","WavefrontSensing"));
                lWaveFrontNode.setTextContent("SENSING_CONTROL");
                }
            }
            else if (lObsChild != null && lObsChild.getNodeName().equals("MosaicParameters")){ // if this is a mosaic node we first need to insert the SpecialRequirements there.
                // The scan stops here, so only children before MosaicParameters are checked for
                // SpecialRequirements.
                lMosaicNode = lObsChild;
                break;
              }
          }
          // if we didn't have a special requirements node then add one and add the wavefront node
          if (!hasSpecialRequirements) {
            Node lSpecialReqNode = null;
            // The new node is appended first. insertBefore then moves that same node ahead of
            // MosaicParameters, leaving a single copy.
            Node lNewChild = lObsNode.appendChild(iDocV28.createElementNS("http://www.belsavel.edu/JWST/APT","SpecialRequirements"));;
            if (lMosaicNode != null) {
              lSpecialReqNode = lObsNode.insertBefore(lNewChild, lMosaicNode);
            } else {
              lSpecialReqNode = lNewChild;
            }
            Node lWaveFrontNode = lSpecialReqNode.appendChild(iDocV28.createElementNS("http://www.belsavel.edu/JWST/APT","WavefrontSensing"));
            lWaveFrontNode.setTextContent("SENSING_CONTROL");
          }
        }
        return iDocV28;
      }
    };

  private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
      .addConverter(BAD_NIRSPEC_SUBARRAYS)
      .addConverter(NIRSPEC_MOS_MSA_CONFIG_CHANGES)
      .addConverter(WAVEFRONT_SR_DEFAULT)
      .addConverter(new VersionConverter("30"))
      ;

  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
