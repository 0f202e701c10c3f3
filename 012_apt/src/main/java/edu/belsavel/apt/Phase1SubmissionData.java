/*
 * Submission data used while a proposal is not approved, naming its XML element and diagnostic
 * justification element.
 */
package edu.belsavel.apt;

public class Phase1SubmissionData extends SubmissionData {
    public static final String XMLNAME = "SubmissionData";

    @Override
    public String getXMLTag() {
        return XMLNAME;
    }

    @Override
    public String getDiagnosticJustificationXMLTag() {
        return "DiagnosticJustification";
    }
}
