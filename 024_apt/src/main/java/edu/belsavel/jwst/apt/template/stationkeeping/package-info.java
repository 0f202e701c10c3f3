/**
 * Child elements like StoredCommandSequenceID must carry this namespace too, or unmarshalling
 * leaves their fields null.
 */
@XmlSchema(namespace = "http://www.belsavel.edu/JWST/APT/Template/StationKeeping", elementFormDefault = XmlNsForm.QUALIFIED)
package edu.belsavel.jwst.apt.template.stationkeeping;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
