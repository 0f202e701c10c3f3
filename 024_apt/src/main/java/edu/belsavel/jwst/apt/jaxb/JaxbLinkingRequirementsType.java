/*
 * Holds the linking requirements of a JAXB-bound XML document: five repeatable child elements,
 * each read into its own list of requirement objects. The propOrder sequence fixes the order in
 * which the lists are written back out. There are no setters. Callers read or fill the lists
 * through the getters, which create an empty list on first use and then return that same list, so
 * edits go straight into this object.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
   name = "LinkingRequirementsType",
   propOrder = {
      "onHoldForLink",
      "groupWithinLink",
      "afterObservationLink",
      "orientFromLink",
      "sameOrientLink"
   })
public class JaxbLinkingRequirementsType {

    @XmlElement(name = "OnHoldForLink")
    protected List<JaxbOnHoldForLinkRequirementType> onHoldForLink;
    @XmlElement(name = "GroupWithinLink")
    protected List<JaxbGroupWithinLinkRequirementType> groupWithinLink;
    @XmlElement(name = "AfterObservationLink")
    protected List<JaxbAfterLinkRequirementType> afterObservationLink;
    @XmlElement(name = "OrientFromLink")
    protected List<JaxbOrientFromLinkRequirementType> orientFromLink;
    @XmlElement(name = "SameOrientLink")
    protected List<JaxbSameOrientRequirementType> sameOrientLink;

    public List<JaxbOnHoldForLinkRequirementType> getOnHoldForLink() {
        // When unmarshalling found no OnHoldForLink element, the field is null, and this turns it
        // into an empty list so callers can iterate without a null check; the other four getters
        // work the same way.
        if (onHoldForLink == null) {onHoldForLink = new ArrayList<>();}

        return this.onHoldForLink;
    }

    public List<JaxbGroupWithinLinkRequirementType> getGroupWithinLink() {
        if (groupWithinLink == null) {groupWithinLink = new ArrayList<>();}

        return this.groupWithinLink;
    }

    public List<JaxbAfterLinkRequirementType> getAfterObservationLink() {
        if (afterObservationLink == null) {afterObservationLink = new ArrayList<>();}

        return this.afterObservationLink;
    }

    public List<JaxbOrientFromLinkRequirementType> getOrientFromLink() {
        if (orientFromLink == null) {orientFromLink = new ArrayList<>();}

        return this.orientFromLink;
    }

    public List<JaxbSameOrientRequirementType> getSameOrientLink() {
        if (sameOrientLink == null) {sameOrientLink = new ArrayList<>();}

        return this.sameOrientLink;
    }

}
