/*
 * Binds the LinkReq elements, the links between survey steps, to a list that JAXB fills through
 * the field.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The link requirements between survey steps.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LinkingRequirementsType", propOrder = {
    "linkReq"
})
public class JaxbLinkingRequirementsType {

    @XmlElement(name = "LinkReq")
    protected List<JaxbLinkRequirement> linkReq;

    // Never returns null: the list is made empty on first call, and edits to it are kept.
    public List<JaxbLinkRequirement> getLinkReq() {
        if (linkReq == null) {
            linkReq = new ArrayList<>();
        }
        return this.linkReq;
    }

}
