/*
 * Maps the container for an observation's window specifications: a repeatable ObservingWindowSpec
 * element plus three MOSS values kept as text. The list is typed to the base spec class, so it can
 * hold instances of whichever registered subclass each element declares. Elements are written in
 * propOrder sequence, specs first.
 */
package edu.belsavel.jwst.apt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
   name = "ObservingWindowsContainerType",
   propOrder = {
      "observingWindowSpec",
      "mossStartDate",
      "mossEndDate",
      "mossShowWindows"
   })
public class JaxbObservingWindowsContainerType {

    @XmlElement(name = "ObservingWindowSpec")
    protected List<JaxbObservingWindowSpecType> observingWindowSpec;
    @XmlElement(name = "MOSSStartDate")
    protected String mossStartDate;
    @XmlElement(name = "MOSSEndDate")
    protected String mossEndDate;
    @XmlElement(name = "MOSSShowWindows")
    protected String mossShowWindows;

    // Lazily created and returned by reference; there is no setter, so specs are added through
    // this list.
    public List<JaxbObservingWindowSpecType> getObservingWindowSpec() {
        if (observingWindowSpec == null) {
            observingWindowSpec = new ArrayList<>();
        }
        return this.observingWindowSpec;
    }

    // The MOSS dates are raw element text; no date parsing happens here, and a missing element
    // gives null.
    public String getMOSSStartDate() {
        return mossStartDate;
    }

    public void setMOSSStartDate(final String value) {
        this.mossStartDate = value;
    }

    public String getMOSSEndDate() {
        return mossEndDate;
    }

    public void setMOSSEndDate(final String value) {
        this.mossEndDate = value;
    }

    public String getMOSSShowWindows() {
        return mossShowWindows;
    }

    public void setMOSSShowWindows(final String value) {
        this.mossShowWindows = value;
    }

}
