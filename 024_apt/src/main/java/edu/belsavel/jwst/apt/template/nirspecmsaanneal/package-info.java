/**
 * Puts every XML element mapped by this package's classes in one namespace, so read and written
 * XML must use that namespace.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSAAnneal", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.nirspecmsaanneal;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
