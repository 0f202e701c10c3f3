package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SurveyPlanStep complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SurveyPlanStep", propOrder = {
                                               "passPlan",
                                               "repeat",
                                               "afterDate",
                                               "beforeDate",
                                               "specialRequirements",
                                               "toolData"
})
public class JaxbSurveyPlanStep
{

    // Field access means JAXB reads and writes these fields directly and never calls the getters
    // or setters below. The propOrder list fixes the element order on output and must name every
    // element field, so adding, renaming or removing one here means updating propOrder too.
    @XmlElement(name = "PassPlan")
    protected String passPlan;
    // This is Integer rather than int, so a missing Repeat element stays null instead of reading
    // as zero.
    @XmlElement(name = "Repeat")
    protected Integer repeat;
    // Both date fields are kept as raw text. Nothing here parses them or checks that AfterDate
    // comes before BeforeDate.
    @XmlElement(name = "AfterDate")
    protected String afterDate;
    @XmlElement(name = "BeforeDate")
    protected String beforeDate;
    @XmlElement(name = "SpecialRequirements")
    protected JaxbSpecialRequirements specialRequirements;
    // This has the same element name as the nested list inside JaxbToolDataType, but here only one
    // ToolData element is held.
    @XmlElement(name = "ToolData")
    protected JaxbToolDataType toolData;
    // This is an attribute, so it is left out of propOrder and has no position among the elements.
    @XmlAttribute(name = "uid")
    protected String uid;

    /**
     * Gets the value of the passPlan property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPassPlan()
    {
        return passPlan;
    }

    /**
     * Sets the value of the passPlan property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPassPlan(String value)
    {
        this.passPlan = value;
    }

    /**
     * Gets the value of the repeat property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getRepeat()
    {
        return repeat;
    }

    /**
     * Sets the value of the repeat property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setRepeat(Integer value)
    {
        this.repeat = value;
    }

    /**
     * Gets the value of the afterDate property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAfterDate()
    {
        return afterDate;
    }

    /**
     * Sets the value of the afterDate property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAfterDate(String value)
    {
        this.afterDate = value;
    }

    /**
     * Gets the value of the beforeDate property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getBeforeDate()
    {
        return beforeDate;
    }

    /**
     * Sets the value of the beforeDate property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setBeforeDate(String value)
    {
        this.beforeDate = value;
    }

    /**
     * Gets the value of the specialRequirements property.
     *
     * @return possible object is {@link JaxbSpecialRequirements }
     *
     */
    public JaxbSpecialRequirements getSpecialRequirements()
    {
        return specialRequirements;
    }

    /**
     * Sets the value of the specialRequirements property.
     *
     * @param value allowed object is {@link JaxbSpecialRequirements }
     *
     */
    public void setSpecialRequirements(JaxbSpecialRequirements value)
    {
        this.specialRequirements = value;
    }

    /**
     * Gets the value of the toolData property.
     *
     * @return possible object is {@link JaxbToolDataType }
     *
     */
    public JaxbToolDataType getToolData()
    {
        return toolData;
    }

    /**
     * Sets the value of the toolData property.
     *
     * @param value allowed object is {@link JaxbToolDataType }
     *
     */
    public void setToolData(JaxbToolDataType value)
    {
        this.toolData = value;
    }

    /**
     * Gets the value of the uid property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUid()
    {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setUid(String value)
    {
        this.uid = value;
    }

}
