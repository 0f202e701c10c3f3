package edu.belsavel.pcg.model;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the edu.belsavel.pcg.model package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: edu.belsavel.pcg.model
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PCGUserSpecifiedGuideStar }
     * 
     */
    public PCGUserSpecifiedGuideStar createPCGUserSpecifiedGuideStar() {
        // Each factory method returns a new, empty instance. Nothing is cached or shared between
        // calls, and no property is preset.
        return new PCGUserSpecifiedGuideStar();
    }

    /**
     * Create an instance of {@link PCGOrientTable }
     * 
     */
    public PCGOrientTable createPCGOrientTable() {
        // JAXB reads the @XmlRegistry methods to find the bound classes of this package. A model
        // class with no create method here may not be known to a context built from the package.
        return new PCGOrientTable();
    }

    /**
     * Create an instance of {@link PCGAngleRange }
     * 
     */
    public PCGAngleRange createPCGAngleRange() {
        return new PCGAngleRange();
    }

    /**
     * Create an instance of {@link PCGPositionAngleDataList }
     * 
     */
    public PCGPositionAngleDataList createPCGPositionAngleDataList() {
        // The list inside the returned object starts as null. getPositionAngleRange creates it on
        // first call, so callers never see null from that getter.
        return new PCGPositionAngleDataList();
    }

    /**
     * Create an instance of {@link PCGPointingList }
     * 
     */
    public PCGPointingList createPCGPointingList() {
        return new PCGPointingList();
    }

    /**
     * Create an instance of {@link PCGAbsoluteWindowList }
     * 
     */
    public PCGAbsoluteWindowList createPCGAbsoluteWindowList() {
        return new PCGAbsoluteWindowList();
    }

    /**
     * Create an instance of {@link PCGResult }
     * 
     */
    public PCGResult createPCGResult() {
        return new PCGResult();
    }

    /**
     * Create an instance of {@link PCGAngle }
     * 
     */
    public PCGAngle createPCGAngle() {
        // PCGAngle is shared by the min, nominal and max angle fields of PCGPositionAngleData.
        // Each field needs its own instance unless the same object is meant to appear in all
        // three.
        return new PCGAngle();
    }

    /**
     * Create an instance of {@link PCGProperty }
     * 
     */
    public PCGProperty createPCGProperty() {
        return new PCGProperty();
    }

    /**
     * Create an instance of {@link PCGDiagnostic }
     * 
     */
    public PCGDiagnostic createPCGDiagnostic() {
        return new PCGDiagnostic();
    }

    /**
     * Create an instance of {@link PCGTime }
     * 
     */
    public PCGTime createPCGTime() {
        // PCGTime is used by several PCGVisit fields, including execution-time, before and after,
        // and also by time-point in PCGPositionAngleData. Setters store the reference they are
        // given, so reusing one instance links those fields.
        return new PCGTime();
    }

    /**
     * Create an instance of {@link PCGCircularRegion }
     * 
     */
    public PCGCircularRegion createPCGCircularRegion() {
        return new PCGCircularRegion();
    }

    /**
     * Create an instance of {@link PCGInstrument }
     * 
     */
    public PCGInstrument createPCGInstrument() {
        return new PCGInstrument();
    }

    /**
     * Create an instance of {@link PCGWindow }
     * 
     */
    public PCGWindow createPCGWindow() {
        return new PCGWindow();
    }

    /**
     * Create an instance of {@link PCGParameters }
     * 
     */
    public PCGParameters createPCGParameters() {
        return new PCGParameters();
    }

    /**
     * Create an instance of {@link PCGPhase }
     * 
     */
    public PCGPhase createPCGPhase() {
        return new PCGPhase();
    }

    /**
     * Create an instance of {@link PCGAngleRangeList }
     * 
     */
    public PCGAngleRangeList createPCGAngleRangeList() {
        return new PCGAngleRangeList();
    }

    /**
     * Create an instance of {@link PCGPropertyList }
     * 
     */
    public PCGPropertyList createPCGPropertyList() {
        return new PCGPropertyList();
    }

    /**
     * Create an instance of {@link PCGWindowList }
     * 
     */
    public PCGWindowList createPCGWindowList() {
        return new PCGWindowList();
    }

    /**
     * Create an instance of {@link PCGStarList }
     * 
     */
    public PCGStarList createPCGStarList() {
        return new PCGStarList();
    }

    /**
     * Create an instance of {@link PCGLinkList }
     * 
     */
    public PCGLinkList createPCGLinkList() {
        return new PCGLinkList();
    }

    /**
     * Create an instance of {@link PCGDuration }
     * 
     */
    public PCGDuration createPCGDuration() {
        return new PCGDuration();
    }

    /**
     * Create an instance of {@link PCGPlanOrient }
     * 
     */
    public PCGPlanOrient createPCGPlanOrient() {
        return new PCGPlanOrient();
    }

    /**
     * Create an instance of {@link PCGVisitResult }
     * 
     */
    public PCGVisitResult createPCGVisitResult() {
        return new PCGVisitResult();
    }

    /**
     * Create an instance of {@link PCGDiagnosticList }
     * 
     */
    public PCGDiagnosticList createPCGDiagnosticList() {
        return new PCGDiagnosticList();
    }

    /**
     * Create an instance of {@link PCGPositionAngleData }
     * 
     */
    public PCGPositionAngleData createPCGPositionAngleData() {
        return new PCGPositionAngleData();
    }

    /**
     * Create an instance of {@link PCGStar }
     * 
     */
    public PCGStar createPCGStar() {
        return new PCGStar();
    }

    /**
     * Create an instance of {@link PCGVisitList }
     * 
     */
    public PCGVisitList createPCGVisitList() {
        return new PCGVisitList();
    }

    /**
     * Create an instance of {@link PCGAbsoluteWindow }
     * 
     */
    public PCGAbsoluteWindow createPCGAbsoluteWindow() {
        return new PCGAbsoluteWindow();
    }

    /**
     * Create an instance of {@link PCGVisitIDList }
     * 
     */
    public PCGVisitIDList createPCGVisitIDList() {
        return new PCGVisitIDList();
    }

    /**
     * Create an instance of {@link PCGVisit }
     * 
     */
    public PCGVisit createPCGVisit() {
        // Every property of a new PCGVisit is null. A property left null is omitted when
        // marshalled, because each element is optional.
        return new PCGVisit();
    }

    /**
     * Create an instance of {@link PCGPointing }
     * 
     */
    public PCGPointing createPCGPointing() {
        // Pointings are added through a PCGPointingList, which PCGVisit holds in its pointings
        // field.
        return new PCGPointing();
    }

    /**
     * Create an instance of {@link PCGVisitResultList }
     * 
     */
    public PCGVisitResultList createPCGVisitResultList() {
        return new PCGVisitResultList();
    }

    /**
     * Create an instance of {@link PCGLink }
     * 
     */
    public PCGLink createPCGLink() {
        return new PCGLink();
    }

    /**
     * Create an instance of {@link PCGMovingTarget }
     * 
     */
    public PCGMovingTarget createPCGMovingTarget() {
        return new PCGMovingTarget();
    }

}
