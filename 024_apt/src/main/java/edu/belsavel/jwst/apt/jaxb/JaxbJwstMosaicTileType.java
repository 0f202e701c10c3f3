package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for JwstMosaicTileType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="JwstMosaicTileType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TileState" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *       &lt;attribute name="TileNumber" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JwstMosaicTileType", propOrder = {"tileState"})
public class JaxbJwstMosaicTileType {

    // TileState is required in the schema and kept as free text. No set of allowed values is
    // checked here, and setTileState accepts null.
    @XmlElement(name = "TileState", required = true)
    protected String tileState;
    // This is an Integer rather than an int, so an absent TileNumber stays null instead of reading
    // as 0. Unboxing getTileNumber without a null check throws NullPointerException. Nothing here
    // checks the range or uniqueness of tile numbers.
    @XmlAttribute(name = "TileNumber")
    protected Integer tileNumber;

    /**
     * Gets the value of the tileState property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTileState() {
        return tileState;
    }

    /**
     * Sets the value of the tileState property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTileState(String value) {
        this.tileState = value;
    }

    /**
     * Gets the value of the tileNumber property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getTileNumber() {
        return tileNumber;
    }

    /**
     * Sets the value of the tileNumber property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setTileNumber(Integer value) {
        this.tileNumber = value;
    }

}
