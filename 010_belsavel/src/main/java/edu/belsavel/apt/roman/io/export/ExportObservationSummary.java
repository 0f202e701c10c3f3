/*
 * Writes a Roman proposal to an XML observation summary: exportFile converts the proposal into a
 * JAXB tree through the overloaded convertToJaxb methods and marshals it, formatted, to the chosen
 * file. Conversion starts with proposal-level totals and flags, then adds diagnostics, fixed and
 * region targets, and pass plans. Each pass plan pulls in its observations, the orient and
 * time-window requirements of its survey steps, and its schedulable windows. One JAXBContext,
 * ObjectFactory and DatatypeFactory are shared by all instances, while each instance reads the
 * schema version once in its constructor and stamps it into every summary it writes.
 */
package edu.belsavel.apt.roman.io.export;

import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.roman.apt.model.requirements.RomanBetweenRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientRangeRequirement;
import edu.belsavel.roman.apt.obssum.JaxbAbsoluteOrient;
import edu.belsavel.roman.apt.obssum.JaxbCoordinatesICRS;
import edu.belsavel.roman.apt.obssum.JaxbDiagnostic;
import edu.belsavel.roman.apt.obssum.JaxbFixedTarget;
import edu.belsavel.roman.apt.obssum.JaxbObservation;
import edu.belsavel.roman.apt.obssum.JaxbObservationSummary;
import edu.belsavel.roman.apt.obssum.JaxbPassPlan;
import edu.belsavel.roman.apt.obssum.JaxbProperMotion;
import edu.belsavel.roman.apt.obssum.JaxbRegionTarget;
import edu.belsavel.roman.apt.obssum.JaxbTimeWindow;
import edu.belsavel.roman.apt.obssum.ObjectFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ExportObservationSummary extends TinaExportFileAction<RomanProposalSpecification> {
   /**
    * Loaded from the /xsd/ folder on the classpath; only the version attribute of its root is
    * read.
    */
   private static final String ROMAN_OBS_SUM_SCHEMA_FILE = "ObservationSummarySchema.xsd";
   private static final String EXTENSION = "summary.xml";

   /**
    * Shared by all instances. The object factory builds the JAXB nodes and the datatype factory
    * turns calendars into XML date-times.
    */
   private static final ObjectFactory sFactory = new ObjectFactory();
   private static final DatatypeFactory sDataTypeFactory = DatatypeFactory.newDefaultInstance();

   // The most time consuming part of creating classes is figuring out the composition of them.
   // So initializing JAXBContext takes some time. So this should be initialized once and
   // use it as required.
   private static final JAXBContext JAXB_CONTEXT;
   static {
      // A failure here becomes a RuntimeException, which fails class initialisation, so the class
      // cannot be used at all without the context.
      try {
         JAXB_CONTEXT = JAXBContext.newInstance("edu.belsavel.roman.apt.obssum", ExportObservationSummary.class.getClassLoader());
      }
      catch (JAXBException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Stays 0 when the schema cannot be parsed, since the constructor only prints the stack trace
    * in that case.
    */
   private int fSchemaVersion;

   public ExportObservationSummary(RomanProposalSpecification iDocument) {
      super(String.format("Export WFI Observation Summary [.%s]", EXTENSION), iDocument);
      addEngineeringModeExportHint();

      try {
         DocumentBuilder lDocBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         URL lSchemaURL = ExportObservationSummary.class.getResource("/xsd/" + ROMAN_OBS_SUM_SCHEMA_FILE);
         // Parses the whole schema document just to read the version attribute of its root
         // element.
         Document lRomanWfiObsSumSchema = lDocBuilder.parse(lSchemaURL.toExternalForm());
         fSchemaVersion = Integer.parseInt(lRomanWfiObsSumSchema.getDocumentElement().getAttribute("version"));
      }
      catch (ParserConfigurationException | SAXException | IOException e) {
         e.printStackTrace();
      }
   }

   public int getSchemaVersion() {
      return fSchemaVersion;
   }

   @Override
   public String getType() {
      return "summary";
   }

   @Override
   protected String getExtension() {
      return EXTENSION;
   }

   @Override
   public ExportFileResult exportFile(File iFile) {
      ExportFileResult lResult;

      // The writer is opened before conversion, so the target file is created or truncated even
      // when conversion or marshalling then fails. Try-with-resources closes it on every path.
      try (FileWriter lWriter = new FileWriter(iFile)) {
         JaxbObservationSummary lObsSummary = convertToJaxb(getDocument());

         Marshaller lMarshaller = JAXB_CONTEXT.createMarshaller();
         lMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

         lMarshaller.marshal(lObsSummary, lWriter);
         lResult = new ExportFileResult(iFile, TinaExportAction.ExportStatus.SUCCESS);
      }
      catch (JAXBException | IOException ex) {
         ex.printStackTrace();
         lResult = new ExportFileResult(ex.getMessage());
      }
      return lResult;
   }

   private JaxbObservationSummary convertToJaxb(RomanProposalSpecification iDocument) {
      assert iDocument != null;

      JaxbObservationSummary lObsSummary = sFactory.createJaxbObservationSummary();

      // Hours and flags come straight from the proposal. The schema version is the value read in
      // the constructor, which is 0 if that read failed.
      lObsSummary.setHasCalibrations(iDocument.isIncludesCalibrations());
      lObsSummary.setAPTVersion(AbstractTinaController.getApplicationVersionString());
      lObsSummary.setSchemaVersion(getSchemaVersion());
      lObsSummary.setTotalHoursExposing(iDocument.getScienceTimeHours());
      lObsSummary.setTotalHoursCharged(iDocument.getChargedTimeHours());

      // Activations are set only when present, so a null count leaves that JAXB field at its
      // default.
      if (iDocument.getProposalInformation().getTargetOfOpportunityActivations() != null) {
         lObsSummary.setTargetOfOpportunityActivations(iDocument.getProposalInformation().getTargetOfOpportunityActivations());
      }

      lObsSummary.setSchedulable(iDocument.isSchedulable());

      if (iDocument.isUnschedulable()) {
         lObsSummary.setUnschedulableExplanation(iDocument.getProposalInformation().getUnschedulableExplanation());
      }

      // Diagnostics include those of child objects, so problems anywhere in the proposal reach the
      // summary.
      List<Diagnostic> lDiagnostics = iDocument.getDiagnosticsIncludingChildren();
      lObsSummary.getDiagnostic().addAll(convertToJaxb(lDiagnostics));

      iDocument.getTargetsFolder().getFixedTargets().stream().map(this::convertToJaxb).forEach(target -> lObsSummary.getFixedTarget().add(target));

      iDocument.getTargetsFolder().getRegionTargets().stream().map(this::convertToJaxb).forEach(target -> lObsSummary.getRegionTarget().add(target));

      iDocument.getPassPlans().stream().map(this::convertToJaxb).forEach(passPlan -> lObsSummary.getPassPlan().add(passPlan));

      return lObsSummary;
   }

   private JaxbFixedTarget convertToJaxb(RomanFixedTarget iTarget) {
      assert iTarget != null;

      JaxbFixedTarget lTarget = sFactory.createJaxbFixedTarget();
      // The target's UId becomes the ID that observations later reference through setTarget.
      lTarget.setID(iTarget.getUId());

      if (iTarget.getCoordinates() != null) lTarget.setCoordinates(convertToJaxb(iTarget.getCoordinates()));

      // Presence is tested on the raw parallax, but the value written is the milliarcsecond form,
      // narrowed to float.
      if (iTarget.getParallax() != null) lTarget.setParallax(iTarget.getParallaxInMilliArcsecs().floatValue());

      // A proper-motion element is attached to every fixed target. It stays empty when RA motion,
      // Dec motion and epoch are all null.
      JaxbProperMotion lProperMotion = sFactory.createJaxbProperMotion();
      lTarget.setProperMotion(lProperMotion);

      if (iTarget.getRAPM() != null) lProperMotion.setRaProperMotion(iTarget.getRAPMInMasPerYear().floatValue());

      if (iTarget.getDecPM() != null) lProperMotion.setDecProperMotion(iTarget.getDecPMInMasPerYear().floatValue());

      if (iTarget.getEpoch() != null) lProperMotion.setEpoch(iTarget.getEpoch().floatValue());

      return lTarget;
   }

   private JaxbRegionTarget convertToJaxb(RomanRegionTarget iTarget) {
      assert iTarget != null;

      JaxbRegionTarget lTarget = sFactory.createJaxbRegionTarget();
      List<JaxbCoordinatesICRS> coordinatesICRS = lTarget.getCoordinates();
      List<SimpleCoordinates> lRegionCoordinates = iTarget.getRegionCoordinates();

      lTarget.setID(iTarget.getUId());
      // The pointing count is the number of region coordinates. For example, three coordinates
      // give 3 pointings and three ICRS entries, in the same order.
      lTarget.setNumberOfPointings(lRegionCoordinates.size());

      lRegionCoordinates.stream().map(SimpleCoordinates::getCoordinates).map(this::convertToJaxb).forEach(coordinatesICRS::add);

      return lTarget;
   }

   private JaxbCoordinatesICRS convertToJaxb(Coords iCoords) {
      assert iCoords != null;

      JaxbCoordinatesICRS lCoords = sFactory.createJaxbCoordinatesICRS();

      // RA and Dec are written in degrees, narrowed to float; a null component is left out.
      if (iCoords.ra() != null) lCoords.setRA((float)iCoords.ra().inDegrees());

      if (iCoords.dec() != null) lCoords.setDec((float)iCoords.dec().inDegrees());

      return lCoords;
   }

   private JaxbPassPlan convertToJaxb(RomanPassPlan iPassPlan) {
      assert iPassPlan != null;

      JaxbPassPlan lPassPlan = sFactory.createJaxbPassPlan();

      lPassPlan.setID(iPassPlan.toString());

      iPassPlan.getObservations().stream().map(this::convertToJaxb).forEach(o -> lPassPlan.getObservation().add(o));

      // getPlanProvider yields an Optional, so a pass plan without a provider contributes no
      // requirements. Otherwise, every survey step of the survey plan whose pass plan equals this
      // one adds its orient ranges and between windows, in step order.
      iPassPlan.getPlanProvider().map(RomanPlanProvider::getSurveyPlan).stream().flatMap(survey -> survey.getSurveySteps().stream())
            .filter(step -> iPassPlan.equals(step.getPassPlan())).forEach(step -> {
               step.getOrientRangeRequirements().stream().map(this::convertToJaxb).forEach(or -> lPassPlan.getAbsoluteOrient().add(or));

               step.getBetweenRequirements().stream().map(this::convertToJaxb).forEach(br -> lPassPlan.getTimeWindow().add(br));
            });

      lPassPlan.setSchedulable(iPassPlan.isSchedulable());

      // Schedulable windows are written only for a schedulable pass plan; an unschedulable one
      // carries just the false flag.
      if (iPassPlan.isSchedulable()) {
         iPassPlan.getSchedulableWindows().stream().map(this::convertToJaxb).forEach(sw -> lPassPlan.getSchedulableWindow().add(sw));
      }

      return lPassPlan;
   }

   private JaxbObservation convertToJaxb(RomanObservation iObservation) {
      assert iObservation != null;

      JaxbObservation lObservation = sFactory.createJaxbObservation();

      // Mode and optical element are set together, and both stay unset when the observation has no
      // optical element.
      Optional.ofNullable(iObservation.getOpticalElement()).ifPresent(optElem -> {
         lObservation.setObservingMode(optElem.getMode().name());
         lObservation.setOpticalElement(optElem.name());
      });
      lObservation.setNumberOfIterations(iObservation.getRepeatCount());
      // Durations are rounded up to whole seconds before the int cast, e.g. 12.1 s becomes 13, so
      // partial seconds are not dropped.
      lObservation.setTotalSecondsExposing((int)Math.ceil(iObservation.computeTotalScienceExposureDuration()));
      lObservation.setTotalSecondsOverhead((int)Math.ceil(iObservation.computeTotalExposureOverheadDuration()));
      lObservation.setTotalDataVolumeMB((float)iObservation.computeDataVolume());
      lObservation.setTargetOfOpportunity(iObservation.isTargetOfOpportunity());

      // A region target on the pass plan takes precedence over the observation's fixed target.
      // With neither, no target ID is written.
      if (iObservation.getPassPlan().isRegionTarget()) {
         lObservation.setTarget(iObservation.getPassPlan().getRegionTarget().getUId());
      } else if (iObservation.getFixedTarget() != null) {
         lObservation.setTarget(iObservation.getFixedTarget().getUId());
      }

      return lObservation;
   }

   private List<JaxbDiagnostic> convertToJaxb(List<Diagnostic> iDiagnostics) {
      assert iDiagnostics != null;
      return iDiagnostics.stream().map(this::convertToJaxb).collect(Collectors.toList());
   }

   private JaxbDiagnostic convertToJaxb(Diagnostic iDiagnostic) {
      assert iDiagnostic != null;

      JaxbDiagnostic lDiagnostic = sFactory.createJaxbDiagnostic();
      // The entity names the diagnosed object via diagnosableDescription, and severity is written
      // by its enum name.
      lDiagnostic.setEntity(diagnosableDescription(iDiagnostic.getDiagnosable()));
      lDiagnostic.setMessage(iDiagnostic.getText());
      lDiagnostic.setExplanation(iDiagnostic.getExplanation());
      lDiagnostic.setSeverity(iDiagnostic.getSeverity().name());

      return lDiagnostic;
   }

   /**
    * A field diagnostic is reported against the object that contains the field, described by that
    * container's toString, rather than against the field itself.
    */
   private String diagnosableDescription(Diagnosable iDiagnosable) {
      assert iDiagnosable != null;
      return (iDiagnosable instanceof TinaField) ? ((TinaField)iDiagnosable).getContainer().toString() : iDiagnosable.toString();
   }

   private JaxbAbsoluteOrient convertToJaxb(RomanOrientRangeRequirement iOrientRange) {
      assert iOrientRange != null;

      JaxbAbsoluteOrient lOrient = sFactory.createJaxbAbsoluteOrient();
      // Minimum and maximum orient are each optional and are written in degrees as float.
      if (iOrientRange.getMin() != null) lOrient.setMinOrient((float)iOrientRange.getMin().inDegrees());
      if (iOrientRange.getMax() != null) lOrient.setMaxOrient((float)iOrientRange.getMax().inDegrees());

      return lOrient;
   }

   private JaxbTimeWindow convertToJaxb(RomanBetweenRequirement iBetween) {
      assert iBetween != null;

      JaxbTimeWindow lBetween = sFactory.createJaxbTimeWindow();

      // One calendar is reused for both ends, and each setTime is converted immediately. The
      // earliest start therefore reflects the start date and the latest start reflects the end
      // date.
      GregorianCalendar lDate = new GregorianCalendar();
      if (iBetween.getStart() != null) {
         lDate.setTime(iBetween.getStart());
         lBetween.setEarliestStartTime(sDataTypeFactory.newXMLGregorianCalendar(lDate));
      }
      if (iBetween.getEnd() != null) {
         lDate.setTime(iBetween.getEnd());
         lBetween.setLatestStartTime(sDataTypeFactory.newXMLGregorianCalendar(lDate));
      }

      return lBetween;
   }

   private JaxbTimeWindow convertToJaxb(VpSchedulableWindow iWindow) {
      assert iWindow != null;

      JaxbTimeWindow lWindow = sFactory.createJaxbTimeWindow();

      // Same steps as the between-requirement conversion: a window's start and end become the
      // earliest and latest start times, each omitted when null.
      GregorianCalendar lDate = new GregorianCalendar();
      if (iWindow.getStart() != null) {
         lDate.setTime(iWindow.getStart());
         lWindow.setEarliestStartTime(sDataTypeFactory.newXMLGregorianCalendar(lDate));
      }
      if (iWindow.getEnd() != null) {
         lDate.setTime(iWindow.getEnd());
         lWindow.setLatestStartTime(sDataTypeFactory.newXMLGregorianCalendar(lDate));
      }

      return lWindow;
   }
}
