/**
 * Puts this package's XML elements in one namespace, and requires child elements to carry that
 * namespace too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NircamEngineeringImaging", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nircamengineeringimaging;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
