package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.model.prd.PrdManager;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts proposal documents to schema version 50.
 */
public class JwstProposalFileConverterV2020_3 implements DocumentConverter {

  private static final String NAMESPACE = "http://www.belsavel.edu/JWST/APT";
  private static final String XSI_URL = "http://www.w3.org/2001/XMLSchema-instance";
  private static final double MILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT = 0.001;
  /**
   * Computed once at class load from PrdManager, converting milliarcseconds to arcseconds. For
   * example, 1000 becomes "1.0".
   */
  private static final String MAX_MOVING_TARGET_SCIENCE_VELOCITY = String.valueOf(PrdManager.getInstance().getMaxMovingTargetScienceVelocity() * MILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT);
  /**
   * These lists are shared across calls and refilled on each conversion by SOLAR_SYSTEM_OBS.
   */
  private static ArrayList<String> SOLAR_SYSTEM_TARGET_IDS = new ArrayList<>();
  private static ArrayList<String> OBS_WITH_DEFAULT_ANGULAR_VELOCITY = new ArrayList<>();

  private static final DocumentConverter SAFE_MODE = iDocV2020_2 -> {
    // Removes every SIPowerState in the SafeModeRecovery template namespace, wherever it sits in
    // the document.
    final NodeList lSafeModePowerStates = iDocV2020_2.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/SafeModeRecovery", "SIPowerState");
    for (final Node lTempSetpoint : JwstProposalFileConverter.nodeListItems(lSafeModePowerStates)) {
      lTempSetpoint.getParentNode().removeChild(lTempSetpoint);
    }

    return iDocV2020_2;
  };

  private static final DocumentConverter SOLAR_SYSTEM_OBS = iDocV2020_2 -> {
    // The lookup tables only hold entries of the document being converted
    SOLAR_SYSTEM_TARGET_IDS.clear();
    OBS_WITH_DEFAULT_ANGULAR_VELOCITY.clear();
    // Both lookup tables must be filled before addDefaultAngularVelocityWhereNeeded reads them.
    setSolarSystemTargetIds(iDocV2020_2);
    setObsWithDefaultAngularVelocity(iDocV2020_2);
    addDefaultAngularVelocityWhereNeeded(iDocV2020_2);

    return iDocV2020_2;
  };

  /**
   * Find all <Level1> nodes in all Solar System Targets and add their respective <TargetID> nodes contents to a Solar System Targets lookup table (SOLAR_SYSTEM_TARGET_IDS).
   * <p>
   * For comparison in addDefaultAngularVelocityWhereNeeded()
   */
  private static void setSolarSystemTargetIds(final Document iDoc) {
    final NodeList lLevel1Targets = iDoc.getElementsByTagNameNS(NAMESPACE, "Level1");
    for (final Node lLevel1Target : JwstProposalFileConverter.nodeListItems(lLevel1Targets)) {
      // Skip non-element nodes.
      if (lLevel1Target.getNodeType() != Node.ELEMENT_NODE) continue;

      // get <TargetID>
      final List<Node> lSolarSystemTargets = JwstProposalFileConverter.nodeListItems(lLevel1Target.getParentNode().getChildNodes());

      // TargetID is a sibling of Level1, read from the Level1's parent. A parent holding several
      // Level1 nodes adds its TargetID once per Level1.
      for (final Node lSolarSystemTarget : lSolarSystemTargets) {
        if (lSolarSystemTarget.getLocalName() != null && lSolarSystemTarget.getLocalName().equals("TargetID")) {
          SOLAR_SYSTEM_TARGET_IDS.add(lSolarSystemTarget.getFirstChild().getNodeValue());
        }
      }
    }
  }

  /**
   * Find all <Number> nodes in all ObservingWindows with attribute DefaultAngularVelocityWindow and add their respective <Number> nodes contents to a DefaultAngularVelocityWindow lookup table
   * (OBS_WITH_DEFAULT_ANGULAR_VELOCITY).
   * <p>
   * For comparison in addDefaultAngularVelocityWhereNeeded()
   */
  private static void setObsWithDefaultAngularVelocity(final Document iDoc) {
    final NodeList lObservingWindows = iDoc.getElementsByTagNameNS(NAMESPACE, "ObservingWindowSpec");
    for (final Node lObservingWindow : JwstProposalFileConverter.nodeListItems(lObservingWindows)) {
      // Skip non-element nodes.
      if (lObservingWindow.getNodeType() != Node.ELEMENT_NODE) continue;

      // get ObservingWindowSpec with attribute DefaultAngularVelocityWindow
      for (int i = 0; i < lObservingWindow.getAttributes().getLength(); i++) {
        // This compares each attribute's value, not its name, so
        // xsi:type="DefaultAngularVelocityWindow" matches.
        final String lAttributeName = lObservingWindow.getAttributes().item(i).getNodeValue();
        if (lAttributeName.equals("DefaultAngularVelocityWindow")) {
          // get <Number>
          for (final Node lObservationChildNode : JwstProposalFileConverter.nodeListItems(lObservingWindow.getParentNode().getParentNode().getChildNodes())) {
            if (lObservationChildNode.getLocalName() != null && lObservationChildNode.getLocalName().equals("Number")) {
              final String lNumber = lObservationChildNode.getFirstChild().getNodeValue();
              OBS_WITH_DEFAULT_ANGULAR_VELOCITY.add(lNumber);
            }
          }
        }
      }
    }
  }

  /**
   * Find all <Observation> nodes in all Solar System Targets asserted in setSolarSystemTargetIds() with respective <TargetID> and <Number> child nodes. If the Solar System Target is found in
   * SOLAR_SYSTEM_TARGET_IDS, but does not have a respective DefaultAngularVelocity asserted in Observation window with the same Number child, then a new DefaultAngularVelocityWindow <ObservingWindowSpec>
   * node is created for:
   * <ul>
   * <li>DefaultAngularVelocity</li>
   * <li>xsi:type = DefaultAngularVelocityWindow</li>
   * <li>Velocity = PrdManager.getInstance().getMaxMovingTargetScienceVelocity() * MILLIARCSEC_TO_ARCSEC_CONVERSION_CONSTANT;</li>
   * </ul>
   * The ObservingWindowSpec node is then prepended to the respective <ObservingWindowsContainer> child node of the particular Solar System Target that failed the DefaultAngularVelocityWindow test.
   */
  private static void addDefaultAngularVelocityWhereNeeded(final Document iDoc) {
    // <Observation> children nodes <TargetID> and <Number>
    final NodeList lObservations = iDoc.getElementsByTagNameNS(NAMESPACE, "Observation");
    String lObsTargetName = "";
    String lObsNumber = "";

    // find all <Observation>
    for (final Node lObservation : JwstProposalFileConverter.nodeListItems(lObservations)) {
      // Skip non-element nodes.
      if (lObservation.getNodeType() != Node.ELEMENT_NODE) continue;

      // get <Observation> child nodes <TargetID> and <Number>
      for (final Node lObservationChildNode : JwstProposalFileConverter.nodeListItems(lObservation.getChildNodes())) {
        // The leading number of the TargetID and one following whitespace are stripped. Because
        // \d* may match nothing, a name without leading digits loses only its first whitespace: "A
        // B" becomes "AB".
        if (lObservationChildNode.getLocalName() != null && lObservationChildNode.getLocalName().equals("TargetID")) {
          // for comparison in when we check the Solar System targets with DefaultAngularVelocityWindows
          lObsTargetName = lObservationChildNode.getFirstChild().getNodeValue().replaceFirst("\\d*\\s", ""); // Example: lObsTargetName = "42 VENUS" becomes "VENUS"
        }
        if (lObservationChildNode.getLocalName() != null && lObservationChildNode.getLocalName().equals("Number")) {
          lObsNumber = lObservationChildNode.getFirstChild().getNodeValue();
        }
      }

      // check if <Observation> is solar system target but
      // not in list of Observations with DefaultAngularVelocityWindows attribute
      if (SOLAR_SYSTEM_TARGET_IDS.contains(lObsTargetName) && !OBS_WITH_DEFAULT_ANGULAR_VELOCITY.contains(lObsNumber)) {
        // add DefaultAngularVelocityWindow <ObservingWindowSpec>
        final Element lElementNode = createDefaultAngularVelocityNode(iDoc, lObsTargetName);

        // prepend the DefaultAngularVelocityWindow <ObservingWindowSpec> to the <ObservingWindowsContainer> of the observation
        for (final Node lChildNode : JwstProposalFileConverter.nodeListItems(lObservation.getChildNodes())) {
          if (lChildNode.getLocalName() != null && lChildNode.getLocalName().equals("ObservingWindowsContainer")) {
            // Inserted as the container's first child; an empty container gets it appended.
            lChildNode.insertBefore(lElementNode, lChildNode.getFirstChild());
          }
        }
      }
    }
  }

  private static Element createDefaultAngularVelocityNode(final Document iDoc, final String iTargetName) {
    final Element lDefaultAngularVelocityObservingWindow = iDoc.createElementNS(NAMESPACE, "ObservingWindowSpec");
    // setAttributeNS puts the type in the XSI namespace, and the explicit xmlns:xsi attribute
    // declares that prefix on the element itself.
    lDefaultAngularVelocityObservingWindow.setAttributeNS(XSI_URL, "xsi:type", "DefaultAngularVelocityWindow");
    lDefaultAngularVelocityObservingWindow.setAttribute("xmlns:xsi", XSI_URL);
    lDefaultAngularVelocityObservingWindow.setAttribute("Object1", iTargetName);
    lDefaultAngularVelocityObservingWindow.setAttribute("Object2", "");
    lDefaultAngularVelocityObservingWindow.setAttribute("Observer", "JWST");
    lDefaultAngularVelocityObservingWindow.setAttribute("Velocity", MAX_MOVING_TARGET_SCIENCE_VELOCITY);
    lDefaultAngularVelocityObservingWindow.setAttribute("Condition", "LESS THAN");
    lDefaultAngularVelocityObservingWindow.setAttribute("Within", "Within");

    return lDefaultAngularVelocityObservingWindow;
  }

  /**
   * SOLAR_SYSTEM_OBS and SAFE_MODE touch separate elements, and the version stamp runs last.
   */
  private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
      .addConverter(SOLAR_SYSTEM_OBS)
      .addConverter(SAFE_MODE)
      .addConverter(new JwstProposalFileConverter.VersionConverter("50"));

  @Override
  public Document convert(final Document iDoc) {
    return ACTUAL_CONVERTER.convert(iDoc);
  }
}
