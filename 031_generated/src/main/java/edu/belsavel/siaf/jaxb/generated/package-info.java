/**
 * Puts this package's types in this namespace, and qualifies local elements too.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/SIAF", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.siaf.jaxb.generated;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
