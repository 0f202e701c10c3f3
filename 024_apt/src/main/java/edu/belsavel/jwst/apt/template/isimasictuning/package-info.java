/**
 * Puts this package's XML elements, nested ones included, in the IsimAsicTuning namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/IsimAsicTuning", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.isimasictuning;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
