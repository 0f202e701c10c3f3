package edu.belsavel.pcg;

import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;

import edu.belsavel.pcg.model.ObjectFactory;

/**
 * The port type of the constraint generator web service, as ConstraintGeneratorService returns it.
 * The program sends its requests through PcgNetworkClient and calls no operation of the port.
 */
@WebService(name = "ConstraintGenerator", targetNamespace = "http://pcg.belsavel.edu/")
@XmlSeeAlso({ObjectFactory.class})
public interface ConstraintGenerator {
}
