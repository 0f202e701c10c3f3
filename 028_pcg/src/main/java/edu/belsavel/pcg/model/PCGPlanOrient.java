package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for PCGPlanOrient complex type. A plan orientation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCGPlanOrient")
public class PCGPlanOrient {
}
