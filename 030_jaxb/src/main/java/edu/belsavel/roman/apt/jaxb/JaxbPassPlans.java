/*
 * Binds the PassPlans container, which holds a list of PassPlan children followed by an optional
 * Comments string.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PassPlans", propOrder = {
        "passPlan",
        "comments"
})
public class JaxbPassPlans {

    @XmlElement(name = "PassPlan")
    protected List<JaxbPassPlan> passPlan;
    @XmlElement(name = "Comments")
    protected String comments;

    // Creates the list on the first call and returns that same list every time, so callers fill it
    // in place, since there is no setter for it.
    public List<JaxbPassPlan> getPassPlan() {
        if (passPlan == null) {
            passPlan = new ArrayList<>();
        }
        return this.passPlan;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }

}
