package edu.belsavel.apt.controller.hst;

import com.google.common.collect.ImmutableList;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.aladin.controller.AladinFovVisualizer;
import edu.belsavel.apt.controller.FixedTargetAdapter;
import edu.belsavel.apt.controller.MovingTargetAdapter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.EphemerisRetriever;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposure;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinExposureGroup;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.PatternOffset;
import edu.belsavel.fov.model.VoTableContainer;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.msa.model.MsaPointInfo;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.util.OneToOneMap;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.CompositeAperture;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
  * HstExpCopyAdapter specifies the AladinExposureCopy to Aladin communication
  * for HST.
  */
public class HstExpCopyAdapter {

    //The static Strings below describe values of keys for the temporary tool data
    // of exposure copies.  The String below will be put in an exposure copy's temporary
    // tool data with a value that will be a Hashtable describing
    // the expected BOT coverage for that exposure copy.
    public static String BOT_TOOL_DATA = "BOT_TOOL_DATA";
    
    protected static final double SHUTTER_WIDTH = 0.2484375;
    protected static final double BAND_MIN = -106.782;
    protected static final double BAND_MAX = 106.782;

    // A mapping from aperture SIAF names to the SIAF names of their parallel apertures.
    private static final Map<String, String> parallelApertureMap;
    
    static {
        Map<String, String> lParaAperMap = new HashMap<String, String>();
        
        // For the moment explicitly list all options
        lParaAperMap.put ("LFBOA", "LAPTFPSAOF");
        lParaAperMap.put ("LFPSA", "LAPTFBOAOF");
        lParaAperMap.put ("LNBOA", "LAPTNPSAOF");
        lParaAperMap.put ("LNPSA", "LAPTNBOAOF");
        
        lParaAperMap.put ("LFBOAA", "LAPTFPSAFA");
        lParaAperMap.put ("LFPSAA", "LAPTFBOAFA");
        lParaAperMap.put ("LNBOAA", "LAPTNPSAFA");
        lParaAperMap.put ("LNPSAA", "LAPTNBOAFA");

        lParaAperMap.put ("LFBOAB", "LAPTFPSAFB");
        lParaAperMap.put ("LFPSAB", "LAPTFBOAFB");
        lParaAperMap.put ("LNBOAB", "LAPTNPSAFB");
        lParaAperMap.put ("LNPSAB", "LAPTNBOAFB");


        // Pairs for G140LP positioning
        lParaAperMap.put ("LFPSA1", "LAPTFBOAF1");
        lParaAperMap.put ("LFBOA1", "LAPTFPSAF1");
        
        lParaAperMap.put ("LFPSA2", "LAPTFBOAF2");
        lParaAperMap.put ("LFBOA2", "LAPTFPSAF2");
        
        lParaAperMap.put ("LFPSA3", "LAPTFBOAF3");
        lParaAperMap.put ("LFBOA3", "LAPTFPSAF3");
        
        lParaAperMap.put ("LFPSA4", "LAPTFBOAF4");
        lParaAperMap.put ("LFBOA4", "LAPTFPSAF4");
        
        lParaAperMap.put ("LFPSA5", "LAPTFBOAF5");
        lParaAperMap.put ("LFBOA5", "LAPTFPSAF5");
        
        lParaAperMap.put ("LFPSA6", "LAPTFBOAF6");
        lParaAperMap.put ("LFBOA6", "LAPTFPSAF6");
        
        lParaAperMap.put ("LFPSA7", "LAPTFBOAF7");
        lParaAperMap.put ("LFBOA7", "LAPTFPSAF7");
        
        lParaAperMap.put ("LFPSA8", "LAPTFBOAF8");
        lParaAperMap.put ("LFBOA8", "LAPTFPSAF8");
        
        // Wrapped as unmodifiable so the shared static table cannot be altered at runtime. Keys
        // are primary SIAF names and values their parallel partner. In every pair the BOA and PSA
        // parts of the name are swapped, e.g. LFBOA gives LAPTFPSAOF.
        parallelApertureMap = Collections.unmodifiableMap (lParaAperMap);
    }
    
    //Instance variables for accessing FOVs
    ApertureMap               fApertureMap       = null;
    OneToOneMap               fTargetMap         = null;
    AladinToolOptions         fToolOptions       = null;
    FixedTargetAdapter        fTargetAdapter     = null;
    MovingTargetAdapter       fMovingTargetAdapter = null;
    
    /**
     * Constructor.
     * Just records information needed later.
     * 
     * @param iApertureMap
     * @param iTargetMap
     * @param iToolOptions
     * @param iTargetAdapter
     * @param iMovingTargetAdapter
     */
    public HstExpCopyAdapter (ApertureMap iApertureMap, OneToOneMap iTargetMap, AladinToolOptions iToolOptions, FixedTargetAdapter iTargetAdapter, MovingTargetAdapter iMovingTargetAdapter) {        
        fApertureMap = iApertureMap;
        fTargetMap = iTargetMap;
        fToolOptions = iToolOptions;
        fTargetAdapter = iTargetAdapter;
        fMovingTargetAdapter = iMovingTargetAdapter;
    }
    
    /**
     * Refresh FOV model with information from an AladinExposureCopy.
     * Note the difference between setting FOV properties conditionally on iClearProposed and simply checking for
     * a null. Settings that depend on the aperture are done whenever the aperture changes (iClearProposed = true),
     * but the others can be preserved if they reflect a moved patterned primary.
     * 
     * @param iFov
     * @param iExpCopy
     * @param iClearProposed
     * @param iPointingFov
     */
    public void refreshFovForExp (FovModel iFov, AladinExposureCopy iExpCopy, boolean iClearProposed, FovModel iPointingFov) {                
        // Label
        setFovLabel (iFov, iExpCopy);
        
        // Target
        setFovTargetForExp (iFov, iExpCopy, iClearProposed, iPointingFov);

        // Aperture(s)
        resetApertures (iFov, iExpCopy, iClearProposed, iPointingFov);
                      
        // Icon
        setFovIcon (iFov, iExpCopy);
        
        // Offsets
        setFovOffsets (iFov, iExpCopy, iClearProposed, iPointingFov);
        
        // Pattern offset
        setFovPatternOffset (iFov, iExpCopy, iClearProposed, iPointingFov);
        
        // Ephemeris
        if (iExpCopy.isMovingTarget ()) setFovEphemeris (iFov, iExpCopy);
    }
    
    /**
     * Set the ephemeris, from the exp copy.
     * 
     * @param iFov
     * @param iExpCopy
     */
    public void setFovEphemeris (FovModel iFov, AladinExposureCopy iExpCopy) {
        // Called from refreshFovForExp only for moving-target copies.
        iFov.setEphemeris (iExpCopy.getEphemeris ());
    }

    /**
     * Set the label and unique label, from the exp copy.
     * 
     * @param iFov
     * @param iExpCopy
     */
    public void setFovLabel (FovModel iFov, AladinExposureCopy iExpCopy) {
        // The label and unique label are built separately, and the unique label adds the proposal.
        iFov.setLabel (getLabel (iExpCopy));
        iFov.setUniqueLabel (getUniqueLabel (iExpCopy));        
    }

    /**
     * Set the offset, from the exp copy and pointing fov.
     * 
     * @param iFov
     * @param iExpCopy
     * @param iClearProposed
     * @param iPointingFov
     */
    public void setFovOffsets (FovModel iFov, AladinExposureCopy iExpCopy, boolean iClearProposed, FovModel iPointingFov) {
        
        // Get the exposure
        AladinExposure lExpSpec = (AladinExposure) iExpCopy.getExposureSpec ();
        
        // Clear proposed offset?
        if (iClearProposed) iFov.setProposedXYOffset (null);
        
        // Set the offset
        // We need to know whether this exposure is based on a real pointing.
        // To do that, we use the convenient computePointingExposure method, though we have no way of applying an offset to the name to go from a True Pointing to some other pointing.
        AladinExposure lPointingExp = lExpSpec.computePointingExposure (null);
        // The pointing FOV takes precedence and supplies both actual and proposed offsets.
        // Otherwise only the actual offset is taken from the pointing exposure's POS TARG. With
        // neither, the XY offset is left unchanged.
        if (iPointingFov != null) {
            iFov.setXYOffset (iPointingFov.getXYOffset ());
            iFov.setProposedXYOffset (iPointingFov.getProposedXYOffset ());
        }
        else if (lPointingExp != null) {
            iFov.setXYOffset (new Point2D.Double (lPointingExp.getPosTargX (), lPointingExp.getPosTargY ()));
        }
    }

    /**
     * Set the pattern offset, from the FOV model and exp copy.
     * If an aperture has changed, then the new pattern offset may be different.
     * 
     * @param iFovModel
     * @param iExpCopy
     * @param iClearProposed
     * @param iPointingFov
     */
    public void setFovPatternOffset (FovModel iFovModel, AladinExposureCopy iExpCopy, boolean iClearProposed, FovModel iPointingFov) {
        
        // Get the exposure specification and point numbers for the primary and for the secondary, if it exists.
        AladinExposure lExpSpec = (AladinExposure) iExpCopy.getExposureSpec ();
        PatternOffset lPatternOffset = null;
        PatternOffset lSecondaryPatternOffset = null;
        int lPrimPoint = iExpCopy.getPrimaryPatternPosition ();
        int lSecPoint = iExpCopy.getSecondaryPatternPosition ();
        
        if (lPrimPoint > 0) {
            
            // It's a patterned exposure copy.
            // Get an offset for the primary point in the primary pattern, and also for the secondary point in the case that there is a secondary pattern.
            if (lSecPoint == 0) lSecPoint = 1;
            // A 0 in the other slot asks for the offset of one pattern alone. The primary and
            // secondary offsets are kept apart so each can carry its own orient and frame.
            double[] lOffset = lExpSpec.getGenericPatternOffset (lPrimPoint, 0);
            Point2D.Double lPointOffset = new Point2D.Double (lOffset[0], lOffset[1]);
            double[] lSecondaryOffset = lExpSpec.getGenericPatternOffset (0, lSecPoint);
            Point2D.Double lSecondaryPointOffset = new Point2D.Double (lSecondaryOffset[0], lSecondaryOffset[1]);
            
            // Get the exposure's pattern.
            AladinExposureGroup lPattern = lExpSpec.getPattern ();
            // With no pattern both offsets stay null, even for a patterned copy.
            if (lPattern != null) {
            
                // If we are moving the primary pattern exposure with the mouse, use the previous/current offset
                if (iPointingFov != null) {
                    // While the primary pattern exposure is being dragged, both offsets are reused
                    // from the pointing FOV, even when they are null.
                    lPatternOffset = iPointingFov.getPatternOffset ();
                    lSecondaryPatternOffset = iPointingFov.getSecondaryPatternOffset ();
                } 
                else {
                    
                    // Not in a the middle of a patterned exposure move.
                    // Get an offset for both, and make sure the offset gets flaged as primary if we are not in a patterned exposure, or if this is
                    // the primary point in the patterned exposure.
                    Double lPatternAngle = lPattern.getOrient ();
                    if (lPatternAngle != null) {
    
                        // Determine the pattern geometry
                        String lPatternCoordFrame = lPattern.getCoordinateFrame ();
                        PatternOffset.OffsetType lType = PatternOffset.OffsetType.POSTARG;
                        // Only a frame starting with "CEL" gives celestial offsets. Any other
                        // frame, including a null one, is treated as POSTARG.
                        if ((lPatternCoordFrame != null) && lPatternCoordFrame.startsWith ("CEL")) lType = PatternOffset.OffsetType.CELESTIAL;

                        // The first boolean is true only for point 1 of both patterns. The second
                        // is true when the copy cannot carry an independent POS TARG.
                        lPatternOffset = new PatternOffset (lPointOffset, lPatternAngle, lType, ((lPrimPoint == 1) && (lSecPoint == 1)), !iExpCopy.supportsIndependentPosTarg ());
                    }
                    lPatternAngle = lPattern.getSecondaryOrient ();
                    if (lPatternAngle != null) {
    
                        // Determine the pattern geometry
                        String lPatternCoordFrame = lPattern.getSecondaryCoordinateFrame ();
                        PatternOffset.OffsetType lType = PatternOffset.OffsetType.POSTARG;
                        if ((lPatternCoordFrame != null) && lPatternCoordFrame.startsWith ("CEL")) lType = PatternOffset.OffsetType.CELESTIAL;
        
                        lSecondaryPatternOffset = new PatternOffset (lSecondaryPointOffset, lPatternAngle, lType, ((lPrimPoint == 1) && (lSecPoint == 1)), !iExpCopy.supportsIndependentPosTarg ());
                    }
                }
            }
        }
                
        // Set the pattern offset in the fov
        iFovModel.setPatternOffset (lPatternOffset);
        iFovModel.setSecondaryPatternOffset (lSecondaryPatternOffset);

    }

    /**
     * Set up the target for a FOV for an exposure copy that has just been selected in Aladin.
     * 
     * @param iFov
     * @param iExpCopy
     * @param iClearProposed
     * @param iPointingFov
     */
    public void setFovTargetForExp (FovModel iFov, AladinExposureCopy iExpCopy, boolean iClearProposed, FovModel iPointingFov) {
        
        // Get the exposure
        AladinExposure lExpSpec = (AladinExposure) iExpCopy.getExposureSpec ();
        
        // Determine the exposure's target. There is a special case for exposures whose target is not defined directly, but for which we can work
        // out one. If the exposure is a patterned one, then compute the target from the relative positions of the pointing of the pattern and
        // the primary point in the pattern.
        AladinExposure lPointingExp = lExpSpec.computePointingExposure (null);
        Target iTarget = null;
        if (lPointingExp != null) {
            iTarget = (Target) lPointingExp.getTarget ();
        }
        
        // Always set the pointing flag here.
        boolean lIsPointingExp = (lExpSpec == lPointingExp);
        iFov.setIsPointingFov (lIsPointingExp);
        
        // Clear proposed target and offset?
        if (iClearProposed && (iPointingFov == null)) {
            iFov.setProposedPositionOffset (null, false);
            iFov.setProposedTarget ("", false, false);
        }
        
        // Now we can use the target (pointing fov or original target) to get the target coordinate string.
        // And now we can set the target.
        if (iPointingFov != null) {
            // During a drag every target setting is copied from the pointing FOV. A moving target
            // also updates the moving-target adapter.
            iFov.setPositionOffset (iPointingFov.getPositionOffset (), "", false);
            fTargetAdapter.setTargetValue (iFov, iPointingFov.getTarget (), iPointingFov.getPmBaseTarget (), true, true);
            if (iExpCopy.isMovingTarget ()) fMovingTargetAdapter.setTargetValue (iFov, iPointingFov.getTarget ());
            iFov.setProposedPositionOffset (iPointingFov.getProposedPositionOffset (), false);
            iFov.setProposedTarget (iPointingFov.getProposedTarget (), false, false);
        }
        else if ((iTarget != null) && (iTarget instanceof FixedTarget)) {
            FixedTarget lFixedTarget = (FixedTarget) iTarget;
            String lTargetString = lFixedTarget.getCoordinateString ();
            String lPmAppliedString = lFixedTarget.getCoordinateStringAtEpoch (fToolOptions.getPmDisplayEpoch ());

            // If the target is already part of a multiple-visit target, then use that for the base coordinates.
            FovModel lTargetFov = (FovModel)fTargetMap.get (lFixedTarget);
            if (lTargetFov != null) {
                // If we're using an aliased, applied-star, then show the original target.
                if ((fToolOptions.getApplyProperMotion ()) && (!"".equals (lTargetFov.getPmBaseTarget ()))) {
            	    lTargetString = lTargetFov.getPmBaseTarget ();
            	    lPmAppliedString = lTargetFov.getCurrentTarget (true);
                }
                // If we're using a star not aliased for PM correction, then show the target from the catalog.
                else {
            	    lTargetString = lTargetFov.getCurrentTarget (true);
            	    lPmAppliedString = "";
                }
            }
            
            //Since we're now showing the alias coords for re-alised normal targets, set the offset to zero if setting a real target
            iFov.setPositionOffset (null, "", false);
            fTargetAdapter.setTargetValue (iFov, lTargetString, lPmAppliedString, true, true);
        }
        else if ((iTarget != null) && (iTarget instanceof SolarSystemTarget)) {
            //Moving targets are created from ephemerides, so don't configure them as we do for regular targets.
            //instead, default to the position at the ephemeris midpoint.  If we have no ephemeris, just set up a default FOV for now.
            fMovingTargetAdapter.setTargetValue (iFov, "0:0:0.0 +0:0:0.0");
            
            //Only try to place the target at the ephemeris midpoint position if the proposal has been approved already.
            AladinExposure lExpSpc = iExpCopy.getExposureSpec ();
            if (lExpSpc != null) {
    			ProposalPhase lPhase = lExpSpc.getTinaDocument ().getProposalPhase ();
    			if (lPhase.isApproved ()) {
    				List<MossPosition> lEphemeris = lExpSpc.getEphemeris (); 
    				if ((lEphemeris != null) && !lEphemeris.isEmpty ()) {                                        
    					MossPosition lInitPos = getEphemerisMidpoint (lExpSpc);
                                        if (lInitPos  != null) {
                                            fMovingTargetAdapter.setInitialPosition (iFov, lInitPos );	
                                        }
                                    
                        }	
                }
            }
        }
        else {
            // No target or an unsupported target type clears the offset and sets an empty target.
            iFov.setPositionOffset (null, "", false);
            fTargetAdapter.setTargetValue (iFov, "", "", true, true);
        }
        
    }
    
    private MossPosition getEphemerisMidpoint (AladinExposure iExpSpc) {
        // The only caller has already checked that the ephemeris is non-null and non-empty.
        int lMidpoint = EphemerisRetriever.computeEphemerisMidpoint (iExpSpc.getEphemeris ().size ());
        return iExpSpc.getEphemeris ().get (lMidpoint);
     }
    
    /**
     * Get the scan lines for an exp copy, knowing its aperture and scan direction.
     *
     * @param iFov
     * @param iExpCopy
     * @return the scan lines
     */
    private Collection<ScanLine> getScanLinesForCopy (FovModel iFov, AladinExposureCopy iExpCopy) {
        
        // The primary aperture must be defined, in order to compute the scan line position angle.
        if (iFov.getPrimaryAperture () == null) return ImmutableList.of ();
        
        // If the aperture is composite, then the scan lines should match the primary aperture.
        else if (iFov.getPrimaryAperture () instanceof CompositeAperture) {
            // For a composite aperture the scan lines follow the angle of the primary child, not
            // the composite's own angle offset.
            return iExpCopy.getExposureSpec ().getSpatialScanLines (((CompositeAperture) iFov.getPrimaryAperture ()).getPrimaryChildAngle (),  iExpCopy.getScanDirection ());
        }
        
        // Simple aperture.
        else {
            return iExpCopy.getExposureSpec ().getSpatialScanLines (iFov.getPrimaryAperture ().getAngleOffset (), iExpCopy.getScanDirection ());
        }
    }
        
    /**
     * Set the apertures for an FOV given an exp copy, with some hints about where the FOV was coming from.
     * 
     * @param iFov
     * @param iExpCopy
     * @param iClearProposed
     * @param iPointingFov
     */
    public void resetApertures (FovModel iFov, AladinExposureCopy iExpCopy, boolean iClearProposed, FovModel iPointingFov) {

        // Get the specification
        AladinExposure lExpSpec = iExpCopy.getExposureSpec ();
        AladinExposure lPointingExp = lExpSpec.computePointingExposure (null);
        
        // Get the apertures for this exposure copy.
        ApertureIF lReferenceAp = null;
        ApertureIF lAp = null;
        // The NIC focus is set regardless of whether the aperture lookup below succeeds.
        iFov.setNicFocus (lExpSpec.getNICFocus ());

        try {
            // One-element array used as an out-parameter for the observatory name. If the lookup
            // throws, the observatory is not set and lAp stays null.
            String[] lObservatoryName = new String[1];
            lAp = fApertureMap.getApertureFromExposure (lExpSpec, lObservatoryName);    
            iFov.setObservatory (lObservatoryName[0]);
        }
        catch (Exception e) {
            AladinToolMessage.errorMsg ("Exception computing aperture from exposure: " + lExpSpec + "\n" + e);
        }
        boolean lApIsParallel = iExpCopy.isParallel ();
        // A parallel copy does not replace the primary aperture. Its aperture is added to the
        // parallels instead, after its partner.
        if (!lApIsParallel) iFov.setPrimaryAperture (lAp);
        
        // If the referenced exposure for this exposure is a pointing, then use the original aperture computed for this exposure. If it is
        // not a pointing then use the aperture from the pointing.
        if (iPointingFov != null) {
            // Reference aperture order: the dragged pointing FOV first, then this exposure's own
            // aperture when it has no pointing, else the pointing exposure's aperture.
            lReferenceAp = iPointingFov.getReferenceAperture ();
        }
        else if (lPointingExp == null) {
            lReferenceAp = lAp;
        }
        else {
            // A failed lookup is only logged, so the reference aperture is then set to null.
            try { lReferenceAp = fApertureMap.getApertureFromExposure (lPointingExp); } catch (Exception e) { AladinToolMessage.errorMsg ("Exception computing reference aperture from exposure: " + lPointingExp + " (" + lExpSpec + ")\n" + e); }
        }
        iFov.setReferenceAperture (lReferenceAp);

        // Parallel apertures: if the current FOV has any parallel apertures, then sync these to the new primary and reference apertures.
        // Note that we don't touch any childAngleOffsets defined in the FOV, since the effects resulting from changing the aperture from
        // the most general one (a wavelength range) to a simpler one (a real one) probably has unwanted side-effects.
        // Note also that while there only one reference aperture, there may be multiple parallel apertures.
        // Put that logic into a method that can be overridden.
        Collection<ApertureIF> lParallels = getParallelApertures (lAp, lReferenceAp, lApIsParallel, lExpSpec);        
        iFov.setParallelApertures (lParallels);
        
        // Set the primary aperture color, if applicable.
        iFov.setApertureColor (iExpCopy.getApertureColor ());

        // Configure the scan lines to display.
        Collection<ScanLine> lScanLines = getScanLinesForCopy (iFov, iExpCopy);
        iFov.setScanLines (lScanLines);
        
    }
    
    /**
     * Specifies the HST parallel apertures for the current expsoure copy
     * @param iAp
     * @param iReferenceAp
     * @param iApIsParallel
     * @param iExpSpec
     * @return all parallel aperture information for this Aperture
     */
    protected Collection<ApertureIF> getParallelApertures (ApertureIF iAp, ApertureIF iReferenceAp, boolean iApIsParallel, AladinExposure iExpSpec) {
    	//Create a vector to hold parallels that will be used for the primary fov
        Vector<ApertureIF> lParallels = new Vector<ApertureIF> (1);
        String lApName = "";
        
        if (iAp != null) {
            lApName = iAp.getSiafName ();
            // Apertures without an entry in the table get no partner.
            String lNewApName = parallelApertureMap.get (lApName);
            if (lNewApName != null) {
                Aperture apertureFromSiafName = fApertureMap.getApertureFromSiafName (lNewApName);
                if (apertureFromSiafName != null) {
                    lParallels.add (apertureFromSiafName); 
                }
            }
            if (iApIsParallel) lParallels.add (iAp);
            
          //NIRSpec
            String lAladinName = iAp.getAladinName ();
            // For the NIRSpec composite, one shutter aperture is made per MSA point. It is named
            // after the point and offset to its shutter centre. Target points use NSSHUTTER and
            // others NSSHUTTERBG, and null points are skipped.
            if ("NIRSpec Composite".equals (lAladinName)) {
                MsaPointInfo[] lMsaPoints = iExpSpec.getMsaPoints ();
                if (lMsaPoints != null && lMsaPoints.length > 0) {
                    ApertureIF lNewShutter = null;
                    Aperture apertureFromSiafName = fApertureMap.getApertureFromSiafName ("NSSHUTTER");
                    Aperture apertureFromSiafNameBg = fApertureMap.getApertureFromSiafName ("NSSHUTTERBG");
            	
                    // If NSSHUTTER is not found, no shutters are added at all.
                    if (apertureFromSiafName != null) {
                        for (int i = 0; i < lMsaPoints.length; i++) {
                            if (lMsaPoints[i] != null) {
                                String lNewName = lMsaPoints[i].getName();
                                Point2D.Double lOffset = lMsaPoints[i].fShutterCenter;
                                if (lMsaPoints[i].fIsTarget) {
                                    lNewShutter = apertureFromSiafName.createOffsetCopy (lNewName, lOffset, true);
                                } else {
                                    lNewShutter = apertureFromSiafNameBg.createOffsetCopy (lNewName, lOffset, true);
                                }
                                if (lNewShutter != null)
                                    lParallels.add (lNewShutter);
                            }
                        }
                    }
                }
            }             
        }
        return lParallels;
        
    }
    
    /**
     * Set the icon, from the exp copy.
     * 
     * @param iFov
     * @param iExpCopy
     */
    public void setFovIcon (FovModel iFov, AladinExposureCopy iExpCopy) {
        
        // Get the exposure
        AladinExposure lExpSpec = (AladinExposure) iExpCopy.getExposureSpec ();

        // Set the icon
        iFov.setIcon (lExpSpec.getIcon ());
    }
    
    /**
     * This method attempts to match a BOT extent to a MossPosition in an ephemeris. The only field on which the match is performed is the extent's center and the ephemeris target's coords.
     * 
     * @param iExtent The extent that will be matched to a MossPosition.
     * @param iEphemeris The list of MossPositions to use in attempting to make a match.
     * @return The MossPosition from iEphemeris. Will be null if no match can be made.
     */
    private MossPosition matchTargetToExtent (ExposureExtent iExtent, List<MossPosition> iEphemeris) {
    	Coords lExtentCoords = iExtent.getExtentCenter ();
    	for (MossPosition lTempMossPos : iEphemeris) {
    		Coords lMossPosCoords = lTempMossPos.getCoords ();
			// Coords must match exactly, and the first matching position wins.
			if (lMossPosCoords.equals (lExtentCoords)) {
    			return lTempMossPos;
    		}
    	}
		// if we get here, no match was found
    	return null;
    }
    
    /**
     * Compute from tool data what needs to be displayed for BOT coverage info. 
     * @param iFov The FovModel for which BOT coverage will be displayed, used to put together names for VoTableContainers.
     * @param iExpCopy Aladin Exposure Copy.
     * @return the BOT coverage containers, or null if there is nothing to display
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public Vector<VoTableContainer> getFovBotInfo (FovModel iFov, AladinExposureCopy iExpCopy) {
        
        // Initialize
        Vector<VoTableContainer> lBotInfo = null;
        VoTableContainer lVoTable = null;        
        String lConfig = iExpCopy.getConfig();
        // Slashes are replaced with dashes, e.g. "A/B" becomes "A-B". A null config is
        // concatenated into the name as the text "null".
        if (lConfig != null) lConfig = lConfig.replace ('/', '-');  // Replace slashes in the config name with dashes.
        
        // Put together the name for the VoTableContainer.
        String lUniqueName = lConfig + " " + AladinFovVisualizer.computeUniqueName (iFov);

        // We must have a Hashtable reference in the tooldata. If
        // not, then there is no BOT info to produce.
        Object lToolData = iExpCopy.getTemporaryToolData (BOT_TOOL_DATA);
        // A missing or non-Hashtable entry returns null, the same result as a table that yields
        // nothing.
        if ((lToolData == null) || !(lToolData instanceof Hashtable)) return lBotInfo;
        
        // If we got here then we have a Hashtable
        lBotInfo = new Vector<VoTableContainer> (4);
        Map lBotTable = (Hashtable) lToolData;
        String lTable = (String) lBotTable.get ("Unknown");

        // look for any fields that we know about
        addVoTableContainer (lBotTable, "Safe GSC2", lBotInfo, lUniqueName, FovColors.BOT_SAFE);
        addVoTableContainer (lBotTable, "Safe Galex", lBotInfo, lUniqueName, FovColors.BOT_SAFE);
        addVoTableContainer (lBotTable, "Science GSC2", lBotInfo, lUniqueName, FovColors.BOT_SCIENCE);
        addVoTableContainer (lBotTable, "Science Galex", lBotInfo, lUniqueName, FovColors.BOT_SCIENCE);
        addVoTableContainer (lBotTable, "Unknown GSC2", lBotInfo, lUniqueName, FovColors.BOT_UNKNOWN);
        addVoTableContainer (lBotTable, "Unknown Galex", lBotInfo, lUniqueName, FovColors.BOT_UNKNOWN);
        addVoTableContainer (lBotTable, "Health GSC2", lBotInfo, lUniqueName, FovColors.BOT_HEALTH_SAFETY);
        addVoTableContainer (lBotTable, "Health Galex", lBotInfo, lUniqueName, FovColors.BOT_HEALTH_SAFETY);
        addVoTableContainer (lBotTable, "In Shutter", lBotInfo, lUniqueName, FovColors.BOT_SAFE);
        addVoTableContainer (lBotTable, "Not In Shutter", lBotInfo, lUniqueName, FovColors.BOT_SCIENCE);
        addVoTableContainer (lBotTable, "Outside Apertures", lBotInfo, lUniqueName, FovColors.BOT_HEALTH_SAFETY);
        
        // look for extents
        try {
        	// The whole extents block sits inside one try. An exception is logged, and containers
        	// added before it are kept.
        	List<ExposureExtent> lExtents = (List) lBotTable.get ("Extents");
        	if (lExtents != null) {
        		
        		// If we are dealing with a solar system target, then each extent must be treated separately, so we will break out the ephemeris and create an individual VoTable for each extent.
        		if (iExpCopy.isMovingTarget ()) {
        			List<MossPosition> lEphemeris = (List<MossPosition>) lBotTable.get ("EPHEMERIS");
        			// Without an EPHEMERIS entry, no extent tables are added for a moving target.
        			if (lEphemeris != null) {
	        			for (int i=0; i<lExtents.size (); ++i) {
	        				ExposureExtent lExtent = lExtents.get (i);
	        				MossPosition lMossPos = matchTargetToExtent (lExtent, lEphemeris);
	        				Vector<String> lExtentColors = new Vector<String> (Arrays.asList (FovColors.BOT_EXTENTS.getRGBString ()));
	        				String lExtentName = "(" + i + ") " + lMossPos.getDate ();
	        				lTable = ExposureExtent.getExtentVoTable (ImmutableList.of (lExtent), lExtentName, lExtentColors, true);
	        				lVoTable = new VoTableContainer (lExtentName, lTable, null, null);
	        				lBotInfo.add (lVoTable);
	        			}
        			}
        		} else {
        			Vector<String> lExtentColors = new Vector<String> (Arrays.asList (FovColors.BOT_EXTENTS.getRGBString ()));
        			String lExtentName = "BOT Coverage " + lUniqueName;
        			lTable = ExposureExtent.getExtentVoTable (lExtents, lExtentName, lExtentColors, false);
        			lVoTable = new VoTableContainer (lExtentName, lTable, null, null);  // Null color indicates that the color will
        																					 // be determined from the XML.
        			lBotInfo.add (lVoTable);
        		}
        	}
        } catch (Exception e) { AladinToolMessage.errorMsg ("Error decoding extents from BOT" + e); }
        
        // If nothing got added, then we did not have anything to report, so set the vector back to null.
        if (lBotInfo.size () == 0) lBotInfo = null;
        
        return lBotInfo;
        
    }

    // private helper method for getFovBotInfo
    private void addVoTableContainer (Map iToReadFrom, String iKey, List<VoTableContainer> iToAddTo, String iUniqueName, FovColors lColorSource) {
        // get the object from the map.
        // note that for now all items in the map must be strings.
        Object lVoObject = iToReadFrom.get (iKey);
        if (lVoObject == null) return;
        if (lVoObject instanceof String) {
            // The marker shape comes from "<key>_shape" when that is a String, otherwise "rhomb".
            String lShape = (iToReadFrom.get (iKey+"_shape") instanceof String) ? (String) iToReadFrom.get (iKey+"_shape") : "rhomb";
            VoTableContainer lVoTable = new VoTableContainer (iKey + " " + iUniqueName, (String) lVoObject, lColorSource.getRGBString (), lShape);
            iToAddTo.add (lVoTable);
        } else {
            // A non-String value is logged and skipped, and the remaining keys are still
            // processed.
            AladinToolMessage.errorMsg ("Expected tool data to contain a String under key \"" + iKey + "\" but found " + lVoObject + " (class = " + lVoObject.getClass () + ")");
        }
    }
    
    // Get a label for the given exposure copy. The label should be meaningful, not duplicated, and be just like it is in the EC.
    public String getLabel (AladinExposureCopy iExpCopy) {        
        
        AladinExposure lExpSpec = (AladinExposure) iExpCopy.getExposureSpec ();
        int lPrimPatPos = iExpCopy.getPrimaryPatternPosition ();
        int lSecPatPos = iExpCopy.getSecondaryPatternPosition ();
        String lLabel = lExpSpec.getLabel ();
        // Zero-pads to three digits by keeping the last three characters: "7" gives "007", "12"
        // gives "012", and "1234" gives "234".
        String lNumber = "00" + lExpSpec.getNumber ();
        int lLength = lNumber.length ();
        lNumber = lNumber.substring (lLength - 3, lLength);
        if (lNumber == null) {
            lNumber = "Undefined";
        }
        String lVisit = lExpSpec.getVisitNumber ();
        if ((lLabel != null) && (!(lLabel.equals ("")))) {
            // Example: label "Img", positions 2 and 1, visit "01", number "5" give "Img 2 1
            // (01.005)". Two spaces come before the parenthesis.
            lLabel = lLabel + " " + lPrimPatPos + " " + lSecPatPos + "  (" + lVisit + "." + lNumber + ")";
        }
        else if (lExpSpec.getNumber () == null) {
            // Without an exposure number the parent is shown in place of visit.number.
            lLabel = "Undefined Exposure" + " " + lPrimPatPos + " " + lSecPatPos + "  (" + lExpSpec.getParent () + ")";
        }
        else {
            lLabel = "Exp " + lExpSpec.getNumber () + " " + lPrimPatPos + " " + lSecPatPos + "  (" + lVisit + "." + lNumber + ")";
        }
 
        // We need the label to be as unique as possible. We modify the default label by adding the exposure's scan direction, if it has one.
        if (iExpCopy.getScanDirection () != null) {
            // The scan direction is appended directly, with no separator.
            lLabel += iExpCopy.getScanDirection ();
        }
        
        // Finally, we must replace some special characters used by spinner text elements.
        lLabel = lLabel.replaceAll ("[\\+\\*/\\-=;\"]", ".");
        
        return lLabel;
    }

    // Get a unique label for the given exposure copy.
    public String getUniqueLabel (AladinExposureCopy iExpCopy) {        
        
        AladinExposure lExpSpec = (AladinExposure) iExpCopy.getExposureSpec ();
        int lPrimPatPos = iExpCopy.getPrimaryPatternPosition ();
        int lSecPatPos = iExpCopy.getSecondaryPatternPosition ();
        String lLabel = lExpSpec.getLabel ();
        // Same three-digit padding as in getLabel: "12" gives "012".
        String lNumber = "00" + lExpSpec.getNumber ();        
        int lLength = lNumber.length ();
        lNumber = lNumber.substring (lLength - 3, lLength);
        if (lNumber == null) {
            lNumber = "Undefined";
        }
        String lVisit = lExpSpec.getVisitNumber ();
        if ((lLabel != null) && (!(lLabel.equals ("")))) {
            lLabel = lLabel + " " + lPrimPatPos + " " + lSecPatPos + "  (" + lVisit + "." + lNumber + ")";
        }
        else if (lExpSpec.getNumber () == null) {
            lLabel = "Undefined Exposure" + " " + lPrimPatPos + " " + lSecPatPos + "  (" + lExpSpec.getParent () + ")";
        }
        else {
            lLabel = "Exp " + lExpSpec.getNumber () + " " + lPrimPatPos + " " + lSecPatPos + "  (" + lVisit + "." + lNumber + ")";
        }
               
        // Get the exposure's proposal
        AladinProposal lProposal = (AladinProposal) lExpSpec.getTinaDocument ();

        // The proposal, added through its string form, is the only part that distinguishes this
        // label from getLabel.
        lLabel += (" (" + lProposal + ")");
        
        // We need the label to be as unique as possible. We modify the default label by adding the exposure's scan direction, if it has one.
        if (iExpCopy.getScanDirection () != null) {
            lLabel += iExpCopy.getScanDirection ();
        }
        
        // Finally, we must replace some special characters used by spinner text elements.
        lLabel = lLabel.replaceAll ("[\\+\\*/\\-=;\"]", ".");

        return lLabel;
    }

}
