/*
 * Binds the PrimarySubmissionType XML type: a PrimaryTac element followed by a PrimaryProposalId
 * element, both held as strings. Lombok provides the accessors.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>Java class for PrimarySubmissionType complex type.</p>
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrimarySubmissionType", propOrder = {
    "primaryTac",
    "primaryProposalId"
})
public class JaxbPrimarySubmissionType {

  // The propOrder fixes the output order as PrimaryTac and then PrimaryProposalId.
  @XmlElement(name = "PrimaryTac")
  protected String primaryTac;
  @XmlElement(name = "PrimaryProposalId")
  protected String primaryProposalId;

}
