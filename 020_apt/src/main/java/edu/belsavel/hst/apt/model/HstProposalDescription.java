/*
 * Keeps the proposal's observing description and moves it between XML, a plain properties-style
 * file and a wrapped listing. On load, the separate phase II question elements are merged into one
 * text, joined by fixed delimiter headings. On save, that merged text is written back as a single
 * ObservingDescription element. A file with several question elements therefore comes back as one
 * combined entry after a save and reload.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.view.BigTextFormBuilder;
import edu.belsavel.hst.apt.io.ExportListpro;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.utilities.StringUtils;

import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.jdom2.Element;

public class HstProposalDescription extends ProposalDescription implements PropertyChangeListener {

    public static final String PHASE2XMLNAME = "Phase2Questions";
    static {
        // The form for this type shows only the "Observing Description" field as a large text
        // area.
        FormFactory.registerFormBuilder(HstProposalDescription.class, new BigTextFormBuilder(new String[] { "Observing Description" }));
    }

    public HstProposalDescription() {
        this.fObservingDescription.setHelpInfo(HstPhase2HelpInfo.GENERAL_Observe);
        Cosi.completeInitialization(this, HstProposalDescription.class);
    }


    /**
     * The delegated constructor has already completed initialization; this runs
     * completeInitialization again after the DOM values are loaded.
     */
    public HstProposalDescription(Element iElement) {
        this();
        this.initializeFromDom(iElement);
        Cosi.completeInitialization(this, HstProposalDescription.class);
    }


    public void propFileWriter(FileWriter oPropFileWriter) {
        try {
            String lobsDescrip = getObservingDescription();

            // The heading line is always written, even when no description text follows it.
            oPropFileWriter.write("    Observing_Description:\n");
            if ((lobsDescrip != null) && (lobsDescrip.compareTo("") != 0)) {
                oPropFileWriter.write(lobsDescrip + "\n\n");
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Unlike propFileWriter, write failures here propagate to the caller.
     */
    public void listproFileWriter(ExportListpro iListproExporter) throws IOException {
        String lobsDescrip = getObservingDescription();


        iListproExporter.write("\n  Observations Description\n");
        iListproExporter.write("  ------------------------\n\n");

        if (lobsDescrip != null) {                               // if Observing Description
            writeListproQuestions(iListproExporter, lobsDescrip);
        }
    }


    private void writeListproQuestions(ExportListpro iListproExporter, String iQuestion) throws IOException {
        String lLine;

        // Text is wrapped at 79 columns, and each piece is indented five spaces, padded to 79
        // characters and ended with the platform line separator.
        Vector<String> lBroken = StringUtils.breakLine(iQuestion, 79);
        for (String lLine2 : lBroken) {
            lLine = lLine2;
            iListproExporter.write(String.format("     %-79s%n", lLine));
        }
    }


    /**
     * Headings placed between the merged question texts; toString returns the heading, so
     * appending a constant to a StringBuilder inserts the text.
     */
    public static enum ObsDescripDelimiter {
        REALTIME_JUST("\n\n-------- Realtime Justification --------\n\n"),
        CALIB_JUST("\n\n------ Calibration Justification -------\n\n"),
        ADDITIONAL_COMMENTS("\n\n--------- Additional Comments ----------\n\n");

        final String fString;

        ObsDescripDelimiter(String iString) {
            fString = iString;
        }

        @Override
        public String toString() {
            return fString;
        }

    }
    ;


    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);

        Element lPhase2Element = iElement.getChild(PHASE2XMLNAME);
        String iObservingDescription;
        if (lPhase2Element != null) {
            iObservingDescription = gatherObservingDescriptionElements(lPhase2Element);
            // An empty merge leaves whatever description the superclass loaded in place.
            if (iObservingDescription.length() > 0) {
                setObservingDescription(iObservingDescription.toString());
            }
        }
    }


    /**
     * Appends the four child texts in a fixed order, and the delimiter comes only before non-empty
     * optional parts; for example, ObservingDescription "A" with AdditionalComments "B" gives "A"
     * followed by the comments heading and "B". If ObservingDescription is missing, the result
     * begins with a delimiter.
     */
    protected String gatherObservingDescriptionElements(Element lPhase2Element) {

        StringBuilder lTextBuilder = new StringBuilder();
        Element lChildElement;

        lChildElement = lPhase2Element.getChild("ObservingDescription");
        if (lChildElement != null && !lChildElement.getText().isEmpty()) {
            lTextBuilder.append(lChildElement.getText());
        }

        lChildElement = lPhase2Element.getChild("RealtimeJustification");
        if (lChildElement != null && !lChildElement.getText().isEmpty()) {
            lTextBuilder.append(ObsDescripDelimiter.REALTIME_JUST);
            lTextBuilder.append(lChildElement.getText());
        }

        lChildElement = lPhase2Element.getChild("CalibrationJustification");
        if (lChildElement != null && !lChildElement.getText().isEmpty()) {
            lTextBuilder.append(ObsDescripDelimiter.CALIB_JUST);
            lTextBuilder.append(lChildElement.getText());
        }

        lChildElement = lPhase2Element.getChild("AdditionalComments");
        if (lChildElement != null && !lChildElement.getText().isEmpty()) {
            lTextBuilder.append(ObsDescripDelimiter.ADDITIONAL_COMMENTS);
            lTextBuilder.append(lChildElement.getText());
        }

        return lTextBuilder.toString();
    }


    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);

        String lText1;

        // The Phase2Questions element is always added, and it stays empty when there is no
        // description.
        Element lP2Element = new Element(PHASE2XMLNAME);

        if (this.getObservingDescription() != null) {
            lText1 = this.getObservingDescription().toString();
            lP2Element.addContent(new Element("ObservingDescription").setText(lText1));
        }
        iElement.addContent(lP2Element);
    }


    @Override
    public Element getDomElement() {
        // The root element is named "Questions", and its contents come from initializeDomElement.
        Element lElement = new Element("Questions");
        this.initializeDomElement(lElement);
        return lElement;
    }

}
