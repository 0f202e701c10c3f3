/**
 * Puts this package's JAXB elements in the RealtimeCommanding template namespace, with local
 * elements qualified too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/RealtimeCommanding", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.realtimecommanding;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
