/*
 * Wraps the per-visit status entries, one VisitStatus element each, which JAXB reads into and
 * writes from a single list in document order.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The saved status of each visit, one VisitStatus element per visit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VisitStatusMap", propOrder = {
    "visitStatus"
})
public class JaxbVisitStatusMap {

    @XmlElement(name = "VisitStatus")
    protected List<JaxbVisitStatusType> visitStatus;

    // Creates the list on first call and returns that live list, so callers add entries to it
    // directly, since there is no setter.
    public List<JaxbVisitStatusType> getVisitStatus() {
        if (visitStatus == null) {
            visitStatus = new ArrayList<>();
        }
        return this.visitStatus;
    }

}
