package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGUserSpecifiedGuideStar complex type. A guide star the user chose for a visit.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGUserSpecifiedGuideStar")
public class PCGUserSpecifiedGuideStar {
}
