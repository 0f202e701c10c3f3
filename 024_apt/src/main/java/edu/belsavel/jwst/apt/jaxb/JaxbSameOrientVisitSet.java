package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SameOrientVisitSet complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SameOrientVisitSet", propOrder = {
    "visitId"
})
public class JaxbSameOrientVisitSet {

    // Written as repeated VisitId elements with no wrapper. Order is kept and duplicate IDs are
    // not removed here.
    @XmlElement(name = "VisitId")
    protected List<String> visitId;

    /**
     * Gets the value of the visitId property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <code>set</code> method for the visitId property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getVisitId().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     * @return
     *         The value of the visitId property.
     */
    public List<String> getVisitId() {
        // Created on the first call. The field itself is returned, so adding to it changes what is
        // marshalled.
        if (visitId == null) {
            visitId = new ArrayList<String>();
        }
        return this.visitId;
    }

}
