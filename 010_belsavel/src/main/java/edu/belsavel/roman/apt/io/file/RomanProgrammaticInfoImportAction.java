package edu.belsavel.roman.apt.io.file;

import com.google.common.base.Strings;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.BelsaVelCoInvestigator;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.apt.utilities.IteratorUtils;
import edu.belsavel.apt.utilities.Tuple;
import edu.belsavel.apt.utilities.Tuple3;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.roman.apt.model.RomanCoInvestigator;
import edu.belsavel.roman.apt.model.RomanPrincipalInvestigator;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaImportAction;
import edu.belsavel.utilities.EmptyUtils;
import edu.belsavel.utilities.FileExtensionFilter;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.filter.Filters;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>
 * The Roman Programmatic Information Importer is an XML reader &amp; APT Writer.
 *
 */
public class RomanProgrammaticInfoImportAction extends TinaImportAction {

  /**
   * The Roman Programmatic Information Importer can be called for two different modes of operation
   */
  enum ImporterMode {
    // Merge information from XML into an existing APT document (with Program ID matching the XML file)
    MERGE_SSC_XML,

    // Import the programmatic information from an SSC XML file the create and open a new APT document (with Program ID from XML file)
    NEW_APT_FILE
  }

  static final Logger LOGGER = Logger.getLogger(RomanProgrammaticInfoImportAction.class.getSimpleName());

  public static final String IMPORTER_TYPE = "romanProgramInfo";

  //---------------------------- XML Format-related constants -------------------------------------------------------------------

  public static final String XML_EXTENSION = ".xml";
  static final String APT_EXTENSION = ".apt";
  private static final FileExtensionFilter fXmlFileFilter = new FileExtensionFilter(false, false).addExtension("xml");

  static final String NAME = "Import Roman XML Programmatic Info";

  // When merging, the APT filename is expected to start with the program ID
  private static final Pattern sAptFilenameIdPattern = Pattern.compile("^(\\d+).*\\.apt$");

  // Top-Level Node XPaths
  static final String TOP_NODE_XPATH_FORMAT = "approved_programs/program[@apt_program_id=%d]";
  /**
   * In new-file mode, only the first program in the XML is imported; any later programs are
   * ignored.
   */
  static final String FIRST_TOPLEVEL_NODE_XPATH = "approved_programs/program[1]";

  // Attribute names at the top-level node
  static final String APT_PROGRAM_ID_ATTRIBUTE = "@apt_program_id";
  static final String ABSTRACT = "abstract";
  static final String TITLE = "title";
  static final String OBSERVING_DESCRIPTION = "observing_description";
  static final String OBSERVING_CYCLE = "observing_cycle";
  static final String PROGRAM_CATEGORY = "program_category";
  static final String PROGRAM_SUBCATEGORY = "program_subcategory";
  static final String PROGRAM_TYPE = "program_type";
  static final String SCIENCE_CATEGORY = "science_category";
  static final String SCIENCE_KEYWORDS = "science_keywords";
  static final String KEYWORD = "keyword";
  static final String COORDINATED_TELESCOPES = "coordinated_telescopes";
  static final String TELESCOPE = "telescope";

  // Investigator information
  static final String PRINCIPAL_INVESTIGATOR = "principal_investigator";
  static final String CO_INVESTIGATOR = "co_investigator";
  static final String FIRST_NAME = "first_name";
  static final String LAST_NAME = "last_name";
  static final String EMAIL = "email";
  static final String IS_CO_PI = "is_co_pi";
  static final String IS_TECHNICAL_CONTACT = "is_technical_contact";
  static final String INSTITUTION = "institution";

  private static final String DATA_FORMAT_POPUP_TITLE = "Data format error";

  //------------------- constructors, getters, setters, etc... --------------------------------------------------------------
  public RomanProgrammaticInfoImportAction() {
    super(NAME);
  }

  @Override
  public String getType() {
    return IMPORTER_TYPE;
  }

  @Override
  public String getImportDialogTitle() {
    return "Import Roman XML Programmatic Info file...";
  }

  @Override
  public void setExtension(@SuppressWarnings("unused") String iExtension) {}

  @Override
  public FileExtensionFilter getImportDialogFilter() {
    return fXmlFileFilter;
  }

  //--------------- meat of the implementation: ---------------------------------------------------------------------------
  @Override
  protected void doImport(File iFile, @SuppressWarnings("unused") TinaActionPerformer iPerformer, @SuppressWarnings("unused") Object iImportConfig) {

    // Figure out what mode the importer is being used in, which will determine if the XML or APT file is the focus
    Tuple3<ImporterMode, RomanProposalSpecification, File> lModeInfo = detectImporterMode(iFile);
    // detectImporterMode has already shown its own error dialog before returning null.
    if (lModeInfo == null) {
      return;
    }

    final ImporterMode lMode = lModeInfo.getFirst();
    RomanProposalSpecification lDoc = lModeInfo.getSecond();
    final File lXmlFile = lModeInfo.getThird();
    // The document is already opened or created at this point. A parse failure below returns
    // without undoing that.
    final RomanProposalInformation lPropInfo = lDoc.getProposalInformation();

    Document lXmlDoc;
    try {
      // Don't resolve external entities or DTDs from the imported file
      DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
      lFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      lFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      lFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      lFactory.setExpandEntityReferences(false);
      DocumentBuilder lBuilder = lFactory.newDocumentBuilder();
      lXmlDoc = lBuilder.parse(lXmlFile);
    }
    catch (IOException e) {
      TinaOptionPane.showMessageDialog(null, String.format("File/IO Error opening xml file: %s\n%s", lXmlFile.getAbsolutePath(), e.getMessage()), null, JOptionPane.ERROR_MESSAGE);
      return;
    }
    catch (ParserConfigurationException | SAXException e) {
      TinaOptionPane.showMessageDialog(null, String.format("Error parsing xml file: %s\n%s", lXmlFile.getAbsolutePath(), e.getMessage()), null, JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Assign most of the data in the XML to the in-memory data model
    final XPath lXpath = XPathFactory.newInstance().newXPath();
    final Node lProgramNode;
    final int lProgramId;
    try {
      if (lMode == ImporterMode.NEW_APT_FILE) {
        lProgramNode = (Node) lXpath.compile(FIRST_TOPLEVEL_NODE_XPATH).evaluate(lXmlDoc, XPathConstants.NODE);
        // An absent attribute evaluates to an empty string. That, or any non-numeric ID, makes
        // parseInt throw NumberFormatException, which is turned into a RuntimeException below.
        lProgramId = Integer.parseInt((String) lXpath.compile(APT_PROGRAM_ID_ATTRIBUTE).evaluate(lProgramNode, XPathConstants.STRING));
        String lAptFilename = lProgramId + APT_EXTENSION;
        // The new file goes next to the XML file and is named after the ID. For example,
        // apt_program_id="1234" gives 1234.apt.
        lDoc.setFile(new File(iFile.getParentFile(), lAptFilename));

        LOGGER.info(String.format("New APT file %s, with program ID derived from the first program entry in %s", lAptFilename, lXmlFile.getName()));
      }
      else {
        assert lMode == ImporterMode.MERGE_SSC_XML;

        // Returns -1 when the name does not fit the pattern. A digit run too large for an int
        // makes parseInt throw instead, which ends up in the RuntimeException below.
        lProgramId = getProgramIdFromFilename(lDoc.getFile());
        if (lProgramId == -1) {
          TinaOptionPane.showMessageDialog(null, String.format("APT filename (%s) must start with the Program ID # (####.apt) for Roman Programmatic Information import.",
              lDoc.getFile().getName()));
          return;
        }
        LOGGER.info(String.format("Program ID for merge is %d derived from the APT filename %s", lProgramId, lDoc.getFile().getName()));
        lProgramNode = (Node) lXpath.compile(String.format(TOP_NODE_XPATH_FORMAT, lProgramId)).evaluate(lXmlDoc, XPathConstants.NODE);
      }
    }
    catch (XPathExpressionException | NumberFormatException e) {
      assert false : "Either exception here would indicate bugs in our code.";
      throw new RuntimeException(e);
    }

    // Record the program ID in the Roman Proposal Specification
    lPropInfo.setProgramId(lProgramId);

    if (Feature.ROMAN__TEST__CHANGE_FILENAME.isEnabled()) {
      // Change the APT filename for testing purposes
      final File lOriginalFile = lDoc.getFile();
      // This runs after the new-file name is chosen, so in either mode "/x/1234.apt" becomes
      // "/x/1234-withinfo.apt".
      File lNewFile = new File(lOriginalFile.getAbsolutePath().replaceFirst(".apt$", "-withinfo.apt"));
      lDoc.setFile(lNewFile);
    }

    // Set each value.  If there is no data for any given variable, no change is made in that value in the data model.
    assignDataToDocumentModel(lPropInfo, lXpath, lProgramNode);

    // Assign all investigators listed in the programmatic info to Roman Proposal Information, as well as resolving their unique IDs
    // using ProPer
    updateInvestigatorsInDataModel(lPropInfo, lProgramId, lXpath, lProgramNode);

    // The document is marked modified even when the XML supplied no new values.
    lDoc.setChanged(true);
    LOGGER.info(String.format("Imported SSC Programmatic Information from %s into %s", iFile.getAbsolutePath(), lDoc.getFile().getAbsolutePath()));

    // Only newly created documents are saved here, and only when saves are forced. A merged
    // document is left modified but unsaved.
    if (lMode == ImporterMode.NEW_APT_FILE && AbstractTinaController.isForcingSaves()) {
      LOGGER.info("Writing new APT file " + lDoc.getFile().getAbsolutePath());
      getController().saveDocument(lDoc);
    }
  }

  /**
   * Returns null after showing a dialog when the APT file cannot be opened, or when the target
   * document is not a Roman proposal. An XML path given on the command line forces merge mode even
   * with no document open. In that case iFile is the APT file, and the XML comes from the command
   * line.
   */
  Tuple3<ImporterMode, RomanProposalSpecification, File> detectImporterMode(final File iFile) {

    // Figure out what mode the importer is being used in.  There are three use cases:
    // 1) No APT file open, and running via the commandline
    // 2) No APT file open, and XML file selected from the GUI
    // 3) APT file open, and XML file selected from the GUI
    boolean lXmlFileSpecifiedOnCommandline = !Strings.isNullOrEmpty(AbstractTinaController.getRomanProgramInfoXmlFile());
    TinaDocument lActiveDocument = getController().getContext().getCurrentDocument();

    ImporterMode lMode;
    if (lActiveDocument == null && !lXmlFileSpecifiedOnCommandline) {
      // APT file isn't open, and there's no XML file on the commandline, so we will create a new APT file from the XML file
      lMode = ImporterMode.NEW_APT_FILE;
    }
    else {
      // OK, we can merge this SSC programmatic information into an existing APT document
      lMode = ImporterMode.MERGE_SSC_XML;
    }

    ///////////////////////////////////// Open the document the importer will modify ////////////////////////////////////////////
    final File lXmlFile;
    if (lMode == ImporterMode.MERGE_SSC_XML) {
      if (lActiveDocument == null) {
        // Case 1.  Open the APT file to prepare it to receive the SSC information.
        LOGGER.info("Running Roman Programmatic Info Importer via the commandline to merge xml into an existing APT file.");
        assert lXmlFileSpecifiedOnCommandline;
        lXmlFile = new File(AbstractTinaController.getRomanProgramInfoXmlFile());

        // A wrong extension is only logged; the file is still opened as an APT document.
        if (!iFile.getName().endsWith(APT_EXTENSION)) {
          LOGGER.warning(String.format("Expected %s extension for %s importer to merge, but found %s.  Continuing...", APT_EXTENSION, IMPORTER_TYPE,
              iFile.getName()));
        }

        // The current document is re-read below, which expects openFile to have made this APT file
        // the current one.
        if (!getController().openFile(iFile)) {
          TinaOptionPane.showMessageDialog(null, "Error opening APT file: " + iFile.getAbsolutePath(), null, JOptionPane.ERROR_MESSAGE);
          return null;
        }
      }
      else {
        // Case 3.  APT already open, so open XML file and write any SSC info in it to the APT file.
        LOGGER.info("Running Roman Programmatic Info Importer in the GUI to merge xml into an existing APT file.");
        lXmlFile = iFile;
      }
      lActiveDocument = getController().getContext().getCurrentDocument();
      assert lActiveDocument != null;
    }
    else {
      assert lMode == ImporterMode.NEW_APT_FILE;
      assert lActiveDocument == null;
      LOGGER.info("Running Roman Programmatic Info Importer to create a new APT file.");
      lXmlFile = iFile;

      lActiveDocument = getController().getNewDocumentAction(RomanProposalSpecification.class).performCreation();
      assert lActiveDocument != null;
    }

    // Warn if the XML file doesn't have the .xml extension
    if (!lXmlFile.getName().endsWith(XML_EXTENSION)) {
      LOGGER.warning(String.format("Expected %s extension for %s importer to merge, but found %s.  Continuing...", XML_EXTENSION, IMPORTER_TYPE,
          lXmlFile.getName()));
    }

    // This applies in every mode. For example, a non-Roman document open in the GUI ends the
    // import here.
    if (!(lActiveDocument instanceof RomanProposalSpecification)) {
      TinaOptionPane.showMessageDialog(null, "This importer can only be used for Roman.", null, JOptionPane.ERROR_MESSAGE);
      return null;
    }
    RomanProposalSpecification lDoc = (RomanProposalSpecification) lActiveDocument;
    return Tuple3.of(lMode, lDoc, lXmlFile);
  }

  /**
   * Obtain an XML representation of all the investigators, resolve them with data from ProPer, and write them to the data model (overwriting
   * any previous values).
   *
   * @param oPropInfo
   * @param iProgramId
   * @param lXpath
   * @param iTopNode
   */
  private static void updateInvestigatorsInDataModel(RomanProposalInformation oPropInfo, int iProgramId, XPath lXpath, Node iTopNode) {
    // Investigator objects will hold the information from the SSC programmatic information
    final XmlInvestigator lXmlPi = new XmlInvestigator(true);
    final List<XmlInvestigator> lXmlCoIs = new ArrayList<>();

    // iterate through all investigators, gathering data
    gatherInvestigatorDataFromXml(iTopNode, lXpath, lXmlPi, lXmlCoIs);

    // Unique IDs are not in the SSC programmatic information, but are in ProPer.  We look up all investigators in ProPER by name and email
    // address in an effort to associate them with the correct unique ID.
    List<ProPerInvestigator> lProperInvestigators = getProPerInvestigators(iProgramId);
    // An empty list only logs. Each investigator is still looked up individually below.
    if (lProperInvestigators.isEmpty()) {
      LOGGER.warning(String.format("No investigators are registered in ProPer for program %d", iProgramId));
    }

    // Try to resolve the "fuzzy" names/email addresses from the SSC programmatic information with accurate data from ProPer
    resolveWithDataFromProper(iProgramId, lXmlPi, lProperInvestigators);

    // Assign contents of each Investigator object into the investigator model objects.
    RomanPrincipalInvestigator lTinaPi = oPropInfo.getPrincipalInvestigator();

    // Start by clearing everything from the model but the Contact field.  Roman only supports one Contact per proposal.  If there is an
    // investigator marked as "technical contact", that can be stored.  If there are multiple investigators marked as technical contact
    // in the XML, we'll just proceed with the last one...
    Arrays.stream(lTinaPi.getProperties())
        .filter(field -> !"Contact".equals(field.getName()))
        .forEach(prop -> prop.setValue(null));
    // At this point every PI property except Contact is null. Only non-empty XML values are
    // written back, so a field absent from the XML ends up empty rather than keeping its old
    // value. The PI overload writes names, institution and unique ID only; the XML co-PI and
    // technical-contact flags are not applied to the PI.
    lXmlPi.updateDomForInvestigator(lTinaPi);

    // remove and replace all co-investigators
    // Filter to BelsaVel Co-Investigators only, to ensure that we don't interfere with non-BelsaVel investigators that might be on
    // the APT file (not sure how these would get there...).
    oPropInfo.removeAll(BelsaVelCoInvestigator.class);

    lXmlCoIs.forEach(xmlCoi -> {
      resolveWithDataFromProper(iProgramId, xmlCoi, lProperInvestigators);
      RomanCoInvestigator lTinaCoI = oPropInfo.addNewCoI();
      xmlCoi.updateDomForInvestigator(lTinaCoI);
    });
  }

  /**
   * Extract Investigator info from XML, and put it in Investigator objects.
   *
   * @param iNode - Node where the principal_investigator and co_investigator() subnodes can be accessed
   * @param oXmlPi - (output parameter) This will be filled out with the info from the first principal_investigator() node.
   * @param oXmlCoIs - (output parameter) This list will be filled out with investigator info from the co_investigators
   */
  private static void gatherInvestigatorDataFromXml(Node iNode, XPath iXpath, XmlInvestigator oXmlPi, List<XmlInvestigator> oXmlCoIs) {
    try {
      final Node lPiNode = (Node) iXpath.compile(PRINCIPAL_INVESTIGATOR).evaluate(iNode, XPathConstants.NODE);
      final NodeList lCoiNodes = (NodeList) iXpath.compile(CO_INVESTIGATOR).evaluate(iNode, XPathConstants.NODESET);

      oXmlPi.assignXmlInvestigatorInfo(iXpath, lPiNode);

      // Co-investigators are collected in document order, which is also the order they are added
      // to the model.
      for (Node lCoINode : IteratorUtils.iterateFrom(lCoiNodes, NodeList::item)) {
        XmlInvestigator lNextCoI = new XmlInvestigator(false);
        lNextCoI.assignXmlInvestigatorInfo(iXpath, lCoINode);
        assignString(lCoINode, iXpath, FIRST_NAME, (n -> lNextCoI.firstname = n));
        assignString(lCoINode, iXpath, LAST_NAME, (n -> lNextCoI.lastname = n));

        oXmlCoIs.add(lNextCoI);
      }
    }
    catch (XPathExpressionException e) {
      // Errors here would indicate a bug with our code
      throw new RuntimeException(e);
    }
  }

  /**
   * Each setter runs only when its element is present and non-blank, so absent fields keep their
   * current model values.
   */
  private static void assignDataToDocumentModel(RomanProposalInformation oPropInfo, XPath lXpath, Node iNode) {
    try {
      final Node lKeywordsNode = (Node) lXpath.compile(SCIENCE_KEYWORDS).evaluate(iNode, XPathConstants.NODE);
      final Node lCoordinatedTelescopesNode = (Node) lXpath.compile(COORDINATED_TELESCOPES).evaluate(iNode, XPathConstants.NODE);

      // Assign contents of the XML nodes as String and String lists.
      assignString(iNode, lXpath, ABSTRACT, oPropInfo::setAbstract);
      assignString(iNode, lXpath, TITLE, oPropInfo::setTitle);
      assignString(iNode, lXpath, OBSERVING_DESCRIPTION, oPropInfo::setObservingDescription);
      assignString(iNode, lXpath, PROGRAM_TYPE, oPropInfo::setSscProgramSize);
      assignString(iNode, lXpath, SCIENCE_CATEGORY, oPropInfo::setSscScientificCategory);
      assignStrings(lKeywordsNode, lXpath, KEYWORD, oPropInfo::setSscScienceKeywords);
      assignStrings(lCoordinatedTelescopesNode, lXpath, TELESCOPE, oPropInfo::setSscCoordinatedTelescopes);

      // Cycle, Category, and Subcategory need to map each XML string value to enums.
      assignString(iNode, lXpath, OBSERVING_CYCLE, cycString -> oPropInfo.setCycle(RomanProposalInformation.Cycle.fromNumericString(cycString)));
      // The text is upper-cased before the enum lookup, so case in the XML does not matter. Text
      // matching no constant makes valueOf throw IllegalArgumentException, which is not caught
      // here.
      assignString(iNode, lXpath, PROGRAM_CATEGORY, catString -> oPropInfo.setCategory(RomanProposalInformation.Category.valueOf(catString.toUpperCase())));
      assignString(iNode, lXpath, PROGRAM_SUBCATEGORY, subcatString -> oPropInfo.setSubCategory(RomanProposalInformation.SubCategory.valueOf(subcatString.toUpperCase())));
    }
    catch (XPathExpressionException e) {
      // Errors here would indicate a bug with our code
      throw new RuntimeException(e);
    }
  }

  // When we import a XML file into a new APT file, the APT file is named after the program ID.  For use when appending
  // XML into an existing APT file, we match the APT filename with the expected pattern.
  private static int getProgramIdFromFilename(File iFile) {
    // The name must start with digits and end in .apt. For example "1234-draft.apt" gives 1234,
    // while "draft1234.apt" gives -1.
    Matcher lMatcher = sAptFilenameIdPattern.matcher(iFile.getName());
    if (lMatcher.matches()) {
      final String lIdString = lMatcher.group(1);
      return Integer.parseInt(lIdString);
    }
    return -1;
  }

  /**
   * Resolution is by name, institution and email. When the lookup returns nothing, uniqueId is
   * left as it was. When a match has no ID, uniqueId is explicitly set to null.
   */
  public static void resolveWithDataFromProper(int iProgramId, XmlInvestigator oXmlInvestigator, List<ProPerInvestigator> iProperInvestigators) {
    String[] lProperResponse = APTServers.address(true).lookupUniqueAddress(ProPerInvestigator.toProperResponse(oXmlInvestigator));
    if (lProperResponse == null) {
      LOGGER.warning("No unique investigator match found in ProPer for " + oXmlInvestigator);
    }
    else {
      ProPerInvestigator lProperInvestigator = ProPerInvestigator.fromProperResponse(lProperResponse);
      if (lProperInvestigator.uniqueId == null) {
        LOGGER.warning("No unique ID found in ProPer for investigator " + oXmlInvestigator);
      }
      else {
        LOGGER.info(String.format("Unique ID %d found in ProPer for investigator %s", lProperInvestigator.uniqueId, oXmlInvestigator));
      }
      oXmlInvestigator.uniqueId = lProperInvestigator.uniqueId;
    }

    // check that this investigator is in PRoPER at all
    Set<Integer> lUidsforProgram = iProperInvestigators.stream()
        .filter(Objects::nonNull)
        .map(pi -> pi.uniqueId)
        .collect(Collectors.toSet());

    // This only logs. The check is skipped when ProPer listed nobody for the program or no unique
    // ID was resolved, so an empty ProPer list never causes warnings.
    if (!lUidsforProgram.isEmpty() && oXmlInvestigator.uniqueId != null && !lUidsforProgram.contains(oXmlInvestigator.uniqueId)) {
      LOGGER.warning(String.format("Investigator \"%s %s\" is not listed in ProPer for program %d",
          oXmlInvestigator.firstname, oXmlInvestigator.lastname, iProgramId));

    }
  }

  /**
   * A failed ProPer request shows a dialog and then aborts the whole import with a
   * RuntimeException. Program fields assigned earlier stay in the in-memory model. Only direct
   * "person" children of the reply's root element become investigators.
   */
  private static List<ProPerInvestigator> getProPerInvestigators(int iProgramId) {
    ProPerClient lProPerClient = new ProPerClient();

    org.jdom2.Document lDoc;
    try {
      lDoc = lProPerClient.getInvestigators(APTServers.Mission.ROMAN.toString(), iProgramId);
    }
    catch (IOException | JDOMException e) {
      TinaOptionPane.showMessageDialog(
          null,
          String.format("ProPer did not return data for Roman program %d.  Check that ProPer is correctly populated for this program", iProgramId),
          "Missing ProPer data", JOptionPane.WARNING_MESSAGE);
      throw new RuntimeException(e);
    }

    return lDoc.getRootElement().getContent(Filters.element(ProPerInvestigator.PROPER_PERSON)).stream()
        .map(iProperReply -> ProPerInvestigator.fromDocumentElement(iProgramId, iProperReply))
        .collect(Collectors.toList());
  }

  //------------------- static helper methods for grabbing data out of XML ------------------------------------------------

  public static String assignString(Node iNode, XPath iXpath, String iXpathExpression, Consumer<String> iSetter)
      throws XPathExpressionException {
    // The count check comes first, so an absent element never reaches the setter. Blank text is
    // also skipped, so missing and empty values both leave the model unchanged and return null. If
    // several nodes match, XPath string conversion uses the first one in document order.
    if (noValuesPresent(iNode, iXpath, iXpathExpression)) {
      return null;
    }

    String lValueFromXml = (String) iXpath.compile(iXpathExpression).evaluate(iNode, XPathConstants.STRING);
    if (lValueFromXml.isBlank()) {
      return null;
    }
    else {
      iSetter.accept(lValueFromXml);
      return lValueFromXml;
    }
  }

  /**
   * Returns true or false only for the exact text "1" or "0". Absent, blank or other text returns
   * null. Other text, such as "true", also shows a warning dialog, and the setter is not called.
   */
  public static Boolean assignZeroOneBoolean(Node iNode, XPath iXpath, String iXpathExpression, Consumer<Boolean> iSetter)
      throws XPathExpressionException {
    final String lBooleanAsText = assignString(iNode, iXpath, iXpathExpression, str -> {
      Boolean lBoolVal = zeroOneStringToBoolean(str);
      if (lBoolVal == null) {
        TinaOptionPane.showMessageDialog(null,
            String.format("Expecting \"0\" or \"1\" for boolean %s, but found %s", iXpathExpression, str),
            DATA_FORMAT_POPUP_TITLE, JOptionPane.WARNING_MESSAGE);
      }
      else {
        iSetter.accept(lBoolVal);
      }
    });

    return zeroOneStringToBoolean(lBooleanAsText);
  }

  private static Boolean zeroOneStringToBoolean(String iZeroOneString) {
    // Anything other than "0" or "1" (including null) yields null
    if (iZeroOneString == null) {
      return null;
    }
    switch (iZeroOneString) {
      case "0":
        return false;
      case "1":
        return true;
      default:
        return null;
    }
  }

  public static List<String> assignStrings(Node iNode, XPath iXpath, String iXpathExpression, Consumer<Collection<String>> iSetter)
      throws XPathExpressionException {
    if (noValuesPresent(iNode, iXpath, iXpathExpression)) {
      return null;
    }

    // Every matching node is included, and blank elements come through as empty strings, unlike
    // assignString. Because of the count check above, the setter is never given an empty list.
    NodeList lNodes = (NodeList) iXpath.compile(iXpathExpression).evaluate(iNode, XPathConstants.NODESET);
    List<String> lStringValues = IteratorUtils.streamFrom(lNodes, NodeList::item)
        .map(Node::getTextContent)
        .collect(Collectors.toList());

    iSetter.accept(lStringValues);

    return lStringValues;
  }

  public static String assignStringAttribute(String iErrorContext, Element iElement, String iAttribute, Consumer<String> iSetter) {
    Attribute lAttribute = iElement.getAttribute(iAttribute);
    if (lAttribute == null) {
      return null;
    }

    String lValue = lAttribute.getValue();
    iSetter.accept(lValue);
    return lValue;
  }

  /**
   * On a value that is not an int, a dialog is shown, the setter is not called, and null is
   * returned. iErrorContext is used as a message prefix, so it should end with a separator, as in
   * "Data from program 1234: ".
   */
  public static Integer assignIntAttribute(String iErrorContext, Element iElement, String iAttribute, Consumer<Integer> iSetter) {
    Attribute lAttribute = iElement.getAttribute(iAttribute);
    if (lAttribute == null) {
      return null;
    }

    Integer lIntValue = null;
    try {
      lIntValue = lAttribute.getIntValue();
    }
    catch (DataConversionException e) {
      TinaOptionPane.showMessageDialog(
          null,
          String.format("%sExpected int value for attribute %s but was \"%s\"", iErrorContext, iAttribute, lAttribute.getValue()),
          DATA_FORMAT_POPUP_TITLE, JOptionPane.WARNING_MESSAGE);
    }

    if (lIntValue != null) {
      iSetter.accept(lIntValue);
    }
    return lIntValue;
  }

  /**
   * Same contract as assignIntAttribute, but parsing a double.
   */
  public static Double assignDoubleAttribute(String iErrorContext, Element iElement, String iAttribute, Consumer<Double> iSetter) {
    Attribute lAttribute = iElement.getAttribute(iAttribute);
    if (lAttribute == null) {
      return null;
    }

    Double lDoubleValue = null;
    try {
      lDoubleValue = lAttribute.getDoubleValue();
    }
    catch (DataConversionException e) {
      TinaOptionPane.showMessageDialog(
          null,
          String.format("%sExpected double value for attribute %s but was \"%s\"", iErrorContext, iAttribute, lAttribute.getValue()),
          DATA_FORMAT_POPUP_TITLE, JOptionPane.WARNING_MESSAGE);
    }

    if (lDoubleValue != null) {
      iSetter.accept(lDoubleValue);
    }
    return lDoubleValue;
  }

  public static Boolean assignBooleanYnAttribute(String iErrorContext, Element iElement, String iAttribute, Consumer<Boolean> iSetter) {
    Attribute lAttribute = iElement.getAttribute(iAttribute);
    if (lAttribute == null) {
      return null;
    }

    String lStringVal = lAttribute.getValue();

    // Anything other than Y or N (case-insensitive) shows a warning but is still passed on, as
    // false. For example "yes" gives a dialog and false.
    if (Stream.of("y", "n").noneMatch((val -> val.equalsIgnoreCase(lStringVal)))) {
      TinaOptionPane.showMessageDialog(
          null,
          String.format("%sExpected boolean value as \"Y\" or \"N\" for attribute %s but was \"%s\"", iErrorContext, iAttribute, lStringVal),
          DATA_FORMAT_POPUP_TITLE, JOptionPane.WARNING_MESSAGE);
    }

    boolean lBooleanValue = "Y".equalsIgnoreCase(lStringVal);

    iSetter.accept(lBooleanValue);
    return lBooleanValue;
  }

  /**
   * Wraps the expression in count(); for example "keyword" becomes "count(keyword)". XPath count
   * always yields a whole number, so the exact comparison with 0 is reliable.
   */
  public static boolean noValuesPresent(Node iNode, XPath iXpath, String iXpathExpression) throws XPathExpressionException {
    String lCountingExpression = String.format("count(%s)", iXpathExpression);
    Double iCount = (Double) iXpath.compile(lCountingExpression).evaluate(iNode, XPathConstants.NUMBER);
    return iCount == 0.;
  }

  @Override
  public void importFromText(@SuppressWarnings("unused") String iText, @SuppressWarnings("unused") TinaActionPerformer iPerformer, @SuppressWarnings("unused") Object iImportConfiguration) {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override
  public boolean shouldShowInGuiMenu() {
    // Don't show in release mode
    return SystemProperties.isBelsaVelMode();
  }

  // Investigator entry in the SSC XML:
  // <first_name>...</first_name>
  // <last_name>...</last_name>
  // <email>...</email>
  // <is_technical_contact>0</is_technical_contact>
  // <institution>...</institution>
  // <is_co_pi>0</is_co_pi>
  private static class XmlInvestigator {
    final boolean isPi;
    String lastname;
    String firstname;
    String email;
    String institution;
    Boolean isCoPi;
    Boolean isTechnicalContact;
    Integer uniqueId;

    XmlInvestigator(boolean iIsPi) {
      this.isPi = iIsPi;
    }

    public String toString() {
      return String.format("%s %s (%s)", firstname, lastname, email);
    }

    /**
     * All investigators have a unique ID if we are matching against ProPer data, so within an investigator list, a match on unique ID is
     * sufficient.
     *
     * Without uniqueIds, require at least two matches between (firstname, lastname, email)
     *
     * @param iProPerInvestigator
     * @return
     */
    boolean matches(ProPerInvestigator iProPerInvestigator) {
      // A matching unique ID is enough on its own. Otherwise at least two of last name, first name
      // and email must be equal ignoring case, and a null on either side never counts. For
      // example, the same last name and email with a different first name scores 2 and matches.
      if (uniqueId != null && uniqueId.equals(iProPerInvestigator.uniqueId)) {
        return true;
      }

      int lMatchCount = Tuple.zip(Stream.of(lastname, firstname, email),
          Stream.of(iProPerInvestigator.lastname, iProPerInvestigator.firstname, iProPerInvestigator.email),
          (xmlVal, properVal) -> Objects.nonNull(xmlVal) && Objects.nonNull(properVal) && xmlVal.equalsIgnoreCase(properVal))
              .mapToInt(matches -> matches ? 1 : 0)
              .sum();
      return lMatchCount >= 2;
    }

    void assignXmlInvestigatorInfo(XPath lXpath, Node lInvestigatorDocumentNode) throws XPathExpressionException {
      assignString(lInvestigatorDocumentNode, lXpath, FIRST_NAME, v -> this.firstname = v);
      assignString(lInvestigatorDocumentNode, lXpath, LAST_NAME, v -> this.lastname = v);
      assignString(lInvestigatorDocumentNode, lXpath, INSTITUTION, v -> this.institution = v);
      assignString(lInvestigatorDocumentNode, lXpath, EMAIL, v -> this.email = v);
      assignZeroOneBoolean(lInvestigatorDocumentNode, lXpath, IS_TECHNICAL_CONTACT, v -> this.isTechnicalContact = v);
      assignZeroOneBoolean(lInvestigatorDocumentNode, lXpath, IS_CO_PI, v -> this.isCoPi = v);
    }

    void updateDomForInvestigator(RomanPrincipalInvestigator iPi) {
      updateDomForInvestigator((Investigator) iPi);
    }

    void updateDomForInvestigator(RomanCoInvestigator iCoI) {
      updateDomForInvestigator((Investigator) iCoI);
      // These flags are only ever set to true, never cleared. This relies on the co-investigator
      // having just been created by addNewCoI.
      if (isCoPi != null && isCoPi) {
        iCoI.setCoPI(true);
      }

      if (isTechnicalContact != null && isTechnicalContact) {
        iCoI.setContact(true);
      }
    }

    void updateDomForInvestigator(Investigator iInvestigator) {
      EmptyUtils.ifNonEmpty(firstname, iInvestigator::setFirstName);
      EmptyUtils.ifNonEmpty(lastname, iInvestigator::setLastName);
      EmptyUtils.ifNonEmpty(institution, iInvestigator::setInstitution);
      if (uniqueId != null) {
        iInvestigator.setUniqueID(Integer.toString(uniqueId));
      }
    }
  }

  // Person entry returned by ProPer:
  // <person lastName="..."
  // firstName="..."
  // institution="..."
  // institutionId="..."
  // email="..."
  // id="..."
  // isPI="Y"
  // isCoPI="N"
  // isAdminPI="N"
  // isContact="Y"/>
  private static class ProPerInvestigator {
    static final String PROPER_PERSON = "person";
    static final String PROPER_LAST_NAME = "lastName";
    static final String PROPER_FIRST_NAME = "firstName";
    static final String PROPER_EMAIL = "email";
    static final String PROPER_ID = "id";
    static final String PROPER_INSTITUTION = "institution";
    static final String PROPER_INSTITUTION_ID = "institutionId";
    static final String PROPER_IS_PI = "isPI";
    static final String PROPER_IS_CO_PI = "isCoPI";
    static final String PROPER_IS_ADMIN_PI = "isAdminPI";
    static final String PROPER_IS_CONTACT = "isContact";

    String lastname;
    String firstname;
    String institution;
    String email;
    boolean isPI;
    boolean isCoPI;
    boolean isAdminPI;
    boolean isContact;
    Integer uniqueId;
    Integer institutionId;

    static ProPerInvestigator fromDocumentElement(int iProgramId, Element iProperReply) {
      ProPerInvestigator lInvestigator = new ProPerInvestigator();

      // The message prefix is refined once the last name is known, so later format warnings name
      // the investigator.
      String lErrorContext = String.format("Data from program %d: ", iProgramId);
      assignStringAttribute(lErrorContext, iProperReply, PROPER_LAST_NAME, v -> lInvestigator.lastname = v);
      if (lInvestigator.lastname != null) {
        lErrorContext = String.format("Investigator %s from program %d: ", lInvestigator.lastname, iProgramId);
      }
      assignStringAttribute(lErrorContext, iProperReply, PROPER_FIRST_NAME, v -> lInvestigator.firstname = v);
      assignStringAttribute(lErrorContext, iProperReply, PROPER_INSTITUTION, v -> lInvestigator.institution = v);
      assignStringAttribute(lErrorContext, iProperReply, PROPER_EMAIL, v -> lInvestigator.email = v);
      assignIntAttribute(lErrorContext, iProperReply, PROPER_ID, v -> lInvestigator.uniqueId = v);
      assignIntAttribute(lErrorContext, iProperReply, PROPER_INSTITUTION_ID, v -> lInvestigator.institutionId = v);
      assignBooleanYnAttribute(lErrorContext, iProperReply, PROPER_IS_PI, v -> lInvestigator.isPI = v);
      assignBooleanYnAttribute(lErrorContext, iProperReply, PROPER_IS_CO_PI, v -> lInvestigator.isCoPI = v);
      assignBooleanYnAttribute(lErrorContext, iProperReply, PROPER_IS_ADMIN_PI, v -> lInvestigator.isAdminPI = v);
      assignBooleanYnAttribute(lErrorContext, iProperReply, PROPER_IS_CONTACT, v -> lInvestigator.isContact = v);

      return lInvestigator;
    }

    @Override
    public String toString() {
      return String.format("ProPerInvestigator{%s %s %s (%d)", firstname, lastname, email, uniqueId);
    }

    /**
     * Indices mirror the ten-slot layout of toProperResponse: 0 last name, 1 first name, 3
     * institution, 7 email, 9 unique ID. A non-numeric ID in slot 9 makes parseInt throw
     * NumberFormatException.
     */
    static ProPerInvestigator fromProperResponse(String[] iProperResponse) {
      ProPerInvestigator lProperInvestigator = new ProPerInvestigator();
      if (iProperResponse != null) {
        lProperInvestigator.lastname = iProperResponse[0];
        lProperInvestigator.firstname = iProperResponse[1];
        lProperInvestigator.institution = iProperResponse[3];
        lProperInvestigator.email = iProperResponse[7];

        // Unique ID comes back as a String; convert it to an Integer
        lProperInvestigator.uniqueId = Optional.ofNullable(iProperResponse[9]).map(Integer::parseInt).orElse(null);
      }
      return lProperInvestigator;
    }

    // Field layout of a ProPer address lookup
    private static String[] toProperResponse(String iLastname, String iFirstname, String iInstitution, String iEmail) {
      // Ten slots, with unused positions as empty strings. Slot 9, the unique ID, is left empty
      // for the lookup to fill in.
      return new String[] { iLastname, iFirstname, "", iInstitution, "", "", "", iEmail, "", "" };
    }

    private static String[] toProperResponse(XmlInvestigator iXmlInvestigator) {
      return toProperResponse(iXmlInvestigator.lastname, iXmlInvestigator.firstname, iXmlInvestigator.institution, iXmlInvestigator.email);
    }
  }
}
