/*
 * Binds the ExecutionPlan elements to a list that JAXB fills through the field, and that callers
 * read and change through one getter.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The program's execution plans.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecutionPlans", propOrder = {
    "executionPlan"
})
public class JaxbExecutionPlans {

    @XmlElement(name = "ExecutionPlan")
    protected List<JaxbExecutionPlan> executionPlan;

    // Makes the list on first use, so the result is never null and adding to it adds plans.
    public List<JaxbExecutionPlan> getExecutionPlan() {
        if (executionPlan == null) {
            executionPlan = new ArrayList<>();
        }
        return this.executionPlan;
    }

}
