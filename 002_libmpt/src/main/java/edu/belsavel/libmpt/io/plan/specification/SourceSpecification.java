/*
 * Captures a source's id and its sky position in degrees as attributes that Jackson and JAXB can
 * serialize.
 */
package edu.belsavel.libmpt.io.plan.specification;

import com.fasterxml.jackson.annotation.JsonProperty;

import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.instrument.InstrumentModel;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "source")
public class SourceSpecification {

    @JsonProperty
	@XmlAttribute
    private int id;

	@JsonProperty
	@XmlAttribute
    private double ra;

	@JsonProperty
	@XmlAttribute
    private double dec;

    public SourceSpecification() {}

    SourceSpecification(Source iSource) {
    	assert iSource != null;

        this.id = iSource.getId();
        // A source without coordinates keeps ra and dec at 0.0, so it cannot be told apart from a
        // source at RA 0, Dec 0.
        if (iSource.getCoords() != null) {
            this.ra = iSource.getCoords().getCoords().ra().inDegrees();
            this.dec = iSource.getCoords().getCoords().dec().inDegrees();
        }
    }

    Source toSource(InstrumentModel iModel) {
    	return null;
    }

}
