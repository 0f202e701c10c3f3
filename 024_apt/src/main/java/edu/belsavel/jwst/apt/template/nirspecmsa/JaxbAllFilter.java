package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A candidate set filter that passes every source; it carries no values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AllFilter")
public class JaxbAllFilter {
}
