package edu.belsavel.roman.apt.obssum;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The registry of the observation summary binding: a JAXBContext built from this package learns its
 * types from these create methods. Each returns a new, empty instance.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }


    public JaxbObservationSummary createJaxbObservationSummary() {
        return new JaxbObservationSummary();
    }

    public JaxbDiagnostic createJaxbDiagnostic() {
        return new JaxbDiagnostic();
    }

    public JaxbFixedTarget createJaxbFixedTarget() {
        return new JaxbFixedTarget();
    }

    public JaxbProperMotion createJaxbProperMotion() {
        return new JaxbProperMotion();
    }

    public JaxbCoordinatesICRS createJaxbCoordinatesICRS() {
        return new JaxbCoordinatesICRS();
    }

    public JaxbRegionTarget createJaxbRegionTarget() {
        return new JaxbRegionTarget();
    }

    public JaxbPassPlan createJaxbPassPlan() {
        return new JaxbPassPlan();
    }

    public JaxbObservation createJaxbObservation() {
        return new JaxbObservation();
    }

    public JaxbAbsoluteOrient createJaxbAbsoluteOrient() {
        return new JaxbAbsoluteOrient();
    }

    public JaxbTimeWindow createJaxbTimeWindow() {
        return new JaxbTimeWindow();
    }

}
