/*
 * Holds a moving-target ephemeris for the JWST observation that is its parent. Names, level types,
 * specifications, windows, number and proposal id are read through that observation's
 * moving-target procedure, while step size, center, start, end, date obtained and the computed
 * positions are kept here. generateEphemeris copies the retriever's inputs, has the shared MOSS
 * client prepare a Percy script and compute positions, and stores them. initializeDomElement and
 * initializeFromDom write and read those positions as an "Ephemeris" child holding one
 * "MossPosition" element per point, and a Cosi constraint keeps the recorded ephemeris target
 * matched to the observation's target.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.moss.MossPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class JwstEphemerisContainer extends EphemerisContainer{
    
    private static final String XMLNAME = "JwstEphemerisContainer";
    private static final String jwstEphemerisTitle = "Moving Target Ephemeris Generation (For visualization in Aladin Only)";

    /**
     * Constructor
     */
    public JwstEphemerisContainer() {
        // The center list is limited to JWST and Earth before the null check, so a center applied
        // afterwards falls among these choices.
        setEphemerisCenterLegalValues(ImmutableList.of(EphemerisCenter.JWST, EphemerisCenter.EARTH));
        
        if (getEphemerisCenter() == null) {
            setDefaultEphemerisCenter();
        }
        
        // Finally, we call this to allow Cosi to finish constructing all of its fields and Cosi constraints.
        Cosi.completeInitialization(this, JwstEphemerisContainer.class);
    }
    
    public HelpInfo getHelpInfo() {
        return JwstHelpInfo.MOVING_TARG_VIS;
    }
    
    public EphemerisCenter getDefaultEphemerisCenter() {
        return EphemerisCenter.JWST;
    }
    
    public String getEphemerisTitle() {
        return jwstEphemerisTitle;
    }
    
    /**
     * The setters run first so that this container, passed to preparePercyFile and
     * generateJwstMossEphemeris, already carries the retriever's step size, target, dates and
     * center. The parent observation must exist and have a first visit, since its visit id goes
     * into the script.
     */
    public void generateEphemeris(EphemerisRetriever iRetriever) {
        setStepSize(iRetriever.getStepSizeInput());
        // Null when the observation's target is not a solar-system target.
        setEphemerisTarget(getTarget());
        setEphemerisStart(iRetriever.getEphemerisStartInput());
        setEphemerisEnd(iRetriever.getEphemerisEndInput());
        setEphemerisCenter(iRetriever.getEphemerisCenterInput());
        
            String lNewPercyScript = ProposalSpecification.fMossClient.preparePercyFile(getProposalId(),
                    getObservation().getFirstVisit().getVisitId(), this, false, false, MossClient.ChebyFormat.JWST, null);
            setDateObtained((new Date()).toString());
            List<MossPosition> lEphemeris = ProposalSpecification.fMossClient.generateJwstMossEphemeris(this,
                    lNewPercyScript, iRetriever.getEphemerisStartInput(), iRetriever.getEphemerisEndInput());
            setEphemeris(lEphemeris);
    }
    
    @Override
    public JwstSolarSystemTarget getTarget() {
        // True only when a parent observation exists, it has a target, and that target is a
        // SolarSystemTarget; a missing parent or target falls through to false and the method
        // returns null. The later cast assumes such targets are JwstSolarSystemTarget instances.
        boolean lTarget = (boolean)Optional.ofNullable(((JwstObservation)getObservation())).map(JwstObservation::getTarget).map(t -> t instanceof SolarSystemTarget).orElse(false);
        if (lTarget) {
            return (JwstSolarSystemTarget)((JwstObservation)getObservation()).getTarget();
        } else {
            return null;
        }
    }

    @Override
    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        List<MossPosition> lEphemeris = getEphemeris();
        
        // The attributes and the Ephemeris child are written only when at least one position
        // exists; with a null or empty ephemeris only what the superclass writes is kept.
        if (lEphemeris != null && !lEphemeris.isEmpty()) {
            String lStep = getStepSizeAsString();
            if (lStep != null && !lStep.isEmpty()) {
                iElement.setAttribute("StepSize", lStep);
            }

            String lCenter = getEphemCenter();
            if (lCenter != null && !lCenter.isEmpty()) {
                iElement.setAttribute("EphemerisCenter", lCenter);
            }
            
            String lDateObtained = getDateObtained();
            if (lDateObtained != null && !lDateObtained.isEmpty()) {
                iElement.setAttribute("DateObtained", lDateObtained);
            }
            
            Element lEphemElement = new Element("Ephemeris");
            
            for (MossPosition lMossPos : lEphemeris) {
                Element lMossPosElement = new Element("MossPosition");
                lMossPosElement.setAttribute("Date", lMossPos.getDate());
                // Ra and Dec are stored as decimal degrees through Double.toString, and read back
                // later as these same strings.
                lMossPosElement.setAttribute("Ra", Double.toString(lMossPos.getCoords().ra().inDegrees()));
                lMossPosElement.setAttribute("Dec", Double.toString(lMossPos.getCoords().dec().inDegrees()));
                lMossPosElement.setAttribute("Dist", lMossPos.getDist().toString());
                lEphemElement.addContent(lMossPosElement);
            }
            iElement.addContent(lEphemElement);
        }
    }
    
    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        
        // Each attribute is optional; an absent one leaves the current value, such as the center
        // chosen in the constructor.
        Attribute lStep = iElement.getAttribute("StepSize");
        if (lStep != null) {
            setStepSizeFromString(lStep.getValue());
        }
        
        Attribute lEphemerisCenter = iElement.getAttribute("EphemerisCenter");
        if (lEphemerisCenter != null) {
            setEphemerisCenterFromString(lEphemerisCenter.getValue());
        }
        
        Attribute lDateObtained = iElement.getAttribute("DateObtained");
        if (lDateObtained != null) {
            setDateObtained(lDateObtained.getValue());
        }
        
        Element lSubElement = iElement.getChild("Ephemeris");
        
        // With no Ephemeris child the stored positions are left as they are; an Ephemeris child
        // with no MossPosition entries sets an empty list.
        if (lSubElement != null) {
            List<Element> lChildren = lSubElement.getChildren("MossPosition");
            List<MossPosition> lEphemeris = new ArrayList<MossPosition>();
            for (Element lChild : lChildren) {
                String lDate = lChild.getAttributeValue("Date");
                String lRa = lChild.getAttributeValue("Ra");
                String lDec = lChild.getAttributeValue("Dec");
                // A missing or non-numeric Dist attribute makes Double.parseDouble throw, which
                // aborts the rest of the load.
                Double lDist = Double.parseDouble(lChild.getAttributeValue("Dist"));
                MossPosition lMossPos = new MossPosition(lDate, lRa, lDec, lDist);
                lEphemeris.add(lMossPos);
            }
            setEphemeris(lEphemeris);
        }
    }
    
    /**
     * Returns null when there is no parent, and throws ClassCastException when the parent is not a
     * JwstObservation.
     */
    private JwstObservation getObservation() {
        return (JwstObservation)getParent();
    }
    
    @Override
    public String getMossName() {
        // This getter and the ones after it read straight from the moving-target procedure, so
        // they need both a parent observation and a procedure on it.
        return getObservation().getMovingTargetProcedure().getMossName();
    }
    
    @Override
    public String getName() {
        return getObservation().getMovingTargetProcedure().getName();
    }
    
    @Override
    public String getLevel1Type() {
        return getObservation().getMovingTargetProcedure().getLevel1Type();
    }
    
    @Override
    public String getLevel2Type() {
        return getObservation().getMovingTargetProcedure().getLevel2Type();
    }
    
    @Override
    public String getLevel3Type() {
        return getObservation().getMovingTargetProcedure().getLevel3Type();
    }
    
    @Override
    public MovingTargetSpecification getLevel1Specification() {
        return getObservation().getMovingTargetProcedure().getLevel1Specification();
    }
    
    @Override
    public MovingTargetSpecification getLevel2Specification() {
        return getObservation().getMovingTargetProcedure().getLevel2Specification();
    }
    
    @Override
    public MovingTargetSpecification getLevel3Specification() {
        return getObservation().getMovingTargetProcedure().getLevel3Specification();
    }
    
    @Override
    public boolean getMossShowWindowsFlag() {
        return getObservation().getMovingTargetProcedure().getMossShowWindowsFlag();
    }
    
    /**
     * The planning dates and the step interval below come from this container's own settings, not
     * from the procedure.
     */
    public Date getMossPlanningBeginDate() {
        return getEphemerisStart();
    }
    
    public Date getMossPlanningEndDate() {
        return getEphemerisEnd();
    }
    
    @Override
    public String getDefaultStepInterval() {
        return getObservation().getMovingTargetProcedure().getDefaultStepInterval();
    }
    
    public String getMossStepInterval() {
        return getStepSizeAsString();
    }
    
    @Override
    public List<ObservingWindowSpec> getObservingWindowsList() {
        return getObservation().getMovingTargetProcedure().getObservingWindowsList();
    }
    
    @Override
    public Integer getNumber() {
        return getObservation().getMovingTargetProcedure().getNumber();
    }
    
    @Override
    public String getProposalId() {
        return getObservation().getMovingTargetProcedure().getProposalId();
    }
    
    @Override
    public List<MossTarget> getNonStdL2L3Targets() {
        return getObservation().getMovingTargetProcedure().getNonStdL2L3Targets();
    }
    
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        // The element is tagged with XMLNAME, the same name getTypeName returns.
        initializeDomElement(lElement);
        return lElement;
    }
    
    @Override
    public String getTypeName() {
        return XMLNAME;
    }
    
    @Override
    public String toString() {
            return "Ephemeris Container";
    }
    
    /**
     * Runs as a Cosi constraint. With an observation and a solar-system target, a missing
     * ephemeris target is first set to that target, so a first assignment never clears anything.
     * If a different target object is recorded, compared by identity rather than equals, clear()
     * is called. For example, if the recorded target is A and the observation switches to B,
     * clear() is called.
     */
    @CosiConstraint
    private void invalidateEphemeris() {
            if (getObservation() != null && getTarget() != null) {
                    if (getTarget() != null && getEphemerisTarget() == null) {
                            setEphemerisTarget(getTarget());
                    }
                    if (getTarget() != null && getEphemerisTarget() != null && getTarget() != getEphemerisTarget()) {
                    clear();
                }
        }
    }
    
    
}
