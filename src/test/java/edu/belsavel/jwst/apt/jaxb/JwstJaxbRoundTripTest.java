/*
 * Builds a small proposal with JAXB objects covering targets, a target group, a NIRCam imaging
 * template, special requirements, an observing window, cycles and tool data. It marshals the
 * proposal with schema validation, unmarshals it with validation, and marshals it again. The
 * schema is built from every file listed in /templateSchemasList.txt plus the main
 * /xsd/JwstDMSchema.xsd. Both directions use an event handler that returns false, so any
 * validation event aborts. The test checks that subtypes come back as the same classes and that
 * the second marshal yields identical text.
 */
package edu.belsavel.jwst.apt.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;

import edu.belsavel.jwst.apt.instrument.nircam.JaxbModuleType;
import edu.belsavel.jwst.apt.template.nircamimaging.JaxbNircamImaging;

/**
 * A small proposal, built through the ObjectFactory as the proposal file's converters build it,
 * is written against the shipped schema (the template schemas of /templateSchemasList.txt and
 * /xsd/JwstDMSchema.xsd, loaded as the proposal file loads them) and read back unchanged.
 */
class JwstJaxbRoundTripTest {

    @Test
    void smallProposalValidatesAndReadsBackEqual() throws Exception {
        // Each line of the list names a schema under /xsd/. A name without a resource fails here
        // with a NullPointerException at toExternalForm().
        List<Source> lSources = new ArrayList<>();
        try (BufferedReader lList = new BufferedReader(new InputStreamReader(
                ObjectFactory.class.getResourceAsStream("/templateSchemasList.txt"), StandardCharsets.UTF_8))) {
            // readLine returns null at the end of the stream, which ends the loop.
            for (String lLine; (lLine = lList.readLine()) != null; ) {
                lSources.add(new StreamSource(ObjectFactory.class.getResource("/xsd/" + lLine).toExternalForm()));
            }
        }
        URL lMain = ObjectFactory.class.getResource("/xsd/JwstDMSchema.xsd");
        // The main schema is added after the template schemas.
        lSources.add(new StreamSource(lMain.toExternalForm()));
        Schema lSchema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(lSources.toArray(new Source[0]));
        // The version attribute of the main schema's root element is parsed as an int; a missing
        // or non-numeric attribute throws NumberFormatException.
        int lVersion = Integer.parseInt(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(lMain.toExternalForm()).getDocumentElement().getAttribute("version"));

        ObjectFactory lFactory = new ObjectFactory();
        JaxbJwstProposal lProp = lFactory.createJaxbJwstProposal();
        // The document carries the schema's own version, so it matches the schema it is validated
        // against.
        lProp.setSchemaVersion(lVersion);
        lProp.setUUID("7d0c2a4e-1b9f-4c53-9a57-2f0e6b1c8d41");
        JaxbProposalInformation lInfo = lFactory.createJaxbProposalInformation();
        lInfo.setTitle("Dust in nearby galaxies");
        lInfo.setProposalCategory("GO");
        lInfo.setNOIRLabNights("2");
        lProp.setProposalInformation(lInfo);

        JaxbTargets lTargets = lFactory.createJaxbTargets();
        JaxbFixedTargetType lFixed = lFactory.createJaxbFixedTargetType();
        lFixed.setNumber("1");
        lFixed.setTargetName("NGC-628");
        JaxbEquatorialCoordinatesType lCoords = lFactory.createJaxbEquatorialCoordinatesType();
        lCoords.setValue("01 36 41.7500 +15 47 01.20");
        JaxbRAUncertaintyType lRaUnc = lFactory.createJaxbRAUncertaintyType();
        lRaUnc.setValue("0.1");
        lRaUnc.setUnits("Arcsec");
        lCoords.setRAUncertainty(lRaUnc);
        lFixed.setEquatorialCoordinates(lCoords);
        lFixed.setProperMotionNotApplicable(true);
        lTargets.getTarget().add(lFixed);
        JaxbTargetGroupType lGroup = lFactory.createJaxbTargetGroupType();
        lGroup.setNumber("2");
        lGroup.setTargetName("GROUP");
        lGroup.getTarget().add("1 NGC-628");
        lTargets.getTarget().add(lGroup);
        lProp.setTargets(lTargets);

        JaxbObservationType lObs = lFactory.createJaxbObservationType();
        lObs.setNumber("1");
        lObs.setTargetID("1 NGC-628");
        lObs.setInstrument(JaxbInstrumentType.NIRCAM);
        JaxbTemplateType lTemplate = lFactory.createJaxbTemplateType();
        // The NIRCam template object is built with its own constructor, because it lives in
        // another package and this ObjectFactory does not create it.
        JaxbNircamImaging lImaging = new JaxbNircamImaging();
        lImaging.setModule(JaxbModuleType.A_1);
        lImaging.setTargetPlacement("CENTER");
        lTemplate.setNircamImaging(lImaging);
        lObs.setTemplate(lTemplate);
        JaxbSpecialRequirementsType lReqs = lFactory.createJaxbSpecialRequirementsType();
        // An empty simple requirement object is enough to make the NonInterruptible element
        // appear.
        lReqs.setNonInterruptible(lFactory.createJaxbSimpleSRType());
        JaxbSpecialRequirementsType.ParallelExcludePointing lExclude = new JaxbSpecialRequirementsType.ParallelExcludePointing();
        lExclude.getRegions().add("GALACTIC_PLANE");
        lReqs.setParallelExcludePointing(lExclude);
        lObs.setSpecialRequirements(lReqs);
        JaxbObservingWindowsContainerType lWindows = lFactory.createJaxbObservingWindowsContainerType();
        JaxbSolarPhaseWindow lPhase = lFactory.createJaxbSolarPhaseWindow();
        lPhase.setObject("JUPITER");
        lPhase.setAngle1("10");
        lWindows.getObservingWindowSpec().add(lPhase);
        lObs.setObservingWindowsContainer(lWindows);
        JaxbObservationGroupType lObsGroup = lFactory.createJaxbObservationGroupType();
        lObsGroup.getObservation().add(lObs);
        JaxbDataRequestsType lRequests = lFactory.createJaxbDataRequestsType();
        lRequests.getObservationGroup().add(lObsGroup);
        lProp.setDataRequests(lRequests);

        JaxbCycleMap lCycles = lFactory.createJaxbCycleMap();
        JaxbCycleType lCycle = lFactory.createJaxbCycleType();
        lCycle.setCycleNumber(4);
        lCycle.setStartDate("2025-07-01");
        lCycle.setActive(true);
        lCycles.getCycleInfo().add(lCycle);
        lProp.setCycles(lCycles);
        JaxbToolDataType lTool = lFactory.createJaxbToolDataType();
        JaxbToolValueType lValue = lFactory.createJaxbToolValueType();
        lValue.setName("expanded");
        lValue.setValue("true");
        lTool.getToolValue().add(lValue);
        lProp.setToolData(lTool);

        // The context is built for the whole package, so every type that ObjectFactory knows can
        // be marshalled.
        JAXBContext lContext = JAXBContext.newInstance("edu.belsavel.jwst.apt.jaxb", getClass().getClassLoader());
        String lXml = write(lContext, lSchema, lProp);

        Unmarshaller lUnmarshaller = lContext.createUnmarshaller();
        lUnmarshaller.setSchema(lSchema);
        // Returning false stops the unmarshal at the first validation event, so the document must
        // be valid for the test to continue.
        lUnmarshaller.setEventHandler(event -> false);
        JaxbJwstProposal lRead = (JaxbJwstProposal) lUnmarshaller.unmarshal(new StringReader(lXml));

        // A target group read back as the base target type would fail here, which checks that JAXB
        // picks the subtype on unmarshal.
        assertInstanceOf(JaxbTargetGroupType.class, lRead.getTargets().getTarget().get(1));
        JaxbObservationType lReadObs = lRead.getDataRequests().getObservationGroup().get(0).getObservation().get(0);
        assertEquals(JaxbModuleType.A_1, lReadObs.getTemplate().getNircamImaging().getModule());
        assertInstanceOf(JaxbSolarPhaseWindow.class, lReadObs.getObservingWindowsContainer().getObservingWindowSpec().get(0));
        // Compares text rather than objects. With formatted output, any lost or reordered field
        // shows up as a difference.
        assertEquals(lXml, write(lContext, lSchema, lRead));
    }

    /** Marshals with schema validation; any validation event fails the write. */
    private static String write(JAXBContext iContext, Schema iSchema, JaxbJwstProposal iProp) throws Exception {
        // Each call creates a new Marshaller, so the schema and handler settings apply only to
        // this write.
        Marshaller lMarshaller = iContext.createMarshaller();
        lMarshaller.setSchema(iSchema);
        lMarshaller.setEventHandler(event -> false);
        lMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        StringWriter lWriter = new StringWriter();
        lMarshaller.marshal(iProp, lWriter);
        return lWriter.toString();
    }
}
