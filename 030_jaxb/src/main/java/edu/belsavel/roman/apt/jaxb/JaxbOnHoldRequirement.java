/*
 * Binds an OnHoldRequirement element whose only content is an optional Comment child, held as a
 * plain string that stays null when Comment is absent.
 */
package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OnHoldRequirement", propOrder = {
        "comment"
})
public class JaxbOnHoldRequirement {

    @XmlElement(name = "Comment")
    protected String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

}
