/*
 * Submission data used once a proposal is approved, naming its own XML element and diagnostic
 * justification element.
 */
package edu.belsavel.apt;

public class Phase2SubmissionData extends SubmissionData {
    public static final String XMLNAME = "Phase2SubmissionData";

    @Override
    public String getXMLTag() {
        return XMLNAME;
    }

    @Override
    public String getDiagnosticJustificationXMLTag() {
        return "Phase2DiagnosticJustification";
    }
}
