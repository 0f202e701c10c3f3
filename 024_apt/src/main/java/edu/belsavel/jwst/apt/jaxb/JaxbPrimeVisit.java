package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlElement;

/**
 * <p>Java class for PrimeVisit complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrimeVisit")
public class JaxbPrimeVisit {

    /**
     * JAXB binds these fields directly, so the accessors are bypassed. The XML names come from the
     * annotations, so renaming a field leaves the attribute names unchanged.
     */
    @XmlAttribute(name = "VisitID")
    protected String visitID;
    /**
     * Numbers use wrapper types, so an absent attribute stays null rather than 0. Unboxing a
     * missing Program, Observation or Visit into an int throws a NullPointerException.
     */
    @XmlAttribute(name = "Program")
    protected Integer program;
    @XmlAttribute(name = "Observation")
    protected Integer observation;
    @XmlAttribute(name = "Visit")
    protected Integer visit;
    @XmlAttribute(name = "VisitStatus")
    protected String visitStatus;
    /**
     * Float keeps about seven significant digits, so a DataVolume of 123.456789 is read back as
     * 123.45679.
     */
    @XmlAttribute(name = "DataVolume")
    protected Float dataVolume;
    @XmlAttribute(name = "NumberOfScas")
    protected Integer numberOfScas;
    @XmlAttribute(name = "PrimeSI")
    protected String primeSI;
    @XmlAttribute(name = "ParallelSI")
    protected String parallelSI;
    @XmlAttribute(name = "TargetName")
    protected String targetName;
    /**
     * ra and dec are Float as well, so 150.1234567 is held as 150.12346, and the extra digits are
     * lost on a round trip through this class.
     */
    @XmlAttribute(name = "RA")
    protected Float ra;
    @XmlAttribute(name = "Dec")
    protected Float dec;
    @XmlElement(name = "SameOrientWith")
    protected JaxbSameOrientVisitSet sameOrientWith;
    @XmlAttribute(name = "SchedulingDuration")
    protected Integer schedulingDuration;
    @XmlAttribute(name = "SlewDuration")
    protected Integer slewDuration;
    @XmlAttribute(name = "SerialSI")
    protected String serialSI;

    /**
     * Gets the value of the visitID property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVisitID() {
        // VisitID is a plain string, and nothing in this class checks it against the Program,
        // Observation and Visit numbers.
        return visitID;
    }

    /**
     * Sets the value of the visitID property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVisitID(String value) {
        this.visitID = value;
    }

    /**
     * Gets the value of the program property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getProgram() {
        return program;
    }

    /**
     * Sets the value of the program property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setProgram(Integer value) {
        this.program = value;
    }

    /**
     * Gets the value of the observation property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getObservation() {
        return observation;
    }

    /**
     * Sets the value of the observation property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setObservation(Integer value) {
        this.observation = value;
    }

    /**
     * Gets the value of the visit property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getVisit() {
        return visit;
    }

    /**
     * Sets the value of the visit property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setVisit(Integer value) {
        this.visit = value;
    }

    /**
     * Gets the value of the visitStatus property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVisitStatus() {
        return visitStatus;
    }

    /**
     * Sets the value of the visitStatus property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVisitStatus(String value) {
        this.visitStatus = value;
    }

    /**
     * Gets the value of the dataVolume property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getDataVolume() {
        // Returns null, not 0, when DataVolume was absent.
        return dataVolume;
    }

    /**
     * Sets the value of the dataVolume property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setDataVolume(Float value) {
        this.dataVolume = value;
    }

    /**
     * Gets the value of the numberOfScas property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getNumberOfScas() {
        return numberOfScas;
    }

    /**
     * Sets the value of the numberOfScas property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setNumberOfScas(Integer value) {
        this.numberOfScas = value;
    }

    /**
     * Gets the value of the primeSI property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPrimeSI() {
        return primeSI;
    }

    /**
     * Sets the value of the primeSI property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPrimeSI(String value) {
        this.primeSI = value;
    }

    /**
     * Gets the value of the parallelSI property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getParallelSI() {
        return parallelSI;
    }

    /**
     * Sets the value of the parallelSI property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setParallelSI(String value) {
        this.parallelSI = value;
    }

    /**
     * Gets the value of the targetName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTargetName() {
        return targetName;
    }

    /**
     * Sets the value of the targetName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTargetName(String value) {
        this.targetName = value;
    }

    /**
     * Gets the value of the ra property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getRA() {
        // getRA and setRA need not match the field name ra, because JAXB ignores accessor names
        // under FIELD access. Renaming them affects only Java callers.
        return ra;
    }

    /**
     * Sets the value of the ra property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setRA(Float value) {
        this.ra = value;
    }

    /**
     * Gets the value of the dec property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getDec() {
        return dec;
    }

    /**
     * Sets the value of the dec property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setDec(Float value) {
        this.dec = value;
    }

    public JaxbSameOrientVisitSet getSameOrientWith() {
        return sameOrientWith;
    }

    public void setSameOrientWith(JaxbSameOrientVisitSet value) {
        this.sameOrientWith = value;
    }

    public Integer getSchedulingDuration() {
        return schedulingDuration;
    }

    public void setSchedulingDuration(Integer value) {
        this.schedulingDuration = value;
    }

    public Integer getSlewDuration() {
        return slewDuration;
    }

    public void setSlewDuration(Integer value) {
        this.slewDuration = value;
    }

    public String getSerialSI() {
        return serialSI;
    }

    public void setSerialSI(String value) {
        this.serialSI = value;
    }

}
