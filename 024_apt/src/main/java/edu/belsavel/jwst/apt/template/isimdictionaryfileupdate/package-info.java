/**
 * Places the elements of this package in the IsimDictionaryFileUpdate namespace; QUALIFIED makes
 * nested elements carry it too, not just the root.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/IsimDictionaryFileUpdate", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.isimdictionaryfileupdate;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
