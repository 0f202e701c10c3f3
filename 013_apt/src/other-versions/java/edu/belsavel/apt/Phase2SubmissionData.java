/*
 * Supplies the two names the base class needs for Phase 2 data: the root element
 * "Phase2SubmissionData" and the justification key "Phase2DiagnosticJustification", used in the
 * ToolData store and as an XML child.
 */
package edu.belsavel.apt;

import edu.belsavel.util.jdombinding.JdomBinding;

import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder =
        {
                "notificationaddress"
                }
        )
public class Phase2SubmissionData extends SubmissionData implements JdomBinding
{
    /* XML Tag */
    public static final String XMLNAME = "Phase2SubmissionData";
    
    @Override
    public String getXMLTag()
    {
        return XMLNAME;
    }
    
    public String getDiagnosticJustificationXMLTag()
    {
        return "Phase2DiagnosticJustification";
    }
    
    
}
