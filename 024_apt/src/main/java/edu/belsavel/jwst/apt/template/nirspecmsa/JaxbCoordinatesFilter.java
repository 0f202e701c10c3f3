/*
 * Binds the CoordinatesFilter XML type as four optional bounds, each a boxed Double that is read
 * from and written to its own attribute through field access rather than through the accessors.
 */
package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoordinatesFilter")
public class JaxbCoordinatesFilter {

    /**
     * A null bound means its attribute was absent. Nothing here checks that a minimum is below its
     * matching maximum, so callers must handle both null and reversed ranges themselves.
     */
    @XmlAttribute(name = "MinRA")
    protected Double minRA;
    @XmlAttribute(name = "MaxRA")
    protected Double maxRA;
    @XmlAttribute(name = "MinDec")
    protected Double minDec;
    @XmlAttribute(name = "MaxDec")
    protected Double maxDec;

    public Double getMinRA() {
        return minRA;
    }

    public void setMinRA(Double value) {
        this.minRA = value;
    }

    public Double getMaxRA() {
        return maxRA;
    }

    public void setMaxRA(Double value) {
        this.maxRA = value;
    }

    public Double getMinDec() {
        return minDec;
    }

    public void setMinDec(Double value) {
        this.minDec = value;
    }

    public Double getMaxDec() {
        return maxDec;
    }

    public void setMaxDec(Double value) {
        this.maxDec = value;
    }

}
