/*
 * Holds the target-acquisition part shared by NIRCam templates: a target chooser, an acquisition
 * filter and subarray, one embedded acquisition exposure, and the acquisition timing. The
 * constructor registers the three fields as properties, adds the exposure as a child, attaches
 * diagnostics to the target chooser, and completes constraint initialization only after all of
 * that is in place. Once initialized, the cosiAcqExposureActive constraint turns the exposure on
 * or off from the chosen target, and getAcqProperties and hasTargetAcqEnabled read that choice.
 * Readout, group and ETC accessors pass straight through to the exposure. Locate and centering
 * times come from PrdManager and depend on the subarray size and on how many acquisition dither
 * offsets there are.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.NirCamTargetAcqDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Base for NIRCam target acquisition: target, subarray and filter fields plus one embedded
 * acquisition exposure, which is active while a target other than NONE is chosen.
 */
public abstract class NirCamTargetAcqTemplate extends NirCamTemplate implements TargetAcqTemplate
{
    public static final String ACQ_FILTER = "Acq Filter";
    public static final String ACQ_SUBARRAY = JwstExposureSpecification.ExposureType.ACQUISITION.getSubarrayFieldName();

    public static final List<Integer> LEGAL_GROUPS = Collections.unmodifiableList(Arrays.asList(3, 5, 9, 17));

    /**
     * Read once from the PrdManager singleton when the class loads and shared by every instance,
     * so PRD values that change later are not seen here.
     */
    private static final int OSS_TA_COMPILATION_TIME = PrdManager.getInstance().getNirCamTargetAcqCompilationDuration();

    /**
     * NONE is offered only while the template lets target acquisition be skipped.
     */
    protected final AutoConstrainedSelection<Target> acqTargetChooser = CosiConstrainedSelection.<Target>builder(this, JwstTemplateFieldFactory.ACQ_TARGET, true)
            .setUIdGenerator(Target.TARGET_UIdGenerator)
            .setInitialValue(PredefinedTarget.SAME)
            .buildAuto(new CosiAcqTargetCalculator(), 10);
    protected final CosiConstrainedSelection<NirCamFilter> acqFilter = NirCamTemplateFieldFactory.makeAcqFilterField(this, ACQ_FILTER);
    protected final CosiConstrainedSelection<NirCamSubarray> acqSubarray = NirCamTemplateFieldFactory.makeAcqSubarrayField(this, ACQ_SUBARRAY);
    /**
     * Supplies the acquisition offsets returned by getAcqDithers; the offset count then decides
     * the centering charge and which locate duration is used.
     */
    private final NirCamTargetAcqDither fTacqDither = new NirCamTargetAcqDither();
    /**
     * Built with this template as its owner, and it is the same object that getAcqExposure,
     * getAllExposures and the readout and group delegates use.
     */
    protected final NirCamAcqExposure tacqExposure = new NirCamAcqExposure(this);

    public NirCamTargetAcqTemplate(String name)
    {
        super(name);

        // Sets the order of the template's own fields: target, filter, subarray.
        setProperties(new TinaField[]{acqTargetChooser, acqFilter, acqSubarray});

        // The exposure is added as a child first and then marked embedded.
        add(tacqExposure, true);
        tacqExposure.setEmbedded(true);

        // Diagnostics for the acquisition target hang off the chooser field itself.
        addTAcqTemplateDiagnostics(acqTargetChooser);

        // Runs last, after every field and child exists, so the constraints in this class, such as
        // cosiAcqExposureActive, are wired over finished members.
        Cosi.completeInitialization(this, NirCamTargetAcqTemplate.class);
    }


    @Override
    public NirCamAcqExposure getAcqExposure()
    {
        return tacqExposure;
    }

    @Override
    public Target getUserAcqTarget()
    {
        return acqTargetChooser.get();
    }

    public void setAcqTarget(Target value)
    {
        acqTargetChooser.set(value);
    }

    @Override
    public String getAcqTargetAsSerializationString()
    {
        return acqTargetChooser.getValueAsSerializationString();
    }

    @Override
    public void setAcqTargetFromSerializationString(String targetName)
    {
        acqTargetChooser.setValueFromSerializationString(targetName);
    }

    /**
     * The acquisition properties shown on the template's form: the target, and while an
     * acquisition is taken, its subarray and filter.
     */
    @Override
    public List<TinaField> getAcqProperties()
    {
        // The order here (target, subarray, filter) differs from the order given to setProperties.
        // When the exposure is inactive, only the chooser is listed.
        return getAcqExposure().isActive() ? ImmutableList.of(acqTargetChooser, acqSubarray, acqFilter) : ImmutableList.of(acqTargetChooser);
    }

    /**
     * Whether the acquisition target may be NONE.
     */
    protected boolean isTaOptional()
    {
        return false;
    }

    @Override
    public boolean hasTargetAcqEnabled()
    {
        // Both conditions must hold: a NONE target disables acquisition whatever the parent
        // reports, and a non-NONE target still needs the parent's answer to be true.
        return getUserAcqTarget() != PredefinedTarget.NONE && super.hasTargetAcqEnabled();
    }

    public NirCamSubarray getAcqSubarray()
    {
        return acqSubarray.get();
    }

    public static int getTargetAcqCompilationTime()
    {
        return OSS_TA_COMPILATION_TIME;
    }

    @Override
    public List<? extends JwstExposureSpecification> getAllExposures()
    {
        // Copies into a new list so that appending does not change the list getExposures returns;
        // the acquisition exposure is always last and is included even when inactive.
        List<JwstExposureSpecification> lExposures = new ArrayList<>(getExposures());
        lExposures.add(getAcqExposure());
        return lExposures;
    }

    @Override
    public NirCamFilter getAcqFilter()
    {
        return this.acqFilter.get();
    }

    public String getAcqFilterAsString()
    {
        return acqFilter.getValueAsString();
    }

    public void setAcqFilter(NirCamFilter acqFilter)
    {
        this.acqFilter.set(acqFilter);
    }

    public void setAcqReadoutPattern(NirCamReadoutPattern acqReadoutPattern)
    {
        tacqExposure.setReadoutPattern(acqReadoutPattern);
    }

    public void setAcqReadoutPatternFromString(String value)
    {
        tacqExposure.setReadoutPatternFromString(value);
    }

    public NirCamReadoutPattern getAcqReadoutPattern()
    {
        return tacqExposure.getReadoutPattern();
    }

    public String getAcqReadoutPatternAsString()
    {
        return tacqExposure.getReadoutPatternAsString();
    }

    public void setAcqGroups(Integer acqGroups)
    {
        tacqExposure.setNumberOfGroups(acqGroups);
    }

    public void setAcqGroupsFromString(String value)
    {
        tacqExposure.setNumberOfGroupsFromString(value);
    }

    public Integer getAcqGroups()
    {
        return tacqExposure.getNumberOfGroups();
    }

    public String getAcqGroupsAsString()
    {
        return tacqExposure.getNumberOfGroupsAsString();
    }

    public String getAcqEtcIdAsString()
    {
        return tacqExposure.getEtcId();
    }

    public void setAcqEtcIdFromString(String value)
    {
        tacqExposure.setEtcId(value);
    }

    /**
     * The acquisition exposure is taken only while a target other than NONE is chosen.
     */
    @CosiConstraint
    private void cosiAcqExposureActive()
    {
        tacqExposure.setActive(getUserAcqTarget() != PredefinedTarget.NONE);
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing iFromPointing)
    {
        // The pointing argument is not read, so every call returns the NRCALL_FULL_CNTR entry,
        // including the call with null from getCenteringSamTime.
        return PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL_CNTR");
    }

    @Override
    public List<Point2D.Double> getAcqDithers(SiafEntry iAcqAperture)
    {
        return fTacqDither.getOffsets(iAcqAperture);
    }

    /**
     * The centering slew is charged only for an undithered acquisition.
     */
    @Override
    public int getCenteringSamTime()
    {
        // Passing null is harmless because the aperture does not depend on the pointing. For
        // example, one offset charges the interface's default centering time, while four offsets
        // charge 0.
        return getAcqDithers(getAcqAperture(null)).size() == 1 ? TargetAcqTemplate.super.getCenteringSamTime() : 0;
    }

    /**
     * The locate time of the acquisition subarray's size, dithered when the acquisition aperture
     * has more than one dither position.
     */
    @Override
    public int getTargetLocateTime(JwstVisit iVisit, List<JwstPointing> iFromPointings)
    {
        PrdManager lPrd = PrdManager.getInstance();
        // More than one offset counts as dithered; a single offset selects the undithered
        // duration.
        boolean lDithered = getAcqDithers(getAcqAperture(getFirstTargetAcqPointing(iFromPointings))).size() > 1;
        // Matches on the subarray's text form. A null subarray becomes "null", which contains
        // neither "128" nor "64", so it falls through to the SUB32 durations, as does any other
        // name without those digits.
        String lSubarray = String.valueOf(getAcqSubarray());
        // Example: a subarray named SUB128 with four offsets returns the SUB128 dithered duration.
        if (lSubarray.contains("128")) {
            return lDithered ? lPrd.getNirCamSub128DitheredTargetLocateDuration() : lPrd.getNirCamSub128TargetLocateDuration();
        } else if (lSubarray.contains("64")) {
            return lDithered ? lPrd.getNirCamSub64DitheredTargetLocateDuration() : lPrd.getNirCamSub64TargetLocateDuration();
        }
        return lDithered ? lPrd.getNirCamSub32DitheredTargetLocateDuration() : lPrd.getNirCamSub32TargetLocateDuration();
    }

    /**
     * Computes the legal acquisition targets. Both variants are built once for each template, and
     * the choice between them is made on every calculate.
     */
    private class CosiAcqTargetCalculator implements Calculator<Collection<? extends Target>>
    {
        private final Calculator<Collection<? extends Target>> fWithNone = JwstTemplateFieldFactory.getAcqTargetCalc(NirCamTargetAcqTemplate.this, true);
        private final Calculator<Collection<? extends Target>> fWithoutNone = JwstTemplateFieldFactory.getAcqTargetCalc(NirCamTargetAcqTemplate.this, false);

        @Override
        public Collection<? extends Target> calculate()
        {
            // isTaOptional is checked on every call, so a subclass that overrides it to return
            // true gets NONE offered without any other change.
            return isTaOptional() ? fWithNone.calculate() : fWithoutNone.calculate();
        }
    }
}
