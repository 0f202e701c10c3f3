/**
 * Puts this package's XML elements in one namespace, with local element names qualified by it.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscControlOnly", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.wfsccontrolonly;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
