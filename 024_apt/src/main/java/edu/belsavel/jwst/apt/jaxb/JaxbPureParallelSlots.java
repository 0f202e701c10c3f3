package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output order: all PrimeVisit elements, then all PureParallelSlotGroup, then
 * all PureParallelSlot. Adding an element field without listing it here makes JAXBContext creation
 * fail. Attributes are not listed because XML attributes have no order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PureParallelSlots", propOrder = {
        "primeVisit",
        "pureParallelSlotGroup",
        "pureParallelSlot"
})
public class JaxbPureParallelSlots {

    // The three lists stay null until read or unmarshalled. A null list and an empty list both
    // marshal to no elements.
    @XmlElement(name = "PrimeVisit")
    protected List<JaxbPrimeVisit> primeVisit;
    @XmlElement(name = "PureParallelSlotGroup")
    protected List<JaxbPureParallelSlotGroup> pureParallelSlotGroup;
    @XmlElement(name = "PureParallelSlot")
    protected List<JaxbPureParallelSlot> pureParallelSlot;
    // Instrument1 and Instrument2 are free text; nothing checks them against each other or against
    // a fixed set.
    @XmlAttribute(name = "Instrument1")
    protected String instrument1;
    @XmlAttribute(name = "Instrument2")
    protected String instrument2;
    // Each bound is a separate optional Double. This class neither requires them in pairs nor
    // compares a minimum with its maximum, so a null MinRA with a set MaxRA is kept as is.
    @XmlAttribute(name = "MinRA")
    protected Double minRA;
    @XmlAttribute(name = "MaxRA")
    protected Double maxRA;
    @XmlAttribute(name = "MinDec")
    protected Double minDec;
    @XmlAttribute(name = "MaxDec")
    protected Double maxDec;
    @XmlAttribute(name = "MinLat")
    protected Double minLat;
    @XmlAttribute(name = "MaxLat")
    protected Double maxLat;
    // MinDur and MaxDur are Integer, the same type as ExternalDur and DarkDur on each
    // JaxbPureParallelSlot, and are null when the attribute was absent.
    @XmlAttribute(name = "MinDur")
    protected Integer minDur;
    @XmlAttribute(name = "MaxDur")
    protected Integer maxDur;

    /**
     * Gets the value of the primeVisit property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the primeVisit property.
     *
     * <p>For example, to add a new item, do as follows: <pre> getPrimeVisit().add(newItem); </pre>
     *
     * <p>Objects of the following type(s) are allowed in the list {@link JaxbPrimeVisit }
     */
    public List<JaxbPrimeVisit> getPrimeVisit() {
        // The list is created on first call, so this getter never returns null. The caller gets
        // the live list, and changes to it are what gets marshalled.
        if (primeVisit == null) {
            primeVisit = new ArrayList<JaxbPrimeVisit>();
        }
        return this.primeVisit;
    }

    /**
     * Gets the value of the pureParallelSlotGroup property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the pureParallelSlotGroup property.
     *
     * <p>For example, to add a new item, do as follows: <pre> getPureParallelSlotGroup().add(newItem); </pre>
     *
     * <p>Objects of the following type(s) are allowed in the list {@link JaxbPureParallelSlotGroup }
     */
    public List<JaxbPureParallelSlotGroup> getPureParallelSlotGroup() {
        // Calling the getter on a fresh object is enough to create an empty list, which still
        // marshals to nothing.
        if (pureParallelSlotGroup == null) {
            pureParallelSlotGroup = new ArrayList<JaxbPureParallelSlotGroup>();
        }
        return this.pureParallelSlotGroup;
    }

    /**
     * Gets the value of the pureParallelSlot property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
     * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the pureParallelSlot property.
     *
     * <p>For example, to add a new item, do as follows: <pre> getPureParallelSlot().add(newItem); </pre>
     *
     * <p>Objects of the following type(s) are allowed in the list {@link JaxbPureParallelSlot }
     */
    public List<JaxbPureParallelSlot> getPureParallelSlot() {
        if (pureParallelSlot == null) {
            pureParallelSlot = new ArrayList<JaxbPureParallelSlot>();
        }
        return this.pureParallelSlot;
    }

    /**
     * Gets the value of the instrument1 property.
     *
     * @return possible object is {@link String }
     */
    public String getInstrument1() {
        return instrument1;
    }

    /**
     * Sets the value of the instrument1 property.
     *
     * @param value allowed object is {@link String }
     */
    public void setInstrument1(String value) {
        this.instrument1 = value;
    }

    /**
     * Gets the value of the instrument2 property.
     *
     * @return possible object is {@link String }
     */
    public String getInstrument2() {
        return instrument2;
    }

    /**
     * Sets the value of the instrument2 property.
     *
     * @param value allowed object is {@link String }
     */
    public void setInstrument2(String value) {
        this.instrument2 = value;
    }

    /**
     * Gets the value of the minRA property.
     *
     * @return possible object is {@link Double }
     */
    public Double getMinRA() {
        // May return null; unboxing into a double without a check throws NullPointerException.
        return minRA;
    }

    /**
     * Sets the value of the minRA property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setMinRA(Double value) {
        this.minRA = value;
    }

    /**
     * Gets the value of the maxRA property.
     *
     * @return possible object is {@link Double }
     */
    public Double getMaxRA() {
        return maxRA;
    }

    /**
     * Sets the value of the maxRA property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setMaxRA(Double value) {
        this.maxRA = value;
    }

    /**
     * Gets the value of the minDec property.
     *
     * @return possible object is {@link Double }
     */
    public Double getMinDec() {
        return minDec;
    }

    /**
     * Sets the value of the minDec property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setMinDec(Double value) {
        this.minDec = value;
    }

    /**
     * Gets the value of the maxDec property.
     *
     * @return possible object is {@link Double }
     */
    public Double getMaxDec() {
        return maxDec;
    }

    /**
     * Sets the value of the maxDec property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setMaxDec(Double value) {
        this.maxDec = value;
    }

    /**
     * Gets the value of the minLat property.
     *
     * @return possible object is {@link Double }
     */
    public Double getMinLat() {
        return minLat;
    }

    /**
     * Sets the value of the minLat property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setMinLat(Double value) {
        this.minLat = value;
    }

    /**
     * Gets the value of the maxLat property.
     *
     * @return possible object is {@link Double }
     */
    public Double getMaxLat() {
        return maxLat;
    }

    /**
     * Sets the value of the maxLat property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setMaxLat(Double value) {
        this.maxLat = value;
    }

    /**
     * Gets the value of the minDur property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getMinDur() {
        return minDur;
    }

    /**
     * Sets the value of the minDur property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setMinDur(Integer value) {
        this.minDur = value;
    }

    /**
     * Gets the value of the maxDur property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getMaxDur() {
        return maxDur;
    }

    /**
     * Sets the value of the maxDur property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setMaxDur(Integer value) {
        this.maxDur = value;
    }

}
