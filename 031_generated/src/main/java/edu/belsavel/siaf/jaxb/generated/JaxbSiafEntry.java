package edu.belsavel.siaf.jaxb.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/** 
 * <p>Java class for SiafEntry complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SiafEntry", propOrder = {
        "instrName",
        "aperName",
        "useDate",
        "aperShape",
        "detName",
        "xDetSize",
        "yDetSize",
        "xDetRef",
        "yDetRef",
        "xSciSize",
        "ySciSize",
        "xSciRef",
        "ySciRef",
        "xSciScale",
        "ySciScale",
        "detSciYAngle",
        "detSciParity",
        "v3SciXAng",
        "v3SciYAng",
        "sci2IdlDegree",
        "sci2IdlCoefX",
        "sci2IdlCoefY",
        "idl2SciCoefX",
        "idl2SciCoefY",
        "xIdlVert",
        "yIdlVert",
        "v2Ref",
        "v3Ref",
        "v3IdlYAng",
        "vIdlParity",
        "comment"
})
public class JaxbSiafEntry {

    // With field access, the fields and not the getters are bound, so getter names do not affect
    // the XML. Renaming a field means updating propOrder, or the JAXB context cannot be built.
    @XmlElement(name = "InstrName", required = true)
    protected JaxbInstrumentName instrName;
    @XmlElement(name = "AperName", required = true)
    protected String aperName;
    // Written as an xsd:dateTime; the calendar keeps whatever time zone it was given.
    @XmlElement(name = "UseDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar useDate;
    // Only QUAD, POLY or CIRC can bind here.
    @XmlElement(name = "AperShape", required = true)
    protected JaxbSiafShape aperShape;
    @XmlElement(name = "DetName", required = true)
    protected String detName;
    // The int fields are not required and cannot be null. An absent element reads as 0,
    // indistinguishable from an explicit zero.
    @XmlElement(name = "XDetSize")
    protected int xDetSize;
    @XmlElement(name = "YDetSize")
    protected int yDetSize;
    // Stored as given; nothing here checks that the reference lies within the detector size.
    @XmlElement(name = "XDetRef")
    protected int xDetRef;
    @XmlElement(name = "YDetRef")
    protected int yDetRef;
    @XmlElement(name = "XSciSize")
    protected int xSciSize;
    @XmlElement(name = "YSciSize")
    protected int ySciSize;
    @XmlElement(name = "XSciRef")
    protected int xSciRef;
    @XmlElement(name = "YSciRef")
    protected int ySciRef;
    // Scale values default to 0.0 when absent, so dividing by them without a check can give
    // infinity.
    @XmlElement(name = "XSciScale")
    protected double xSciScale;
    @XmlElement(name = "YSciScale")
    protected double ySciScale;
    // Each angle carries its own units, so a reader must check getUnits() rather than assume one
    // unit.
    @XmlElement(name = "DetSciYAngle", required = true)
    protected JaxbAngle detSciYAngle;
    // Any int is accepted; no range is enforced here.
    @XmlElement(name = "DetSciParity")
    protected int detSciParity;
    @XmlElement(name = "V3SciXAng", required = true)
    protected JaxbAngle v3SciXAng;
    @XmlElement(name = "V3SciYAng", required = true)
    protected JaxbAngle v3SciYAng;
    // Stored apart from the coefficient lists; nothing here checks that the degree agrees with
    // their lengths.
    @XmlElement(name = "Sci2IdlDegree")
    protected int sci2IdlDegree;
    // The four coefficient arrays are separate objects, each with its own live list.
    @XmlElement(name = "Sci2IdlCoefX", required = true)
    protected JaxbDoubleArray sci2IdlCoefX;
    @XmlElement(name = "Sci2IdlCoefY", required = true)
    protected JaxbDoubleArray sci2IdlCoefY;
    @XmlElement(name = "Idl2SciCoefX", required = true)
    protected JaxbDoubleArray idl2SciCoefX;
    @XmlElement(name = "Idl2SciCoefY", required = true)
    protected JaxbDoubleArray idl2SciCoefY;
    // The x and y vertex lists are paired by index; nothing here checks that they have equal
    // lengths.
    @XmlElement(name = "XIdlVert", required = true)
    protected JaxbDoubleArray xIdlVert;
    @XmlElement(name = "YIdlVert", required = true)
    protected JaxbDoubleArray yIdlVert;
    @XmlElement(name = "V2Ref", required = true)
    protected JaxbAngle v2Ref;
    @XmlElement(name = "V3Ref", required = true)
    protected JaxbAngle v3Ref;
    @XmlElement(name = "V3IdlYAng", required = true)
    protected JaxbAngle v3IdlYAng;
    @XmlElement(name = "VIdlParity")
    protected int vIdlParity;
    // required is not enforced when reading unless a schema is set, so this and the other required
    // fields can still be null.
    @XmlElement(name = "Comment", required = true)
    protected String comment;

    /**
     * Gets the value of the instrName property.
     *
     * @return possible object is {@link JaxbInstrumentName }
     *
     */
    public JaxbInstrumentName getInstrName() {
        return instrName;
    }

    /**
     * Sets the value of the instrName property.
     *
     */
    public void setInstrName(JaxbInstrumentName value) {
        // Setters store the argument as is, null included; a null field is left out when
        // marshalling.
        this.instrName = value;
    }

    /**
     * Gets the value of the aperName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAperName() {
        return aperName;
    }

    /**
     * Sets the value of the aperName property.
     *
     */
    public void setAperName(String value) {
        this.aperName = value;
    }

    /**
     * Gets the value of the useDate property.
     *
     * @return possible object is {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getUseDate() {
        return useDate;
    }

    /**
     * Sets the value of the useDate property.
     *
     */
    public void setUseDate(XMLGregorianCalendar value) {
        this.useDate = value;
    }

    /**
     * Gets the value of the aperShape property.
     *
     * @return possible object is {@link JaxbSiafShape }
     *
     */
    public JaxbSiafShape getAperShape() {
        return aperShape;
    }

    /**
     * Sets the value of the aperShape property.
     *
     */
    public void setAperShape(JaxbSiafShape value) {
        this.aperShape = value;
    }

    /**
     * Gets the value of the detName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDetName() {
        return detName;
    }

    /**
     * Sets the value of the detName property.
     *
     */
    public void setDetName(String value) {
        this.detName = value;
    }

    /**
     * Gets the value of the xDetSize property.
     *
     */
    public int getXDetSize() {
        return xDetSize;
    }

    /**
     * Sets the value of the xDetSize property.
     *
     */
    public void setXDetSize(int value) {
        this.xDetSize = value;
    }

    /**
     * Gets the value of the yDetSize property.
     *
     */
    public int getYDetSize() {
        return yDetSize;
    }

    /**
     * Sets the value of the yDetSize property.
     *
     */
    public void setYDetSize(int value) {
        this.yDetSize = value;
    }

    /**
     * Gets the value of the xDetRef property.
     *
     */
    public int getXDetRef() {
        return xDetRef;
    }

    /**
     * Sets the value of the xDetRef property.
     *
     */
    public void setXDetRef(int value) {
        this.xDetRef = value;
    }

    /**
     * Gets the value of the yDetRef property.
     *
     */
    public int getYDetRef() {
        return yDetRef;
    }

    /**
     * Sets the value of the yDetRef property.
     *
     */
    public void setYDetRef(int value) {
        this.yDetRef = value;
    }

    /**
     * Gets the value of the xSciSize property.
     *
     */
    public int getXSciSize() {
        return xSciSize;
    }

    /**
     * Sets the value of the xSciSize property.
     *
     */
    public void setXSciSize(int value) {
        this.xSciSize = value;
    }

    /**
     * Gets the value of the ySciSize property.
     *
     */
    public int getYSciSize() {
        return ySciSize;
    }

    /**
     * Sets the value of the ySciSize property.
     *
     */
    public void setYSciSize(int value) {
        this.ySciSize = value;
    }

    /**
     * Gets the value of the xSciRef property.
     *
     */
    public int getXSciRef() {
        return xSciRef;
    }

    /**
     * Sets the value of the xSciRef property.
     *
     */
    public void setXSciRef(int value) {
        this.xSciRef = value;
    }

    /**
     * Gets the value of the ySciRef property.
     *
     */
    public int getYSciRef() {
        return ySciRef;
    }

    /**
     * Sets the value of the ySciRef property.
     *
     */
    public void setYSciRef(int value) {
        this.ySciRef = value;
    }

    /**
     * Gets the value of the xSciScale property.
     *
     */
    public double getXSciScale() {
        return xSciScale;
    }

    /**
     * Sets the value of the xSciScale property.
     *
     */
    public void setXSciScale(double value) {
        this.xSciScale = value;
    }

    /**
     * Gets the value of the ySciScale property.
     *
     */
    public double getYSciScale() {
        return ySciScale;
    }

    /**
     * Sets the value of the ySciScale property.
     *
     */
    public void setYSciScale(double value) {
        this.ySciScale = value;
    }

    /**
     * Gets the value of the detSciYAngle property.
     *
     * @return possible object is {@link JaxbAngle }
     *
     */
    public JaxbAngle getDetSciYAngle() {
        // Returns the stored object itself, not a copy; changing it changes this entry.
        return detSciYAngle;
    }

    /**
     * Sets the value of the detSciYAngle property.
     *
     */
    public void setDetSciYAngle(JaxbAngle value) {
        this.detSciYAngle = value;
    }

    /**
     * Gets the value of the detSciParity property.
     *
     */
    public int getDetSciParity() {
        return detSciParity;
    }

    /**
     * Sets the value of the detSciParity property.
     *
     */
    public void setDetSciParity(int value) {
        this.detSciParity = value;
    }

    /**
     * Gets the value of the v3SciXAng property.
     *
     * @return possible object is {@link JaxbAngle }
     *
     */
    public JaxbAngle getV3SciXAng() {
        return v3SciXAng;
    }

    /**
     * Sets the value of the v3SciXAng property.
     *
     */
    public void setV3SciXAng(JaxbAngle value) {
        this.v3SciXAng = value;
    }

    /**
     * Gets the value of the v3SciYAng property.
     *
     * @return possible object is {@link JaxbAngle }
     *
     */
    public JaxbAngle getV3SciYAng() {
        return v3SciYAng;
    }

    /**
     * Sets the value of the v3SciYAng property.
     *
     */
    public void setV3SciYAng(JaxbAngle value) {
        this.v3SciYAng = value;
    }

    /**
     * Gets the value of the sci2IdlDegree property.
     *
     */
    public int getSci2IdlDegree() {
        return sci2IdlDegree;
    }

    /**
     * Sets the value of the sci2IdlDegree property.
     *
     */
    public void setSci2IdlDegree(int value) {
        this.sci2IdlDegree = value;
    }

    /**
     * Gets the value of the sci2IdlCoefX property.
     *
     * @return possible object is {@link JaxbDoubleArray }
     *
     */
    public JaxbDoubleArray getSci2IdlCoefX() {
        // Returns the shared array, so edits through getElt() change this entry's coefficients.
        return sci2IdlCoefX;
    }

    /**
     * Sets the value of the sci2IdlCoefX property.
     *
     */
    public void setSci2IdlCoefX(JaxbDoubleArray value) {
        this.sci2IdlCoefX = value;
    }

    /**
     * Gets the value of the sci2IdlCoefY property.
     *
     * @return possible object is {@link JaxbDoubleArray }
     *
     */
    public JaxbDoubleArray getSci2IdlCoefY() {
        return sci2IdlCoefY;
    }

    /**
     * Sets the value of the sci2IdlCoefY property.
     *
     */
    public void setSci2IdlCoefY(JaxbDoubleArray value) {
        this.sci2IdlCoefY = value;
    }

    /**
     * Gets the value of the idl2SciCoefX property.
     *
     * @return possible object is {@link JaxbDoubleArray }
     *
     */
    public JaxbDoubleArray getIdl2SciCoefX() {
        return idl2SciCoefX;
    }

    /**
     * Sets the value of the idl2SciCoefX property.
     *
     */
    public void setIdl2SciCoefX(JaxbDoubleArray value) {
        this.idl2SciCoefX = value;
    }

    /**
     * Gets the value of the idl2SciCoefY property.
     *
     * @return possible object is {@link JaxbDoubleArray }
     *
     */
    public JaxbDoubleArray getIdl2SciCoefY() {
        return idl2SciCoefY;
    }

    /**
     * Sets the value of the idl2SciCoefY property.
     *
     */
    public void setIdl2SciCoefY(JaxbDoubleArray value) {
        this.idl2SciCoefY = value;
    }

    /**
     * Gets the value of the xIdlVert property.
     *
     * @return possible object is {@link JaxbDoubleArray }
     *
     */
    public JaxbDoubleArray getXIdlVert() {
        // May be null if the element was absent, even though it is declared required.
        return xIdlVert;
    }

    /**
     * Sets the value of the xIdlVert property.
     *
     */
    public void setXIdlVert(JaxbDoubleArray value) {
        this.xIdlVert = value;
    }

    /**
     * Gets the value of the yIdlVert property.
     *
     * @return possible object is {@link JaxbDoubleArray }
     *
     */
    public JaxbDoubleArray getYIdlVert() {
        return yIdlVert;
    }

    /**
     * Sets the value of the yIdlVert property.
     *
     */
    public void setYIdlVert(JaxbDoubleArray value) {
        this.yIdlVert = value;
    }

    /**
     * Gets the value of the v2Ref property.
     *
     * @return possible object is {@link JaxbAngle }
     *
     */
    public JaxbAngle getV2Ref() {
        return v2Ref;
    }

    /**
     * Sets the value of the v2Ref property.
     *
     */
    public void setV2Ref(JaxbAngle value) {
        this.v2Ref = value;
    }

    /**
     * Gets the value of the v3Ref property.
     *
     * @return possible object is {@link JaxbAngle }
     *
     */
    public JaxbAngle getV3Ref() {
        return v3Ref;
    }

    /**
     * Sets the value of the v3Ref property.
     *
     */
    public void setV3Ref(JaxbAngle value) {
        this.v3Ref = value;
    }

    /**
     * Gets the value of the v3IdlYAng property.
     *
     * @return possible object is {@link JaxbAngle }
     *
     */
    public JaxbAngle getV3IdlYAng() {
        return v3IdlYAng;
    }

    /**
     * Sets the value of the v3IdlYAng property.
     *
     */
    public void setV3IdlYAng(JaxbAngle value) {
        this.v3IdlYAng = value;
    }

    /**
     * Gets the value of the vIdlParity property.
     *
     */
    public int getVIdlParity() {
        return vIdlParity;
    }

    /**
     * Sets the value of the vIdlParity property.
     *
     */
    public void setVIdlParity(int value) {
        this.vIdlParity = value;
    }

    /**
     * Gets the value of the comment property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     *
     */
    public void setComment(String value) {
        this.comment = value;
    }

}
