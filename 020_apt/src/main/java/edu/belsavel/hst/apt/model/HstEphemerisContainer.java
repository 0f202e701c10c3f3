/*
 * Holds the ephemeris of a moving target for one exposure. generateEphemeris copies the
 * retriever's step size, start, end and center inputs and the current target into this container.
 * It then asks the shared MOSS client for a Percy script and a list of positions, and stores the
 * list with the time it was obtained. initializeDomElement and initializeFromDom write and read
 * these settings and each position as XML attributes. Target details come through the parent
 * ExposureSpecification, and a Cosi constraint calls clear() once the exposure's target is no
 * longer the object the ephemeris was generated for.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.util.moss.MossPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class HstEphemerisContainer extends EphemerisContainer{
    
    private static final String XMLNAME = "HstEphemerisContainer";
    private static final String hstEphemerisTitle = "Moving Target Ephemeris Generation (required only for Aladin and BOT)";

    public HstEphemerisContainer() {
        // The legal centers are set first; a center is defaulted (to HUBBLE, per
        // getDefaultEphemerisCenter) only when none is set yet.
        setEphemerisCenterLegalValues(ImmutableList.of(EphemerisCenter.HUBBLE, EphemerisCenter.EARTH));
        if (getEphemerisCenter() == null) setDefaultEphemerisCenter();
        Cosi.completeInitialization(this, HstEphemerisContainer.class);
    }

    public EphemerisCenter getDefaultEphemerisCenter() {
        return EphemerisCenter.HUBBLE;
    }

    public String getEphemerisTitle() {
        return hstEphemerisTitle;
    }
    
    /**
     * The retriever's inputs are stored before the MOSS client is called, because the client
     * receives this container, whose getMossPlanningBeginDate, getMossPlanningEndDate and
     * getMossStepInterval return exactly these stored values.
     */
    public void generateEphemeris(EphemerisRetriever iRetriever) {
        List<MossPosition> lEphemeris;
        
        // User input stored at generation time
        setStepSize(iRetriever.getStepSizeInput());
        // Records which target object the ephemeris belongs to; invalidateEphemeris compares the
        // live target against it.
        setEphemerisTarget(getTarget());
        setEphemerisStart(iRetriever.getEphemerisStartInput());
        setEphemerisEnd(iRetriever.getEphemerisEndInput());
        setEphemerisCenter(iRetriever.getEphemerisCenterInput());
        
        String lNewPercyScript = ProposalSpecification.fMossClient.preparePercyFile(getProposalId(), null, this, false, false, MossClient.ChebyFormat.HST, null);
        // Set date now
        setDateObtained(new Date().toString());
        
        lEphemeris = ProposalSpecification.fMossClient.generateMossEphemeris(this, getProposalId(), lNewPercyScript);
        setEphemeris(lEphemeris);
    }   
    
    @Override
    public void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        List<MossPosition> lEphemeris = getEphemeris();
        
        // With a null or empty ephemeris only what the superclass writes is emitted, so the step,
        // center and date are not saved either.
        if (lEphemeris != null && !lEphemeris.isEmpty()) {
            //  Only set step size, etc, if there is an actual result yet
            String lStep = getStepSizeAsString();
            if (lStep != null && !lStep.isEmpty()) {           
                iElement.setAttribute("StepSize", lStep);
            }
            
            String lCenter = getEphemCenter();
            if (lCenter != null && !lCenter.isEmpty()) {
                iElement.setAttribute("EphemerisCenter",lCenter);
            }
            
            String lDateObtained = getDateObtained();
            if (lDateObtained != null && !lDateObtained.isEmpty())
                iElement.setAttribute("DateObtained", lDateObtained);
            
            // Serialize ephemeris
            Element lEphemElement = new Element("Ephemeris");
            // Each position becomes one MossPosition element, with RA and Dec written as decimal
            // degrees and Dist through its toString().
            for (MossPosition lMossPos : lEphemeris) {
                Element lMossPosElement = new Element("MossPosition");
                lMossPosElement.setAttribute("Date", lMossPos.getDate());
                lMossPosElement.setAttribute("Ra",  Double.toString(lMossPos.getCoords().ra().inDegrees()));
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
        
        // Each attribute is optional; a missing one leaves the current value in place.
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
        
        // From serialized, extract ephemeris
        Element lSubElement = iElement.getChild("Ephemeris");
        // Without an Ephemeris child the current list is kept, while an Ephemeris element with no
        // MossPosition children yields an empty list.
        if (lSubElement != null) {
            List<Element> lChildren = lSubElement.getChildren("MossPosition");
            List<MossPosition> lEphemeris = new ArrayList<MossPosition>();
            for (Element lChild : lChildren) {
                String lDate = lChild.getAttributeValue("Date");
                String lRa = lChild.getAttributeValue("Ra");
                String lDec = lChild.getAttributeValue("Dec");
                // A missing Dist attribute makes parseDouble throw NullPointerException, and
                // non-numeric text makes it throw NumberFormatException; RA and Dec are handed to
                // MossPosition as strings.
                Double lDist = Double.parseDouble(lChild.getAttributeValue("Dist"));
                MossPosition lMossPos = new MossPosition(lDate, lRa, lDec, lDist);
                lEphemeris.add(lMossPos);
            }
            setEphemeris(lEphemeris);
        }
    }

    @Override
    public Element getDomElement() {
        Element lElement = new Element(XMLNAME);
        initializeDomElement(lElement);
        return lElement;
    }

    public String getTypeName() {
        return XMLNAME;
    }
    
    // Tina target related methods
    
    private ExposureSpecification getExposureSpecification(){
        // Unchecked cast: a parent of another type throws ClassCastException, and a null parent
        // gives null.
        return (ExposureSpecification)getParent();
    }
    
    @Override
    public HstSolarSystemTarget getTarget() {
        // Returns null when the exposure's target is not an HstSolarSystemTarget, so callers must
        // check for null.
        Target lTarget = getExposureSpecification().getTarget();
        if (lTarget instanceof HstSolarSystemTarget)
            return (HstSolarSystemTarget) lTarget;
        return null;
    }
    
    
    /**
     * These accessors forward to the current solar-system target, except the planning dates and
     * step interval, which return this container's stored generation inputs.
     */
    public String getMossName() {return getTarget().getMossName();}
    public String getName() {return getTarget().getName();}
    public String getLevel1Type() {return getTarget().getLevel1Type();}
    @Override
    public String getLevel2Type() {return getTarget().getLevel2Type();}
    @Override
    public String getLevel3Type() {return getTarget().getLevel3Type();}
    public MovingTargetSpecification getLevel1Specification() {return getTarget().getLevel1Specification();}
    public MovingTargetSpecification getLevel2Specification() {return getTarget().getLevel2Specification();}
    public MovingTargetSpecification getLevel3Specification() {return getTarget().getLevel3Specification();}
    public boolean getMossShowWindowsFlag() {return getTarget().getMossShowWindowsFlag();}
    public Date getMossPlanningBeginDate() {return getEphemerisStart();}
    public Date getMossPlanningEndDate() {return getEphemerisEnd();}
    public String getDefaultStepInterval() {return getTarget().getDefaultStepInterval();}
    public List<ObservingWindowSpec> getObservingWindowsList() {return getTarget().getObservingWindowsList();}
    public Integer getNumber() {return getTarget().getNumber();}
    public String getProposalId() {return getTarget().getProposalId();}
    public String getMossStepInterval() {return getStepSizeAsString();}
    public List<MossTarget> getNonStdL2L3Targets() {return getTarget().getNonStdL2L3Targets();}
    
    /*
     * If the ephemeris parameters (based on the target) change, then invalidate our
     * existing ephemeris by resetting its parameters
     */
    @CosiConstraint
    private void invalidateEphemeris() {
        // The exposure is checked before getTarget(), since getTarget() dereferences it.
        if (getExposureSpecification() == null || getTarget() == null) return; 
        // The first time a target is seen it is adopted without clearing anything.
        if (getTarget() != null && getEphemerisTarget() == null) setEphemerisTarget(getTarget());
        // Reference comparison, so a different target object clears the ephemeris even if its
        // contents are the same.
        if (getTarget() != null && getEphemerisTarget() != null && getTarget() != getEphemerisTarget()) {
            clear();
        }
    }

}
