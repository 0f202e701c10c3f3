/*
 * Gives fixed-target data the separate schema type name MsaCatalogTargetType, adding no fields to
 * JaxbFixedTargetType.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MsaCatalogTargetType")
public class JaxbMsaCatalogTargetType
    extends JaxbFixedTargetType {}
