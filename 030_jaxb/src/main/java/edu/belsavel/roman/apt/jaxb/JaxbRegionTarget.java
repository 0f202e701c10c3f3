package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only the child elements. The XML attributes declared below have no order and
 * must not be added to it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RegionTarget", propOrder = {
    "equatorialCoordinates",
    "regionCoordinates",
    "referenceCoords"
})
public class JaxbRegionTarget {

    // Both coordinate lists hold the same type and are told apart only by their element names.
    // Moving an item from one list to the other changes which element it is written as.
    @XmlElement(name = "EquatorialCoordinates")
    protected List<JaxbEquatorialCoordinates> equatorialCoordinates;
    @XmlElement(name = "RegionCoordinates")
    protected List<JaxbEquatorialCoordinates> regionCoordinates;
    @XmlElement(name = "ReferenceCoords")
    protected String referenceCoords;
    // Attributes held in wrapper types are omitted from output when null and read back as null
    // when absent.
    @XmlAttribute(name = "Number")
    protected Integer number;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ArchiveName")
    protected String archiveName;
    @XmlAttribute(name = "Mosaic")
    protected String mosaic;
    @XmlAttribute(name = "Orient")
    protected String orient;
    // Parsed as xs:double. Nothing here attaches units to the tile dimensions or checks their
    // sign.
    @XmlAttribute(name = "TileWidth")
    protected Double tileWidth;
    @XmlAttribute(name = "TileHeight")
    protected Double tileHeight;
    @XmlAttribute(name = "Overlap")
    protected Double overlap;
    // Integer, unlike Orient, which is kept as a free string.
    @XmlAttribute(name = "TilingOrient")
    protected Integer tilingOrient;

    /**
     * Gets the value of the equatorialCoordinates property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the equatorialCoordinates property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEquatorialCoordinates().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbEquatorialCoordinates }
     *
     *
     */
    public List<JaxbEquatorialCoordinates> getEquatorialCoordinates() {
        // The list is created lazily, so this getter never returns null. The list is live, and an
        // empty list writes no EquatorialCoordinates elements.
        if (equatorialCoordinates == null) {
            equatorialCoordinates = new ArrayList<>();
        }
        return this.equatorialCoordinates;
    }

    /**
     * Gets the value of the regionCoordinates property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the regionCoordinates property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRegionCoordinates().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JaxbEquatorialCoordinates }
     *
     *
     */
    public List<JaxbEquatorialCoordinates> getRegionCoordinates() {
        // Same live-list rule. Because of propOrder, RegionCoordinates elements are always written
        // after all EquatorialCoordinates elements, whatever order items were added in.
        if (regionCoordinates == null) {
            regionCoordinates = new ArrayList<>();
        }
        return this.regionCoordinates;
    }

    /**
     * Gets the value of the referenceCoords property.
     *
     * @return possible object is {@link String }
     */
    public String getReferenceCoords() {
        return referenceCoords;
    }

    /**
     * Sets the value of the referenceCoords property.
     *
     * @param value allowed object is {@link String }
     */
    public void setReferenceCoords(String value) {
        this.referenceCoords = value;
    }

    /**
     * Gets the value of the number property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getNumber() {
        return number;
    }

    /**
     * Sets the value of the number property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setNumber(Integer value) {
        this.number = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the archiveName property.
     *
     * @return possible object is {@link String }
     */
    public String getArchiveName() {
        return archiveName;
    }

    /**
     * Sets the value of the archiveName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setArchiveName(String value) {
        this.archiveName = value;
    }

    /**
     * Gets the value of the mosaic property.
     *
     * @return possible object is {@link String }
     */
    public String getMosaic() {
        return mosaic;
    }

    /**
     * Sets the value of the mosaic property.
     *
     * @param value allowed object is {@link String }
     */
    public void setMosaic(String value) {
        this.mosaic = value;
    }

    /**
     * Gets the value of the orient property.
     *
     * @return possible object is {@link String }
     */
    public String getOrient() {
        return orient;
    }

    /**
     * Sets the value of the orient property.
     *
     * @param value allowed object is {@link String }
     */
    public void setOrient(String value) {
        this.orient = value;
    }

    /**
     * Gets the value of the tileWidth property.
     *
     * @return possible object is {@link Double }
     */
    public Double getTileWidth() {
        return tileWidth;
    }

    /**
     * Sets the value of the tileWidth property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setTileWidth(Double value) {
        this.tileWidth = value;
    }

    /**
     * Gets the value of the tileHeight property.
     *
     * @return possible object is {@link Double }
     */
    public Double getTileHeight() {
        return tileHeight;
    }

    /**
     * Sets the value of the tileHeight property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setTileHeight(Double value) {
        this.tileHeight = value;
    }

    /**
     * Gets the value of the overlap property.
     *
     * @return possible object is {@link Double }
     */
    public Double getOverlap() {
        return overlap;
    }

    /**
     * Sets the value of the overlap property.
     *
     * @param value allowed object is {@link Double }
     */
    public void setOverlap(Double value) {
        this.overlap = value;
    }

    /**
     * Gets the value of the tilingOrient property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getTilingOrient() {
        return tilingOrient;
    }

    /**
     * Sets the value of the tilingOrient property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setTilingOrient(Integer value) {
        this.tilingOrient = value;
    }

}
