package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SurveyPlan.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="SurveyPlan">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Links" type="LinkingRequirementsType" minOccurs="0"/>
 *         &lt;element ref="SurveyPlanStep" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="Comments" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SurveyPlan", propOrder = {
                                    "links",
                                    "surveyPlanStep",
                                    "comments"
})
public class JaxbSurveyPlan {

    // With FIELD access, JAXB binds fields directly. propOrder fixes the output order as Links,
    // then every SurveyPlanStep, then Comments, matching the schema sequence.
    @XmlElement(name = "Links")
    protected JaxbLinkingRequirementsType links;
    // Repeated SurveyPlanStep elements fill this list in document order, and marshalling writes
    // them back in list order. Null and empty both produce no steps.
    @XmlElement(name = "SurveyPlanStep")
    protected List<JaxbSurveyPlanStep> surveyPlanStep;
    // Null means no Comments element, and a null value is omitted on marshal.
    @XmlElement(name = "Comments")
    protected String comments;

    /**
     * Gets the value of the links property.
     * 
     * @return
     *             possible object is
     *             {@link JaxbLinkingRequirementsType }
     *             
     */
    public JaxbLinkingRequirementsType getLinks() {
        return links;
    }

    /**
     * Sets the value of the links property.
     * 
     * @param value
     *             allowed object is
     *             {@link JaxbLinkingRequirementsType }
     *             
     */
    public void setLinks(JaxbLinkingRequirementsType value) {
        this.links = value;
    }

    /**
     * Gets the value of the surveyPlanStep property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the surveyPlanStep property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getSurveyPlanStep().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link JaxbSurveyPlanStep }
     * 
     * 
     * @return
     *     The value of the surveyPlanStep property.
     */
    public List<JaxbSurveyPlanStep> getSurveyPlanStep() {
        // The list is created on first access, so this getter never returns null. There is no
        // setter; steps are added or removed through the returned live list.
        if (surveyPlanStep == null) {
            surveyPlanStep = new ArrayList<JaxbSurveyPlanStep>();
        }
        return this.surveyPlanStep;
    }

    /**
     * Gets the value of the comments property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComments() {
        return comments;
    }

    /**
     * Sets the value of the comments property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComments(String value) {
        this.comments = value;
    }

}
