/*
 * Base binding for an observing window specification, carrying only a Within attribute as text.
 */
package edu.belsavel.jwst.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObservingWindowSpecType")
@XmlSeeAlso({
   JaxbOrbitalLongitudeWindow.class,
   JaxbObservingWindowSpecWithCondition.class,
   JaxbOccultationWindow.class,
   JaxbEclipseWindow.class,
})
public class JaxbObservingWindowSpecType {

    @XmlAttribute(name = "Within")
    protected String within;

    public String getWithin() {
        return within;
    }

    public void setWithin(final String value) {
        this.within = value;
    }

}
