/*
 * Binds the FiltersType XML type, holding the repeated FilterConfig elements as a list that JAXB
 * fills directly through the field.
 */
package edu.belsavel.jwst.apt.template.nircamcoron;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FiltersType", propOrder = { "filterConfig" })
public class JaxbFiltersType {

	@XmlElement(name = "FilterConfig")
	protected List<JaxbFilterConfigType> filterConfig;

	public List<JaxbFilterConfigType> getFilterConfig() {
		// An absent list gives an empty list rather than null; items added to the returned list go
		// straight into this object.
		if (filterConfig == null) {
			this.filterConfig = new ArrayList<JaxbFilterConfigType>();
		}
		return filterConfig;
	}

}
