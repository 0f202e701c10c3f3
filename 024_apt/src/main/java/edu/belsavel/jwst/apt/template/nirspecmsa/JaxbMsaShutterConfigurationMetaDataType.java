package edu.belsavel.jwst.apt.template.nirspecmsa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The metadata of a shutter configuration the MSA planner made.
 * No reader or writer of the proposal fills it; it carries no values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MsaShutterConfigurationMetaDataType")
public class JaxbMsaShutterConfigurationMetaDataType {
}
