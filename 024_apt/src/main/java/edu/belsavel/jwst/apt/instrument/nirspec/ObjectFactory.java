/*
 * Registry that JAXB consults to build the nirspec binding classes. Each create method only calls
 * a no-argument constructor and returns a fresh object.
 */
package edu.belsavel.jwst.apt.instrument.nirspec;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * The returned object's list stays null until getReferenceStar() first creates it.
     */
    public JaxbReferenceStarsType createJaxbReferenceStarsType() {
        return new JaxbReferenceStarsType();
    }

    public JaxbConfigurationType createJaxbConfigurationType() {
        return new JaxbConfigurationType();
    }

    public JaxbReferenceStarType createJaxbReferenceStarType() {
        return new JaxbReferenceStarType();
    }

    public JaxbPointingVerificationImageType createJaxbPointingVerificationImageType() {
        return new JaxbPointingVerificationImageType();
    }

    public JaxbGratingFilter createJaxbGratingFilter() {
        return new JaxbGratingFilter();
    }

}
