package edu.belsavel.roman.apt.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for WaveFrontControlFile complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WaveFrontControlFile", propOrder = { "waveFrontControlFileName" })
public class JaxbWaveFrontControlFile
{

    // This is the only element of this type. When it is null, no WaveFrontControlFileName element
    // is written and the type marshals as an empty element.
    @XmlElement(name = "WaveFrontControlFileName")
    protected String waveFrontControlFileName;

    /**
     * Gets the value of the waveFrontControlFileName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getWaveFrontControlFileName()
    {
        return waveFrontControlFileName;
    }

    /**
     * Sets the value of the waveFrontControlFileName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setWaveFrontControlFileName(String value)
    {
        // The name is stored as given, with no check that such a file exists.
        this.waveFrontControlFileName = value;
    }

}
