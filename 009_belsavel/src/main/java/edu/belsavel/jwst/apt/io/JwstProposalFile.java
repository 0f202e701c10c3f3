package edu.belsavel.jwst.apt.io;
import com.google.common.io.Files;
import edu.belsavel.jwst.apt.jaxb.ObjectFactory;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.Cloner;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.utilities.io.JarUtils;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;

public class JwstProposalFile {

  //////////////////////////////////////////////////////////////////////////
  // Constants

  public static final String SCHEMA_OVERRIDE_PROPERTY = "jwst.schema.version.override";

  public static final String PROPERTY_VERSION = "VERSION";
  public static final String PROPERTY_SCHEMA_VERSION = "SCHEMA_VERSION";
  public static final String PROPERTY_DATE = "DATE";
  public static final String PROPERTY_PLATFORM = "PLATFORM";
  public static final String PROPERTY_USER = "USER";
  public static final String PROPERTY_PHASE = "PHASE";
  public static final String PROPERTY_FILE = "FILE";

  private static final Map<String, String> prefixMap = new HashMap<String, String>();

  private static final String JWST_DM_SCHEMA_FILE = "JwstDMSchema.xsd";

  private static final String JWST_DM_TEMPLATES_SCHEMAS_LIST_FILE = "templateSchemasList.txt";

  private static ObjectFactory fFactory = new ObjectFactory();
  /**
   * This stays 0 until the static block reads the version from the schema.
   */
  private static int fSchemaVersion = 0;

  //////////////////////////////////////////////////////////////////////////
  // MetaDataProvider Field

  public static final MetaDataProvider DEFAULT_META_DATA_PROVIDER = iProposal -> {
    final Properties metadata = new Properties();

    addProperty(metadata, PROPERTY_VERSION, AbstractTinaController.getApplicationVersionString());
    addProperty(metadata, PROPERTY_SCHEMA_VERSION, Integer.toString(getSchemaVersion()));
    // Uses Date.toString, which gives the local time zone in the default format.
    addProperty(metadata, PROPERTY_DATE, Calendar.getInstance().getTime().toString());
    addProperty(metadata, PROPERTY_PLATFORM, System.getProperty("os.name") + " - " + System.getProperty("os.arch"));
    addProperty(metadata, PROPERTY_USER, System.getProperty("user.name"));
    addProperty(metadata, PROPERTY_PHASE, iProposal.getProposalPhase().toString());
    // An empty string is used when the proposal has not been saved to a file yet.
    addProperty(metadata, PROPERTY_FILE, (iProposal.getFile() != null) ? iProposal.getFile().getAbsolutePath() : "");

    return metadata;
  };

  private static Schema DM_SCHEMA;

  //////////////////////////////////////////////////////////////////////////
  // Instance Fields

  private final MetaDataProvider fMetaDataProvider;

  private File fFile = null;

  private boolean fValidationErrorDetected = false;

  private boolean fCommentWritten = false;

  private DefaultValidationEventHandler fValidationErrorHandler = new DefaultValidationEventHandler() {
    @Override
    public boolean handleEvent(ValidationEvent arg0) {
      // The parent handler returns false for errors and fatal errors and true for warnings. Only a
      // false result sets the flag, so warnings never mark the file as invalid.
      if (!super.handleEvent(arg0)) {
        fValidationErrorDetected = true;
      }
      // Always returning true keeps JAXB going past an error, so every event in the document is
      // reported instead of stopping at the first one.
      return true;
    }
  };

  /**
   * This is static, so the setting applies to every instance in the JVM.
   */
  private static boolean sSuppressToolData = false;

  /**
   * This class is listed too, so its own static convertToJaxb methods are also scanned for adapter
   * types.
   */
  private static final Class<?>[] CONVERTERS = new Class[] {JwstProposalFile.class, MiriFileConverter.class,
      NirCamFileConverter.class, NirSpecFileConverter.class, NirissFileConverter.class, FgsFileConverter.class,
      WfscFileConverter.class, ScFileConverter.class};

  private static final JAXBContext JAXB_CONTEXT;

  //////////////////////////////////////////////////////////////////////////
  // Static setup: JAXB context, namespace prefixes and the schema

  static {
    JAXBContext lContext = null;
    try {
      lContext = JAXBContext.newInstance("edu.belsavel.jwst.apt.jaxb", JwstProposalFile.class.getClassLoader());
    } catch (JAXBException e) {
      e.printStackTrace();
    }
    // This stays null when the context could not be built, because the exception is only printed
    // and class loading carries on.
    JAXB_CONTEXT = lContext;

    // The main APT namespace maps to the empty prefix, making it the default namespace. Each other
    // namespace URI maps to its own short prefix.
    prefixMap.put("http://www.belsavel.edu/JWST/APT", "");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriImaging", "mi");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriAnneal", "mann");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriDark", "md");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat", "mef");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriCoron", "mc");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriWfss", "mwfss");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriLRS", "mlrs");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriMRS", "mmrs");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriCpc", "mcpc");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/MiriMRSCrossGratingEngineering", "mmrscge");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamImaging", "nci");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamCoron", "ncc");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamDark", "ncd");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamFocus", "ncf");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamWfss", "ncwfss");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamInternalFlat", "ncif");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamWheelExercise", "ncw");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamIprImaging", "ncipri");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamPilImaging", "ncpili");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamExternalFlat", "ncef");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamTimeSeries", "ncts");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamGrismTimeSeries", "ncgts");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NircamEngineeringImaging", "ncei");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Instrument/Nirspec", "ns");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFixedSlitSpectroscopy", "nsfss");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFocus", "nsf");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFocusReference", "nsfr");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecDark", "nsd");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecImaging", "nsimg");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecBrightObjectTimeSeries", "nsbots");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecIFUSpectroscopy", "nsifus");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp", "nsil");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMimf", "nsmimf");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMOS", "nsmos");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal", "nsmsaa");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAShortDetect", "nsmsasd");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSAMasking", "nsmsam");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecFilterGratingWheelTest", "nsfgwt");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirspecMSA", "msa");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissImaging", "nii");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissDark", "nid");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissFlatSuite", "nifs");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissFocus", "nif");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissWfss", "niwfss");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissSoss", "nisoss");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissAmi", "niami");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissInternalFlat", "niif");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/NirissExternalCalibration", "niec");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration", "fgsec");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsInternalFlat", "fgsif");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/FgsFocus", "fgsf");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscCommissioning", "wfscc");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscGlobalAlignment", "wfscga");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscCoarsePhasing", "wfsccp");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/WfscFinePhasing", "wfscfp");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/RealtimeCommanding", "rtc");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/StationKeeping", "sk");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/SafeModeRecovery", "sr");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/PointingOnly", "po");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/IsimDictionaryFileUpdate", "idfu");
    prefixMap.put("http://www.belsavel.edu/JWST/APT/Template/IsimAsicTuning", "iat");
    prefixMap.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");

    // Any failure in this block is only printed. DM_SCHEMA may then stay null and the later steps
    // are skipped.
    try {
      URL lSchemaURL = ObjectFactory.class.getResource("/xsd/" + JWST_DM_SCHEMA_FILE); // /xsd/JwstDMSchema.xsd
      Source lSchemaSource = new StreamSource(lSchemaURL.toExternalForm());
      // The template schemas listed in the resource file come first and the main schema is added
      // after them. All of them are compiled together into one Schema.
      ArrayList<Source> lTemplateSources = findTemplateSchemas();
      lTemplateSources.add(lSchemaSource);
      DM_SCHEMA = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema")
                               .newSchema(lTemplateSources.toArray(new Source[] {}));

      DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
      lFactory.setNamespaceAware(true);
      DocumentBuilder lDocBuilder = lFactory.newDocumentBuilder();
      Document lJwstSchema = lDocBuilder.parse(lSchemaURL.toExternalForm());
      // The version comes from the "version" attribute on the root element of the main schema. If
      // that attribute is missing or not a number, parseInt throws, the catch below handles it,
      // and fSchemaVersion stays 0.
      fSchemaVersion = Integer.parseInt(lJwstSchema.getDocumentElement().getAttribute("version"));
      MessageLogger.getInstance().writeDebug(null, "Schema version: [" + fSchemaVersion + "]");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public JwstProposalFile(File iFile, MetaDataProvider iProvider) {
    fMetaDataProvider = iProvider;
    fFile = iFile;
  }

  /**
   * returns true if the parameter string has data (in a JAXB context)
   */
  public static boolean hasStringData(String iJaxbString) {
    return iJaxbString != null && !iJaxbString.isEmpty();
  }

  /**
   * Treats a null JAXB Boolean as false and otherwise returns its boolean value.
   */
  public static boolean isTrue(Boolean iJaxbBoolean) {
    return Boolean.TRUE.equals(iJaxbBoolean);
  }

  public static int getSchemaVersion() {
    // A value for the system property replaces the version read from the schema. If the property
    // is missing or is not an integer, the schema version is used, and that is 0 when the schema
    // could not be read.
    return Integer.getInteger(SCHEMA_OVERRIDE_PROPERTY, fSchemaVersion);
  }

  /**
   * Registers clone adapters with the TinaAdapterFactory: one for each parameter type of the
   * static convertToJaxb methods of the converter classes, plus the proposal and MSA catalog cloners.
   */
  public static void registerTinaAdapter() {
    // Every type that a converter can turn into JAXB gets a JpfCloneAdapter. The proposal and MSA
    // catalog types get their own cloners below.
    for (Class lClass : CONVERTERS) {
      for (Class lType : getConvertToJaxbMethodsParameters(lClass)) {
        TinaAdapterFactory.registerTinaAdapter(JpfCloneAdapter.class, lType, new Class[] {Cloner.class});
      }
    }
    TinaAdapterFactory.registerTinaAdapter(JpfProposalCloneAdapter.class, JwstProposalSpecification.class,
        new Class[] {Cloner.class});
    TinaAdapterFactory.registerTinaAdapter(MsaFileConverter.MsaCatalogCloner.class, MsaCatalog.class,
        new Class[] {Cloner.class});
  }

  /**
   * getMethods returns only public methods, including inherited ones. Only static convertToJaxb
   * methods that take exactly one parameter count here.
   */
  private static List<Class<?>> getConvertToJaxbMethodsParameters(Class iClass) {
    List<Class<?>> lTypes = new ArrayList<>();
    for (Method lMethod : iClass.getMethods()) {
      if (Modifier.isStatic(lMethod.getModifiers()) &&
          lMethod.getName().equals("convertToJaxb") &&
          (lMethod.getParameterTypes().length == 1)) {
        lTypes.add(lMethod.getParameterTypes()[0]);
      }
    }
    return Collections.unmodifiableList(lTypes);
  }

  public static boolean isSuppressingToolData() {
    return sSuppressToolData;
  }

  public static void setSuppressToolData(boolean iShouldSuppress) {
    sSuppressToolData = iShouldSuppress;
  }

  private static ArrayList<Source> findTemplateSchemas() throws IOException {
    // Each line of the list is a file name under /xsd/. If the list resource itself is missing,
    // the reader construction fails and the static block's catch handles it.
    BufferedReader lReader = new BufferedReader(new InputStreamReader(ObjectFactory.class.getResourceAsStream("/" + JWST_DM_TEMPLATES_SCHEMAS_LIST_FILE)));
    String line;
    ArrayList<Source> lTemplateSources = new ArrayList<>();
    while ((line = lReader.readLine()) != null) {
      URL lTemplate = ObjectFactory.class.getResource("/xsd/" + line);
      // A missing template schema is logged and skipped, so the schema is still built from the
      // files that were found.
      if (lTemplate == null) {
        MessageLogger.getInstance().writeError("findTemplateSchemas", line + " could not be found.");
      } else {
        lTemplateSources.add(new StreamSource(lTemplate.toExternalForm()));
      }
    }
    return lTemplateSources;
  }

  /**
   * The entry is closed after the copy so the next putNextEntry starts a new entry. The input
   * stream is left open for the caller.
   */
  private static void saveIntoZip(ZipOutputStream jos, InputStream is, String fileNameForZip) throws IOException {
    jos.putNextEntry(new ZipEntry(fileNameForZip));
    saveFile(jos, is);
    jos.closeEntry();
  }

  /**
   * The data is copied in 4096-byte chunks until end of stream and then flushed. Neither stream is
   * closed here.
   */
  public static void saveFile(OutputStream os, InputStream is) throws IOException {
    byte[] buffer = new byte[4096];
    int bytesRead = 0;
    while ((bytesRead = is.read(buffer)) != -1) {
      os.write(buffer, 0, bytesRead);
    }
    os.flush();
  }

  private static String constructAuxiliaryFileName(TinaDocument iDocument, String iIdentifier, String iContentType) {
    // In a zip, the auxiliary entry is named "<identifier>.<type>". Otherwise it is a sibling file
    // carrying the document's base name, so "prop.aptx" with identifier "abc" and type "xml" gives
    // "prop-abc.xml".
    if (iDocument.saveAsZip())
      return String.format("%s.%s", iIdentifier, iContentType);
    return String.format("%s-%s.%s", Files.getNameWithoutExtension(iDocument.getFile().getName()), iIdentifier, iContentType);
  }

  /**
   * When a stream is returned, the caller must close it. A document that has no file yet has no
   * auxiliary content.
   */
  public static Optional<InputStream> lookupContent(final TinaDocument iDocument, final String iIdentifier, final String iContentType) {
    final File lDocFile = iDocument.getFile();
    if (lDocFile == null)
      return Optional.empty();

    final String lAuxiliaryFile = constructAuxiliaryFileName(iDocument, iIdentifier, iContentType);

    // The zip branch is chosen by the file's actual contents, while the name above depends on
    // saveAsZip.
    if (JarUtils.isZipFile(lDocFile)) {
      return Optional.ofNullable(JarUtils.getInputStream(lDocFile, lAuxiliaryFile));
    } else {
      // For a plain document, the auxiliary file is looked for in the same directory as the
      // document. A missing file gives an empty Optional instead of an exception.
      final File lPath = new File(lDocFile.getParentFile().getPath() + File.separator + lAuxiliaryFile);
      try {
        return Optional.of(new FileInputStream(lPath));
      } catch (FileNotFoundException e) {
        return Optional.empty();
      }
    }
  }

  //////////////////////////////////////////////////////////////////////////
  // Conversion methods

  private static Method getConvertToJaxbMethod(Class iClass, Class[] iParams) {
    return tryFindingMethod("convertToJaxb", iClass, iParams);
  }

  private static Method getConvertToDmMethod(Class iClass, Class[] iParams) {
    return tryFindingMethod("convertToDm", iClass, iParams);
  }

  /**
   * getMethod needs the exact public parameter types, so a subtype argument does not match. This
   * returns null when no such method exists.
   */
  private static Method tryFindingMethod(String iMethodName, Class<?> iClass, Class[] iParams) throws SecurityException {
    assert iClass != null;
    assert iParams != null;
    assert iMethodName != null;
    try {
      return iClass.getMethod(iMethodName, iParams);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

}
