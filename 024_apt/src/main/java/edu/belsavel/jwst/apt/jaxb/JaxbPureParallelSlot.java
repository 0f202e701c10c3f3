package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes these fields directly. The setters below are never
 * called during unmarshalling, so checks added to them would not run for parsed XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PureParallelSlot")
public class JaxbPureParallelSlot {

    /**
     * Every member is a boxed type, so null stands for an absent attribute. Null values are left
     * out when marshalled rather than written as zero or empty.
     */
    @XmlAttribute(name = "PointingSequenceNumber")
    protected Integer pointingSequenceNumber;
    /**
     * SlotID and VisitID are plain strings with no uniqueness rule in this class. Duplicates in a
     * JaxbPureParallelSlots list are kept as they are.
     */
    @XmlAttribute(name = "SlotID")
    protected String slotID;
    @XmlAttribute(name = "VisitID")
    protected String visitID;
    /**
     * RA, Dec, IdealX and IdealY are Float, which keeps about seven significant digits, so
     * 123.456789 reads back as 123.45679. V2, V3 and the bounds in JaxbPureParallelSlots use Double.
     */
    @XmlAttribute(name = "RA")
    protected Float ra;
    @XmlAttribute(name = "Dec")
    protected Float dec;
    @XmlAttribute(name = "V2")
    protected Double v2;
    @XmlAttribute(name = "V3")
    protected Double v3;
    @XmlAttribute(name = "IdealX")
    protected Float idealX;
    @XmlAttribute(name = "IdealY")
    protected Float idealY;
    /**
     * AperName is kept as the given text; nothing here checks it against a list of names.
     */
    @XmlAttribute(name = "AperName")
    protected String aperName;
    @XmlAttribute(name = "ExternalDur")
    protected Integer externalDur;
    @XmlAttribute(name = "DarkDur")
    protected Integer darkDur;
    @XmlAttribute(name = "ExpSpecIndex")
    protected Integer expSpecIndex;
    @XmlAttribute(name = "DitherIndex")
    protected Integer ditherIndex;
    @XmlAttribute(name = "MosaicIndex")
    protected Integer mosaicIndex;
    @XmlAttribute(name = "TargetIndex")
    protected Integer targetIndex;
    @XmlAttribute(name = "MaxDataRate")
    protected Float maxDataRate;

    /**
     * Gets the value of the pointingSequenceNumber property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getPointingSequenceNumber() {
        // Returns null when the attribute was absent. Unboxing straight into an int throws
        // NullPointerException.
        return pointingSequenceNumber;
    }

    /**
     * Sets the value of the pointingSequenceNumber property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setPointingSequenceNumber(Integer value) {
        this.pointingSequenceNumber = value;
    }

    /**
     * Gets the value of the slotID property.
     *
     * @return possible object is {@link String }
     */
    public String getSlotID() {
        return slotID;
    }

    /**
     * Sets the value of the slotID property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSlotID(String value) {
        this.slotID = value;
    }

    /**
     * Gets the value of the visitID property.
     *
     * @return possible object is {@link String }
     */
    public String getVisitID() {
        return visitID;
    }

    /**
     * Sets the value of the visitID property.
     *
     * @param value allowed object is {@link String }
     */
    public void setVisitID(String value) {
        this.visitID = value;
    }

    /**
     * Gets the value of the ra property.
     *
     * @return possible object is {@link Float }
     */
    public Float getRA() {
        // Comparing this with a Double bound widens it, so 0.1f becomes 0.10000000149011612, not
        // 0.1.
        return ra;
    }

    /**
     * Sets the value of the ra property.
     *
     * @param value allowed object is {@link Float }
     */
    public void setRA(Float value) {
        this.ra = value;
    }

    /**
     * Gets the value of the dec property.
     *
     * @return possible object is {@link Float }
     */
    public Float getDec() {
        return dec;
    }

    /**
     * Sets the value of the dec property.
     *
     * @param value allowed object is {@link Float }
     */
    public void setDec(Float value) {
        this.dec = value;
    }

    /**
     * Gets the value of the v2 property.
     *
     * @return possible object is {@link Float }
     */
    public Double getV2() {
        return v2;
    }

    /**
     * Sets the value of the v2 property.
     *
     * @param value allowed object is {@link Float }
     */
    public void setV2(Double value) {
        this.v2 = value;
    }

    /**
     * Gets the value of the v3 property.
     *
     * @return possible object is {@link Float }
     */
    public Double getV3() {
        return v3;
    }

    /**
     * Sets the value of the v3 property.
     *
     * @param value allowed object is {@link Float }
     */
    public void setV3(Double value) {
        this.v3 = value;
    }

    /**
     * Gets the value of the idealX property.
     *
     * @return possible object is {@link Float }
     */
    public Float getIdealX() {
        return idealX;
    }

    /**
     * Sets the value of the idealX property.
     *
     * @param value allowed object is {@link Float }
     */
    public void setIdealX(Float value) {
        this.idealX = value;
    }

    /**
     * Gets the value of the idealY property.
     *
     * @return possible object is {@link Float }
     */
    public Float getIdealY() {
        return idealY;
    }

    /**
     * Sets the value of the idealY property.
     *
     * @param value allowed object is {@link Float }
     */
    public void setIdealY(Float value) {
        this.idealY = value;
    }

    /**
     * Gets the value of the aperName property.
     *
     * @return possible object is {@link String }
     */
    public String getAperName() {
        return aperName;
    }

    /**
     * Sets the value of the aperName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setAperName(String value) {
        this.aperName = value;
    }

    /**
     * Gets the value of the externalDur property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getExternalDur() {
        return externalDur;
    }

    /**
     * Sets the value of the externalDur property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setExternalDur(Integer value) {
        this.externalDur = value;
    }

    /**
     * Gets the value of the darkDur property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getDarkDur() {
        return darkDur;
    }

    /**
     * Sets the value of the darkDur property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setDarkDur(Integer value) {
        this.darkDur = value;
    }

    /**
     * Gets the value of the expSpecIndex property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getExpSpecIndex() {
        return expSpecIndex;
    }

    /**
     * Sets the value of the expSpecIndex property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setExpSpecIndex(Integer value) {
        this.expSpecIndex = value;
    }

    /**
     * Gets the value of the ditherIndex property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getDitherIndex() {
        return ditherIndex;
    }

    /**
     * Sets the value of the ditherIndex property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setDitherIndex(Integer value) {
        this.ditherIndex = value;
    }

    public Integer getMosaicIndex() {
        return mosaicIndex;
    }

    public void setMosaicIndex(Integer value) {
        this.mosaicIndex = value;
    }

    public Integer getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(Integer value) {
        this.targetIndex = value;
    }

    public Float getMaxDataRate() {
        return maxDataRate;
    }

    public void setMaxDataRate(Float value) {
        this.maxDataRate = value;
    }

}
