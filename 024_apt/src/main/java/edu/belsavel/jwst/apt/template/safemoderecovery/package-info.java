/**
 * QUALIFIED makes child elements like TempKelvin carry this package's namespace, not just the
 * root.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/SafeModeRecovery", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.safemoderecovery;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
