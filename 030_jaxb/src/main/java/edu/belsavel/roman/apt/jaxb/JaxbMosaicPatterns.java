/*
 * Binds the MosaicPattern elements to a list that JAXB fills through the field and that callers
 * share through one getter.
 */
package edu.belsavel.roman.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The program's mosaic patterns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MosaicPatterns", propOrder = {
    "mosaicPattern"
})
public class JaxbMosaicPatterns {

    @XmlElement(name = "MosaicPattern")
    protected List<JaxbMosaicPattern> mosaicPattern;

    // Creates the list on first call, so it never returns null, and adding patterns to it is how
    // they are set.
    public List<JaxbMosaicPattern> getMosaicPattern() {
        if (mosaicPattern == null) {
            mosaicPattern = new ArrayList<>();
        }
        return this.mosaicPattern;
    }

}
