/*
 * Upgrades MIRI template elements in a proposal DOM. It adds a Subarray element set to "FULL" to
 * each MiriLRS and MiriDark element, and it splits timing fields into paired copies for MiriMRS
 * and for each MiriDark FilterConfig. Four anonymous converters each find their template element
 * by namespace and local name, clone an existing child, and rename either the clone or the
 * original with Document.renameNode. ACTUAL_CONVERTER lists the two Subarray steps before the two
 * timing steps, with a VersionConverter built with "17" last, and all of them work in place on one
 * Document. Progress goes to standard output, and missing children are reported on standard error.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV17 implements DocumentConverter {

  public static void debug(Object iToWrite) {
    MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, iToWrite.toString());
  }

  /**
   *
   * Adds a Subarray tag to MIRI LRS and Dark templates and splits timing fields
   * into Short and Long versions for MIRI MRS and Darks
   *
   */

  private static final String LRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
  private static final String MRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";
  private static final String DARK_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriDark";

  private static DocumentConverter MIRI_LRS_SUBARRAYS = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV16) {

      // getElementsByTagNameNS returns a live list, but the children added below sit inside each
      // MiriLRS element and are not MiriLRS elements themselves, so the list length stays fixed
      // during the loop.
      NodeList nodes = iDocV16.getElementsByTagNameNS(LRS_NAMESPACE, "MiriLRS");
      for (int i = 0; i < nodes.getLength(); i++) {
        System.out.println("Upgrading LRS to include Subarray");
        Element lMiriLrsElement = (Element)nodes.item(i);
        // Add subarray node
        Node lObjTypeNode = lMiriLrsElement.getElementsByTagNameNS(LRS_NAMESPACE,"ObjectType").item(0);
        if (lObjTypeNode != null){
          // A deep clone of the first ObjectType gets its text set to "FULL", is inserted just
          // before the original, and is then renamed. The result is <Subarray>FULL</Subarray>
          // followed by <ObjectType>, and the original keeps its value.
          Node lSubAtt = lObjTypeNode.cloneNode(true);
          lSubAtt.getFirstChild().setNodeValue("FULL");
          lMiriLrsElement.insertBefore(lSubAtt, lObjTypeNode);
          iDocV16.renameNode(lSubAtt, LRS_NAMESPACE, "Subarray");
          iDocV16.normalizeDocument();
        } else {
          System.err.println("****ERROR: no Node found****");
        }
      }

      return iDocV16;
    }
  };

  private static DocumentConverter MIRI_DARK_SUBARRAYS = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV16) {

      NodeList nodes = iDocV16.getElementsByTagNameNS(DARK_NAMESPACE, "MiriDark");
      for (int i = 0; i < nodes.getLength(); i++) {
        System.out.println("Upgrading Miri Dark to include Subarray");
        Element lMiriDarkElement = (Element)nodes.item(i);
        // Add subarray node
        Node lDetectorNode = lMiriDarkElement.getElementsByTagNameNS(DARK_NAMESPACE, "Detector").item(0);
        if (lDetectorNode != null){
          // Here the roles are swapped. The clone keeps the detector value and goes first, while
          // the original gets "FULL" and becomes Subarray, so the result is Detector followed by
          // Subarray.
          Node lDetectorClone = lDetectorNode.cloneNode(true);
          lDetectorNode.getFirstChild().setNodeValue("FULL");
          lMiriDarkElement.insertBefore(lDetectorClone, lDetectorNode);
          iDocV16.renameNode(lDetectorNode, DARK_NAMESPACE, "Subarray");
          iDocV16.normalizeDocument();
        } else {
          System.err.println("****ERROR: no Node found****");
        }
      }

      return iDocV16;
    }
  };

  private static DocumentConverter MIRI_MRS_TIMING = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV16) {

      NodeList nodes = iDocV16.getElementsByTagNameNS(MRS_NAMESPACE, "MiriMRS");
      for (int i = 0; i < nodes.getLength(); i++) {
        System.out.println("Upgrading MRS to support Ambient mode");
        Element lMiriMrsElement = (Element)nodes.item(i);
        // Short and Long versions of ObjectType, Groups, and Integrations
        String[] lNodeNames = {"ObjectType", "Groups", "Integrations"};
        for (int j=0; j<lNodeNames.length; j++) {
          String lAttName = lNodeNames[j];
          // item(0) finds the original child by its local name, and each of the three names is
          // looked up separately. For example, <Groups>5</Groups> becomes
          // <GroupsShort>5</GroupsShort><GroupsLong>5</GroupsLong>, with the renamed original
          // supplying the Long element.
          Node lAttNode = lMiriMrsElement.getElementsByTagNameNS(MRS_NAMESPACE,lAttName).item(0);
          if (lAttNode != null) {
            // Copy for short
            Node lAttNodeCopy1 = lAttNode.cloneNode(true);
            lMiriMrsElement.insertBefore(lAttNodeCopy1, lAttNode);
            iDocV16.renameNode(lAttNodeCopy1, MRS_NAMESPACE, lAttName + "Short");

            // Turn original into long
            iDocV16.renameNode(lAttNode, MRS_NAMESPACE, lAttName + "Long");

            iDocV16.normalizeDocument();
          } else {
            System.err.println("****ERROR: no " + lAttName + " Node found****");
          }
        }
      }

      return iDocV16;
    }
  };

  private static DocumentConverter MIRI_DARK_TIMING = new DocumentConverter() {

    @Override
    public Document convert(Document iDocV16) {

      NodeList nodes = iDocV16.getElementsByTagNameNS(DARK_NAMESPACE, "MiriDark");
      for (int i = 0; i < nodes.getLength(); i++) {
        System.out.println("Upgrading Miri Darks to support Ambient mode");
        Element lMiriDarkElement = (Element)nodes.item(i);
        // The timing split applies to every FilterConfig inside each MiriDark, not to the MiriDark
        // element itself.
        NodeList lFilters = lMiriDarkElement.getElementsByTagNameNS(DARK_NAMESPACE, "FilterConfig");
        for (int j = 0; j<lFilters.getLength(); j++) {
          Element lMiriDarkFilterConfig = (Element)lFilters.item(j);
          // The copies go just before the first ActualExposureTime. If there is none, the
          // reference is null and insertBefore appends them at the end of the FilterConfig.
          Node lInsertPoint = lMiriDarkFilterConfig.getElementsByTagNameNS(DARK_NAMESPACE,
              "ActualExposureTime").item(0);
          // Short and Long versions of Groups, and Integrations
          String[] lNodeMods = {"Long", "Short"};
          String[] lNodeNames = {"Groups", "Integrations"};
          // The outer loop runs over the suffix and the inner loop over the name, so four copies
          // are inserted in this order: GroupsLong, IntegrationsLong, GroupsShort,
          // IntegrationsShort. For example, Groups 10 and Integrations 2 produce copies with
          // values 10, 2, 10, 2. Unlike the MRS step, the original Groups and Integrations
          // elements stay in place under their own names.
          for (int k=0; k<lNodeMods.length; k++) {
            for (int l=0; l<lNodeNames.length; l++) {
              String lAttName = lNodeNames[l];
              Node lAttNode = lMiriDarkFilterConfig.getElementsByTagNameNS(DARK_NAMESPACE,lAttName).item(0);
              if (lAttNode != null) {
                // Copy for either short or long
                Node lAttNodeCopy = lAttNode.cloneNode(true);
                lMiriDarkFilterConfig.insertBefore(lAttNodeCopy, lInsertPoint);
                iDocV16.renameNode(lAttNodeCopy, DARK_NAMESPACE, lAttName + lNodeMods[k]);
                iDocV16.normalizeDocument();
              } else {
                System.err.println("****ERROR: no " + lAttName + " Node found****");
              }
            }
          }
        }
      }

      return iDocV16;
    }
  };

  /**
   * MIRI_DARK_SUBARRAYS comes before MIRI_DARK_TIMING in this list, and both search the same
   * MiriDark elements.
   */
  private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(MIRI_LRS_SUBARRAYS)
      .addConverter(MIRI_DARK_SUBARRAYS)
      .addConverter(MIRI_MRS_TIMING)
      .addConverter(MIRI_DARK_TIMING)
      .addConverter(new JwstProposalFileConverter.VersionConverter("17"));

  @Override
  public Document convert(Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }

}
