package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A statistic the MSA planner kept for a plan.
 * No reader or writer of the proposal fills it; it carries no values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatType")
public class JaxbStatType {
}
