/*
 * Holds one segment as three attributes: the ID, the status text and a withdraw flag. Status stays
 * a free string, so no list of allowed values is enforced here, and absent attributes leave their
 * fields null.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One segment: its identifier, its status name and whether it is withdrawn.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Segment")
public class JaxbSegment {

    @XmlAttribute(name = "ID")
    protected String id;
    @XmlAttribute(name = "Status")
    protected String status;
    @XmlAttribute(name = "Withdraw")
    protected Boolean withdraw;

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Returns a Boolean that is null when Withdraw is absent; unboxing that null into a boolean
     * throws.
     */
    public Boolean isWithdraw() {
        return withdraw;
    }

    public void setWithdraw(Boolean value) {
        this.withdraw = value;
    }

}
