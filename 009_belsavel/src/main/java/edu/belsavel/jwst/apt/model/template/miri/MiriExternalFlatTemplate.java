/*
 * Models a MIRI external flat calibration template, with its pointing type, detector, lamp use,
 * subarray, grating wheel direction and dither settings, plus a container of lamp exposures. A
 * derived lamp-on time is computed by walking the observation's science pointings and adding
 * exposure, mechanism-move and small-angle-maneuver times for lamp-on pointings. Cosi constraints
 * keep that time under a detector-dependent limit, toggle whether the subarray field is required
 * and whether the dither is active, fill dither defaults, set mosaic overlap defaults, and, when
 * reordering is allowed, sort exposures by grating wheel direction. Apertures come from the SIAF
 * by detector, subarray and MRS channel. The constructor must end with
 * Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriExternalFlatTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

@ExposeOnlyRequirement.ExposeOnlyAllowed
public class MiriExternalFlatTemplate extends MiriTemplate implements MiriGratingWheelTemplate
{

    /**
     * Registers the form builder once, when the class loads, so a form for this template can be
     * built before any instance exists.
     */
    static
    {
        FormFactory.registerFormBuilder(MiriExternalFlatTemplate.class, new MiriExternalFlatTemplateFormBuilder<>());
    }

    /**
     * Applied to the inherited detector field in the constructor. ALL runs both imager and MRS,
     * which doubles the lamp power overhead and switches the lamp-on check to the dual-lamp limit.
     */
    private static final List<MiriInstrument.MiriDetector> LEGAL_DETECTORS = ImmutableList.of(MiriInstrument.MiriDetector.IMAGER, MiriInstrument.MiriDetector.MRS, MiriInstrument.MiriDetector.ALL);
    
    /**
     * Legal subarrays for imager detector.
     */
    private static final List<MiriInstrument.MiriSubarray> LEGAL_IMAGER_SUBARRAYS = List.of(
            MiriInstrument.MiriSubarray.FULL, MiriInstrument.MiriSubarray.BRIGHTSKY, MiriInstrument.MiriSubarray.SUB256, MiriInstrument.MiriSubarray.SUB128, MiriInstrument.MiriSubarray.SUB64,
            MiriInstrument.MiriSubarray.SUB128_IP, MiriInstrument.MiriSubarray.SUB64_IP,
            MiriInstrument.MiriSubarray.SLITLESSPRISM, MiriInstrument.MiriSubarray.MASK1065, MiriInstrument.MiriSubarray.MASK1140, MiriInstrument.MiriSubarray.MASK1550, MiriInstrument.MiriSubarray.MASKLYOT,
            MiriInstrument.MiriSubarray.SLITLESSPRISM_IP, MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS, MiriInstrument.MiriSubarray.SUBSLIT
            );
    
    /**
     * The three lamp-use modes. Only OFF_THEN_ON brings the shadow exposures into getExposures.
     */
    public static final List<MiriInstrument.MiriLampUse> LEGAL_LAMPUSE = ImmutableList.of(MiriInstrument.MiriLampUse.OFF_THEN_ON, MiriInstrument.MiriLampUse.ON_ONLY, MiriInstrument.MiriLampUse.OFF_ONLY);
    
    /**
     * Read once from the PRD at class load. maxLampOnTimeConstraint checks fLampOnTime against it
     * for every detector except ALL.
     */
    private static final int SINGLE_LAMP_MAX_ON_TIME = sPrd.getCurrentMiriSingleLampMaximumOnTime();
    
    /**
     * Read once at class load. It is the lamp-on limit used only when the detector is ALL.
     */
    private static final int DUAL_LAMP_MAX_ON_TIME = sPrd.getCurrentMiriDualLampMaximumOnTime();
    
    /**
     * Label of the derived lamp-on time field, passed to its constructor.
     */
    public static String LAMP_ON_TIME_FIELD = "Lamp On Time";
    
    /**
     * Whether to perform dithering for multiple points.  Defaults to false.
     */
    private final CosiBooleanField fUseDither = new CosiBooleanField(this, "Dither", true);
    /**
     * Type of Pointing for this template: prime or parallel.
     */  
    private final CosiConstrainedSelection<JwstInstrument.CalibrationPointingType> fPointingType = 
            CosiConstrainedSelection.builder(this, "Pointing Type", true)
            .setLegalValues(JwstInstrument.LEGAL_POINTING_TYPES)
            .build();
    /**
     * Dither specification.
     */
    private final MiriExternalFlatDither fDither;

    /**
     * Lamp use: on only, off only, or off then on; off then on adds the
     * lamp-off (shadow) exposures.
     */
    private final CosiConstrainedSelection<MiriInstrument.MiriLampUse> fLampUse;
    
    /**
     * Type of subarray to be used.
     */
    private final CosiConstrainedSelection<MiriInstrument.MiriSubarray> fSubarray;
    
    /**
     * MRS MIRI Grating Wheel movement direction
     */
    private final CosiConstrainedSelection<MiriInstrument.MiriGratingWheelAllowReorder> fGratingWheelADirection;
    
    /**
     * Creates the primary exposures held in the exposure container.
     */
    private final CreationAction<MiriExternalFlatPrimaryExposureSpecification> fFactory;
    /**
     * Holds primary exposures, built through fFactory, and any shadow exposures. getExposures
     * decides which of them count.
     */
    private final IncludedElementContainer fExpContainer;
    
    /**
     * Derived field containing total time spent with the calibration lamp on.
     */
    private final TinaCosiDerivedField<Integer> fLampOnTime;

    /**
     * Fields that other fields or the derived lambda depend on are built first. Legal values,
     * child elements, properties and diagnostic constraints follow, and Cosi initialization comes
     * last.
     */
    public MiriExternalFlatTemplate(String iName)
    {
        super(iName);
        // Defaults to prime, so isPointed, isParallelSrDisallowed and the slew-only parallel usage
        // start in their prime state.
        fPointingType.setValue(JwstInstrument.CalibrationPointingType.PRIME);
        fDither = new MiriExternalFlatDither();
        fLampUse = MiriTemplateFieldFactory.makeLampUseField(this);
        fSubarray = MiriTemplateFieldFactory.makeImagerSubarrayField(this);
        fSubarray.setHelpInfo(JwstHelpInfo.MIRI_SUBARRAY);
        fGratingWheelADirection = MiriTemplateFieldFactory.makeGratingWheelDirectionField(this);
        fGratingWheelADirection.setHelpInfo(JwstHelpInfo.MIRI_MRS_GRATING_WHEEL);
        // An anonymous subclass, so every new row is constructed with this template instance as
        // its owner.
        fFactory = new CreationAction<MiriExternalFlatPrimaryExposureSpecification>(MiriExternalFlatPrimaryExposureSpecification.class, "New Miri External Flat Exposure", null, "ExternalFlatExp")
        {
            @Override
            public MiriExternalFlatPrimaryExposureSpecification makeInstance()
            {
                return new MiriExternalFlatPrimaryExposureSpecification(MiriExternalFlatTemplate.this);
            }
        };
        fExpContainer = new IncludedElementContainer(fFactory);

        // The lamp-on total in seconds. It sums, over science pointings without parallels, the
        // duration of each lamp-on exposure. At the first dither point of a non-implicit pointing
        // it also adds OSS compilation plus filter and grating move times. It adds SAM time
        // between consecutive far-apart lamp-on pointings.
        fLampOnTime = new TinaCosiDerivedField<>(this, LAMP_ON_TIME_FIELD, 0, () ->
        {
            // Returns 0 while the template has no observation, such as during construction or when
            // detached.
            if (getObservation() == null)
            {
                return 0;
            }

            // ALL moves both mechanisms, so both kinds of move time are charged.
            boolean lMoveFilter = (getDetector() == MiriInstrument.MiriDetector.ALL || getDetector() == MiriInstrument.MiriDetector.IMAGER);
            boolean lMoveGrating = (getDetector() == MiriInstrument.MiriDetector.ALL || getDetector() == MiriInstrument.MiriDetector.MRS);
            // The previous pointing is tracked across lamp-off pointings too, so a move after a
            // lamp-off pointing is measured from that pointing's filter and gratings.
            MiriExternalFlatExposureSpecification lPreviousExposure = null;
            JwstPointing lPrevious = null;

            int lTime = 0;
            for (JwstPointing lCurrent : getObservation().getPointings(JwstVisit::getSciencePointingsWithoutParallels))
            {
                // The cast needs every science pointing in this observation to carry a MIRI
                // external flat exposure.
                MiriExternalFlatExposureSpecification lCurrentExposure = (MiriExternalFlatExposureSpecification)lCurrent.getExposure();
                if (lCurrentExposure.isLampOn())
                {
                    // The integer duration depends on whether this pointing starts an exposure
                    // sequence.
                    lTime += lCurrentExposure.getExposureDurationAsInteger(lCurrent.isExposureSequenceStartPoint());
                    // Mechanism and compilation costs are charged once per exposure, at dither
                    // index 1, and never for implicit pointings.
                    if (lCurrent.getDitherIndexNumber() == 1 && !lCurrent.isImplicit())
                    {
                        lTime += getOssCompilationTime();
                        if (lMoveFilter && lCurrentExposure.getPrimaryFilter() != null)
                        {
                            // Without a previous filter, assume a move of 9 positions
                            int lFilterPositionsMoved = ((lPrevious != null && (lPreviousExposure.getPrimaryFilter() != null)) ? lPreviousExposure.getPrimaryFilter().distanceTo(lCurrentExposure.getPrimaryFilter()) : 9);
                            // Worked example: with no previous filter, the default of 9 positions
                            // gives ceil(23.4*9+11) = ceil(221.6) = 222 seconds.
                            lTime += getFilterMoveTimeForLamps(lFilterPositionsMoved);                            
                        }
                        if (lMoveGrating)
                        {
                            // The first pointing counts as a change for both grating pairs. A
                            // change costs 40 seconds and no change costs the PRD zero-move
                            // duration, so the first MRS pointing adds 80 seconds.
                            boolean lGrating14Change = ((lPrevious == null) || (lPreviousExposure.getWavelength1_4() != lCurrentExposure.getWavelength1_4()));
                            boolean lGrating23Change = ((lPrevious == null) || (lPreviousExposure.getWavelength2_3() != lCurrentExposure.getWavelength2_3()));

                            lTime += getGratingMoveTimeForLamps(lGrating14Change);
                            lTime += getGratingMoveTimeForLamps(lGrating23Change);
                        }

                    }
                    // lPrevious and lPreviousExposure are always set together, so a non-null
                    // lPrevious makes the exposure dereference sound. SAM time is added only when
                    // both neighbours are lamp-on and their distance exceeds SAM_THRESHOLD.
                    if (lPrevious != null && lPreviousExposure.isLampOn() && lPrevious.getPointingDistance(lCurrent).isGreaterThan(SAMModel.SAM_THRESHOLD))
                    {
                        lTime += (int)Math.round(SAMModel.samTimeBetweenPointings(lPrevious, lCurrent));
                    }
                    
                }
                // Updated for every pointing, lamp on or off, so comparisons are always against
                // the immediately preceding pointing.
                lPrevious = lCurrent;
                lPreviousExposure = lCurrentExposure;
            }
            
            return lTime;
        });

        // Narrows the legal values after the factory-built fields exist. The subarray list here
        // replaces whatever the factory set.
        detector.setLegalValues(LEGAL_DETECTORS);
        fSubarray.setLegalValues(LEGAL_IMAGER_SUBARRAYS);

        add(fDither, true);
        add(fExpContainer, true);

        // Dithering starts off, so getDither returns null and getDithers is empty until the user
        // enables it.
        fUseDither.set(false);

        setProperties(new TinaField[]{fPointingType, detector, fUseDither, fLampUse, fLampOnTime, fSubarray, fGratingWheelADirection});

        // Registered before Cosi initialization completes, so the diagnostics take part from the
        // first propagation.
        addDiagnosticConstraints();

        // Must be the last line in the constructor
        Cosi.completeInitialization(this, MiriExternalFlatTemplate.class);
    }

    public JwstInstrument.CalibrationPointingType getPointingType()
    {
        return fPointingType.getValue();
    }

    public String getPointingTypeAsString()
    {
        return fPointingType.getValueAsString();
    }

    public void setPointingType(JwstInstrument.CalibrationPointingType iType)
    {
        fPointingType.setValue(iType);
    }

    public void setPointingTypeFromString(String iType)
    {
        fPointingType.setValueFromString(iType);
    }

    public MiriInstrument.MiriLampUse getLampUse()
    {
        return fLampUse.getValue();
    }

    public String getLampUseAsString()
    {
        return fLampUse.getValueAsString();
    }

    public String getUseDitherAsString()
    {
        return fUseDither.getValueAsString();
    }

    /**
     * For MRS the stored subarray is ignored and FULL is reported. Apertures and isMiriSubarray
     * therefore never see an imager subarray on MRS.
     */
    @Override
    public MiriInstrument.MiriSubarray getSubarray()
    {
        // Subarray is irrelevant for MRS
        if (getDetector() == MiriInstrument.MiriDetector.MRS)
        {
            return MiriInstrument.MiriSubarray.FULL;
        }
        
        return fSubarray.getValue();
    }

    @Override
    public String getSubarrayAsString()
    {
        // Subarray is irrelevant for MRS
        if (getDetector() == MiriInstrument.MiriDetector.MRS)
        {
            return MiriInstrument.MiriSubarray.FULL.toString();
        }

        return fSubarray.getValueAsString();
    }
    
    @Override
    public IncludedElementContainer getExposureContainer()
    {
        return fExpContainer;
    }

    /**
     * Primary exposures come first, then shadow exposures only in OFF_THEN_ON mode. In other modes
     * shadow rows stay in the container but are left out here and in everything built on this
     * list.
     */
    @Override
    public List<MiriExternalFlatExposureSpecification> getExposures()
    {
        List<MiriExternalFlatExposureSpecification> lExposures = new ArrayList<>();
        lExposures.addAll(getPrimaryExposures());
        if(fLampUse.get() == MiriInstrument.MiriLampUse.OFF_THEN_ON)
        {
            lExposures.addAll(fExpContainer.getChildren(MiriExternalFlatShadowExposureSpecification.class, TinaDocumentElement.ALL));
        }
        return lExposures;    
    }

    public List<MiriExternalFlatPrimaryExposureSpecification> getPrimaryExposures()
    {
        return fExpContainer.getChildren(MiriExternalFlatPrimaryExposureSpecification.class, TinaDocumentElement.ALL);
    }

    /**
     * Copies into a list of the wider exposure type. The contents are exactly getExposures().
     */
    @Override
    public List<JwstExposureSpecification> getScienceExposures()
    {
       List<JwstExposureSpecification> lExposures = new ArrayList<>();
       lExposures.addAll(getExposures());
       return lExposures;       
    }

    public Boolean getUseDither()
    {
        return fUseDither.getValue();
    }
    
    /**
     * Returns null whenever dithering is off or unset. getAperturesInternal and
     * setOptimizedForDefault rely on this.
     */
    public MiriExternalFlatDither getDither()
    {
        return (( getUseDither() != null) && getUseDither()) ? fDither : null;
    }

    @Override
    public List<? extends DitherSpecification> getDithers()
    {
        // Yields a one-element list holding the dither only when hasDithering is true, so the
        // element is never null.
        return hasDithering() ? ImmutableList.of(getDither()) : Collections.emptyList();
    }

    @Override
    public boolean hasDithering()
    {
        // A null flag is treated as no dithering.
        if (fUseDither.get() != null && (fUseDither.get()))
        {
            return true;
        }
        return false;
    }

    public void setDetectorFromString(String iDetector)
    {
        detector.setValueFromString(iDetector);
    }

    public void setSubarrayFromString(String iSubarray)
    {
        fSubarray.setValueFromString(iSubarray);
    }

    public void setLampUseFromString(String iLampUse)
    {
        fLampUse.setValueFromString(iLampUse);
    }

    public void setLampUse(MiriInstrument.MiriLampUse iLampUse)
    {
        fLampUse.setValue(iLampUse);
    }
    
    public void setLampUseLegalValues(List<MiriInstrument.MiriLampUse> iLampUseValues)
    {
        fLampUse.setLegalValues(iLampUseValues);
    }

    public void setUseDitherFromString(String iDither)
    {
        fUseDither.setValueFromString(iDither);
    }
    
    public void setUseDither(Boolean iDither)
    {
        fUseDither.setValue(iDither);
    }
    
    public void setUseDitherEditable(Boolean iDitherEditable)
    {
        fUseDither.setEditable(iDitherEditable);
    }

    public void setGratingWheelADirectionFromString(String iDirection)
    {
        fGratingWheelADirection.setValueFromString(iDirection);
    }
    
    public String getGratingWheelADirectionAsString()
    {
        return fGratingWheelADirection.getValueAsString();
    }

    @Override
    public boolean isGratingWheelAllowReorder()
    {
        // Calling equals on the constant makes a null field value give false.
        return MiriInstrument.MiriGratingWheelAllowReorder.ALLOW_REORDER.equals(fGratingWheelADirection.get());
    }

    @Override
    public boolean usesGratingWheel()
    {
        // Both MRS and ALL run the grating wheel. IMAGER and a null detector do not.
        return getDetector() == MiriInstrument.MiriDetector.MRS || getDetector() == MiriInstrument.MiriDetector.ALL;
    }
        
    /**
     * Get estimated time associated with moving the filter.
     * @param iFilterMovePositions number of positions to move the filter.
     * @return Time to move the filter by the given number of steps.
     */
    private int getFilterMoveTimeForLamps(int iFilterMovePositions)
    {
        if (iFilterMovePositions == 0)
        {
            return PrdManager.getInstance().getMiriZeroFilterMoveDuration();
        }
        else
        {
            double lTimePerPosition = 23.4;
            double lExtraTimeForFirstPosition = 11;
            return (int)Math.ceil((lTimePerPosition * iFilterMovePositions) + lExtraTimeForFirstPosition);
        }
    }
    
    /**
     * Get estimated time associated with moving the grating
     * @param iGratingChange if the grating position is going to change.
     * @return Time to move the grating.
     */
    private int getGratingMoveTimeForLamps(boolean iGratingChange)
    {
        // Pairs with the two calls in the lamp-on lambda, one for each grating pair.
        if (iGratingChange)
        {
            // Fixed estimate of 40 seconds for a grating move.
            return 40;
        }
        else
        {
            return PrdManager.getInstance().getMiriZeroGratingMoveDuration();
        }
    }
    
    /**
     * Lamp power-on and power-off time is added only when the lamp is used (ON_ONLY or
     * OFF_THEN_ON), an observation exists, and it has no expose-only requirement. ALL doubles it
     * for the second lamp. OFF_ONLY stays 0 even after doubling.
     */
    @Override
    public int getVisitPostTargetAcqOverheads()
    {
        int lLampPowerOverhead = 0;
        if((getLampUse() == MiriInstrument.MiriLampUse.ON_ONLY || getLampUse() == MiriInstrument.MiriLampUse.OFF_THEN_ON) && getObservation() != null && !getObservation().getRequirements().hasExposeOnly())
        {
            lLampPowerOverhead = LAMP_ON_TIME + LAMP_OFF_TIME;
        }
        if(getDetector() == MiriInstrument.MiriDetector.ALL)
        {
            lLampPowerOverhead *= 2; // Overheads for both filter and MRS lamps.
        }
        return super.getVisitPostTargetAcqOverheads() + lLampPowerOverhead;
    }

    /**
     * The grating share is two moves at the diagnostic-inclusive grating duration. ALL pays filter
     * plus grating, MRS pays grating only, and IMAGER or any other value, including null, pays the
     * filter time of the first exposure.
     */
    @Override
    public int getInitialMechMoveOverhead(JwstPointing iFirstPointing)
    {
        // Get the first exposure
        JwstExposureSpecification lFirstExp = iFirstPointing.getExposure();
        // A first pointing without an exposure adds no initial move overhead.
        if (lFirstExp == null)
        {
            return 0;
        }

        // Initial mechanical move times
        int lInitOvhd = 0;
        int lFilterOvhd = lFirstExp.getInitialMechMoveTime();
        int lGratingOvhd = MiriMrsExposureSpecification.getGratingDurationWithDiag()*2; // 2 grating moves.
        if (getDetector() == MiriInstrument.MiriDetector.ALL)
        {
            lInitOvhd = lFilterOvhd + lGratingOvhd;
        }
        else if (getDetector() == MiriInstrument.MiriDetector.MRS)
        {
            lInitOvhd = lGratingOvhd;
        }
        else // Imager cases
        {
            lInitOvhd = lFilterOvhd;
        }

        return lInitOvhd;
    }
    
    @Override
    public boolean canHaveMosaic()
    {
        return true;
    }

    public void addExposure(MiriExternalFlatPrimaryExposureSpecification iRow)
    {
        fExpContainer.add(iRow, true);
    }
    
    @Override
    public JwstSpecialRequirement.Usage getSlewOnlyParallelUsage()
    {
        // A non-prime or unset pointing type makes isPointingTypePrime false, so slew-only
        // parallel becomes REQUIRED.
        return isPointingTypePrime() ? JwstSpecialRequirement.Usage.DISALLOWED : JwstSpecialRequirement.Usage.REQUIRED;
    }
    
    @Override
    public boolean isPointed()
    {
        // The predefined NONE target makes the template unpointed even with a prime pointing type.
        if(getObservation().getTarget() != null && getObservation().getTarget() == PredefinedTarget.NONE)
        {
        	return false;
        }
        return isPointingTypePrime();
    }
    
    /**
     * Null-safe: an unset pointing type counts as not prime.
     */
    public boolean isPointingTypePrime()
    {
        if (fPointingType != null
                && fPointingType.get() != null)
        {
            JwstInstrument.CalibrationPointingType lPointingType = fPointingType.get();
            return (lPointingType == JwstInstrument.CalibrationPointingType.PRIME);
        }
        
        return false;
    }
    
    @Override
    public boolean isParallelSrDisallowed()
    {
        return isPointingTypePrime();
    }
    
    @Override
    public boolean isNoParallelAttachmentsSrDisallowed()
    {
        return !isPointingTypePrime();
    }
    
    /**
     * Null detector or subarray falls back to the default aperture. IMAGER maps each subarray to a
     * MIRIM aperture by name. Any other detector, including ALL, uses an MRS IFU aperture: channel
     * 1A unless dithering names channel 2, 3 or 4.
     */
    @Override
    protected List<SiafEntry> getAperturesInternal()
    {
        // Null-safe
        if ((getSubarray() == null) || (getDetector() == null))
        {
            return ImmutableList.of(getDefaultAperture());
        }
        
        if (getDetector() == MiriInstrument.MiriDetector.IMAGER)
        {
            
            switch (getSubarray())
            {
                // FULL maps to the illuminated imager aperture, not a full-frame one.
                case FULL:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));
                case BRIGHTSKY:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY")); 
                case SUB256:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256"));
                case SUB128:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128"));
                case SUB64:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64"));
                case SUB128_IP:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128_IP"));
                case SUB64_IP:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64_IP"));
                case MASKLYOT:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASKLYOT"));
                case MASK1065:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1065"));
                case MASK1140:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1140"));
                case MASK1550:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1550"));
                case SLITLESSPRISM:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM"));
                case SLITLESSPRISM_IP:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IP"));
                case SLITLESSPRISM_IPS:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));
                case SUBSLIT:
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));
                default : return ImmutableList.of(getDefaultAperture());
            }
            
        }
        else if (getUseDither() != null && getUseDither())// detector is not IMAGER
        {
            // getDither is non-null here because the dither flag was just checked to be true.
            MiriInstrument.MiriChannel lChannel = getDither().getMrsDither().getPrimaryChannel();
            if (lChannel == null)
            {
                // A missing primary channel falls back to channel 1A, as do ALL and unlisted
                // channels.
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
            }
            
            switch (lChannel)
            {
                case ALL : return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
                case CHANNEL1 : return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A")); 
                case CHANNEL2 : return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL2A")); 
                case CHANNEL3 : return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL3A")); 
                case CHANNEL4 : return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL4A")); 
                default : return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A")); 
            }
        }
        else
        {
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A")); 
        }

    }
    
    @Override
    public List<? extends MiriMrsExpSpec> getMrsExposures()
    {
        // Shadow exposures are included whenever the mode is OFF_THEN_ON.
        return getExposures();
    }
    
    @Override
    public boolean isNoParallelAttachmentsSrRequired()
    {
        return (JwstInstrument.CalibrationPointingType.PRIME.equals(getPointingType())) ? true : false;
    }
    
    /**
     * True only when the parent observation's template is of this class and its subarray is SUB64
     * or SUB128. Without a parent it is false, and so is MRS, since its subarray reads as FULL.
     */
    public boolean isMiriSubarray()
    {
        return Optional.ofNullable(getParent())
                .map(JwstObservation::getTemplate)
                .filter(MiriExternalFlatTemplate.class::isInstance)
                .map(JwstTemplate::getSubarray)
                .map(s -> s.equals(MiriInstrument.MiriSubarray.SUB64) || s.equals(MiriInstrument.MiriSubarray.SUB128))
                .orElse(false);
    }
    
    /**
     * Warns when the row or column overlap percentage of the mosaic is below
     * the default for a MIRI subarray.
     */
    @CosiConstraint
    private void warningMiriDefaultOverlap()
    {
        if(getObservation() != null)
        {
            if(getObservation().getMosaic() !=  null)
            {
                JwstMosaic lMosaicObs = getObservation().getMosaic();
                boolean colWarningNeeded = isMiriSubarray() && (lMosaicObs.getColOverlap() < lMosaicObs.getDefaultColOverlap());
                boolean rowWarningNeeded = isMiriSubarray() && (lMosaicObs.getRowOverlap() < lMosaicObs.getDefaultRowOverlap());
                DiagnosticManager.ensureDiagnostic(lMosaicObs.getfRowOverlapPct(), JwstDiagnosticText.MIRI_SUBARRAY_BELOW_DEFAULT, this, Severity.WARNING, rowWarningNeeded);
                DiagnosticManager.ensureDiagnostic(lMosaicObs.getfColOverlapPct(), JwstDiagnosticText.MIRI_SUBARRAY_BELOW_DEFAULT, this, Severity.WARNING, colWarningNeeded);
            }
        }
       
    }
    
    /**
     * Sets mosaic overlap defaults to 20 for the SUB64 and SUB128 subarrays and 10 otherwise, on
     * both axes. It does nothing without an observation and mosaic.
     */
    @CosiConstraint
    private final void setMiriDefaultOverlap() 
    {
        if(getObservation() != null)
        {
            if(getObservation().getMosaic() !=  null)
            {
                JwstMosaic lMosaicObs = getObservation().getMosaic();
                if(isMiriSubarray())
                {
                    lMosaicObs.setDefaultRowOverlap(20);
                    lMosaicObs.setDefaultColOverlap(20);
                } else 
                {
                    lMosaicObs.setDefaultRowOverlap(10);
                    lMosaicObs.setDefaultColOverlap(10);
                }
            }
        }   
    }   
    
    protected void addDiagnosticConstraints()
    {
        // Tells the user they need at least 1 lamp on/off exposure
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer())
        {
            // Names the missing exposures "On" only for ON_ONLY. OFF_ONLY and OFF_THEN_ON both say
            // "Off".
            public Object[] getDiagStringArgs()
            {
                return new Object[] { 1, String.format("Lamp %s Exposures", getLampUse() == MiriInstrument.MiriLampUse.ON_ONLY ? "On" : "Off") };
            }
            
            @Override
            public boolean isDiagNeeded()
            {
                // Uses getExposures, so in OFF_THEN_ON mode shadow exposures alone satisfy the
                // minimum.
                return getExposures().isEmpty();
            }
        });
        
        //Tells users they cannot have multiple visits with lamps
        String lTemplateName = getName();
        
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIRI_TEMPLATE_CANNOT_HAVE_MULTIPLE_VISITS, this, Severity.ERROR)
        {
            public Object[] getDiagStringArgs()
            {
                return new Object[] { lTemplateName };
            }
            
            @Override
            public boolean isDiagNeeded()
            {
                // An error only for lamp-using modes (ON_ONLY, OFF_THEN_ON) when the observation
                // has more than one visit. No observation counts as no violation.
                return (getLampUse() == MiriInstrument.MiriLampUse.ON_ONLY || getLampUse() == MiriInstrument.MiriLampUse.OFF_THEN_ON) && 
                        Optional.ofNullable(getObservation())
                        .map(JwstObservation::getVisits)
                        .map(s -> s.size() > 1)
                        .orElse(false);
            }
        });
    }
    
    @CosiConstraint
    private void toggleSubbarrayField()
    {
        // The subarray is required only for IMAGER or ALL. MRS or a null detector leaves it
        // optional.
        if (getDetector() != MiriInstrument.MiriDetector.IMAGER && getDetector() != MiriInstrument.MiriDetector.ALL)
        {
            fSubarray.setRequired(false);
        }
        else
        {
            fSubarray.setRequired(true);
        }
    }
    
    @CosiConstraint
    private void toggleDitherFields()
    {
        if (fDither != null)
        {
            // The dither element is active only when the use-dither flag is true. Null counts as
            // off.
            fDither.setActive(getUseDither() != null && getUseDither());
        }
    }
    
    /**
     * Sets the dither's optimized-for value from the target when it is unset.
     */
    @CosiConstraint(priority=40)
    protected void setOptimizedForDefault()
    {
        if (getParent() != null)
        {
            Target lTarget = getParent().getTarget();
            MiriExternalFlatDither lDither = getDither();
            
            // Not for SUB64 or slitless prism subarrays
            if (lDither != null 
                    && lTarget != null 
                    && getSubarray() != null
                    && !MiriInstrument.MiriSubarray.SUB64.equals(getSubarray())
                    && !getSubarray().isSlitlessPrism())
            {
                if (lDither.getOptimizedFor() == null)
                {
                    lDither.setOptimizedFor("YES".equals(lTarget.getExtended()) ? MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE : MiriDitherSpecification.OptimizedFor.POINT_SOURCE);
                }
            }
        }
    }
    
    @CosiConstraint
    private void maxLampOnTimeConstraint()
    {
        // Amount of time the lamps can remain on depending on the detectors in use
        int lLampOnTimeLimit = getDetector() == MiriInstrument.MiriDetector.ALL ? DUAL_LAMP_MAX_ON_TIME : SINGLE_LAMP_MAX_ON_TIME;
        // The check is strict, so a lamp-on time equal to the limit passes. The current time and
        // the limit are passed as message arguments.
        DiagnosticManager.ensureDiagnostic(fLampOnTime, JwstDiagnosticText.MIRI_LAMP_ON_TIME_GT_MAX, "", Severity.ERROR, fLampOnTime.get() > lLampOnTimeLimit, new Object[]{fLampOnTime.get(), lLampOnTimeLimit});
    }

    @CosiConstraint
    private void cosiApplyPlannedGratingWheelDirection()
    {
        // Only when reordering is allowed are the exposures sorted by the planned direction of
        // grating wheel A.
        if (getAllowGratingWheelReorder())
        {
            sortExposures(getPlannedGratingWheelADirection());
        }
    }

}
