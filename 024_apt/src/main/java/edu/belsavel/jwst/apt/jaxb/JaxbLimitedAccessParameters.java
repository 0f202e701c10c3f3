package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The LimitedAccessParameters document element, holding the same entries as LimitedAccessParametersType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "LimitedAccessParameters")
public class JaxbLimitedAccessParameters extends JaxbLimitedAccessParametersType {
}
