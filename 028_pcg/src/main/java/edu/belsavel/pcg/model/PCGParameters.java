package edu.belsavel.pcg.model;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The settings of a request to the constraint generator: the proposal and the scheduling window.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGParameters", propOrder = {"proposalID", "start", "end"})
public class PCGParameters {

    protected Integer proposalID;
    protected Date start;
    protected Date end;

    public void setProposalID(Integer value) {
        proposalID = value;
    }

    public void setStart(Date value) {
        start = value;
    }

    public void setEnd(Date value) {
        end = value;
    }
}
