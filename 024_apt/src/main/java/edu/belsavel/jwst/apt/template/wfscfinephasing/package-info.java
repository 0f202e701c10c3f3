/**
 * Puts every JAXB-mapped element in this package into one XML namespace, qualifying nested child
 * elements as well.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscFinePhasing", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.wfscfinephasing;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
