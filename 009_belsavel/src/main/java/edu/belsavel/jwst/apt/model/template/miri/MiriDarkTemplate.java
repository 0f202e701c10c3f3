/*
 * Models a MIRI dark template: a template with no pointing that holds a detector choice, a test
 * pattern, an imager subarray and a container of dark exposure specifications. The constructor
 * attaches the exposure container and limits the detector choices. It then sets the test pattern
 * default, lists the form properties and registers a diagnostic that needs at least one exposure.
 * Cosi.completeInitialization runs last. Whenever the detector is MRS, subarray queries report
 * FULL, and the aperture lookup turns the resulting subarray and detector into a SIAF entry by
 * name. The detector also drives the overheads and a constraint that decides whether the subarray
 * field is required.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.view.template.miri.MiriDarkTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

@ExposeOnlyRequirement.ExposeOnlyAllowed
public class MiriDarkTemplate extends MiriTemplate {
    static {
        // Runs once when the class loads, so the form builder is registered before any form for
        // this template is requested.
        FormFactory.registerFormBuilder(MiriDarkTemplate.class, new MiriDarkTemplateFormBuilder<>());
    }

    /**
     * Only these three detectors are offered; the constructor installs them as the legal values of
     * the inherited detector field.
     */
    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTORS = {MiriInstrument.MiriDetector.IMAGER,
                                                                            MiriInstrument.MiriDetector.MRS,
                                                                            MiriInstrument.MiriDetector.ALL};

    /*
     * Fields
     */

    // The detector field, as well as some of the associated getters and setters, is defined in MiriTemplate.
    // For an MRS sequence the subarray is always full field.
    private final CosiConstrainedSelection<MiriInstrument.MiriTestPattern> fTestPattern = MiriTemplateFieldFactory.makeTestPatternField(this);
    /**
     * The stored value is bypassed by both subarray getters while the detector is MRS, so a
     * leftover imager subarray does not leak into an MRS dark.
     */
    private final CosiConstrainedSelection<MiriInstrument.MiriSubarray> fSubarray = MiriTemplateFieldFactory.makeImagerSubarrayField(this);

    /*
     * Sub-children of Dark Template.
     */

    private final CreationAction<MiriDarkExposureSpecification> fFactory = new CreationAction<MiriDarkExposureSpecification>(MiriDarkExposureSpecification.class, "New Dark Exposure", null, "Make Miri Dark Filter") {
        @Override
        public MiriDarkExposureSpecification makeInstance() {
            // Each exposure made through the creation action is bound to this enclosing template
            // instance.
            return new MiriDarkExposureSpecification(MiriDarkTemplate.this);
        }
    };
    /**
     * The container builds new children through fFactory, so new exposures are always
     * MiriDarkExposureSpecification objects tied to this template.
     */
    private final IncludedElementContainer fDarkExposureContainer  = new IncludedElementContainer(fFactory);

    /*
     * End of children
     */

    public MiriDarkTemplate(String name) {
        super(name);
        add(fDarkExposureContainer, true);

        detector.setLegalValues(Arrays.asList(LEGAL_DETECTORS));

        // A new template starts with no test pattern selected.
        fTestPattern.set(MiriInstrument.MiriTestPattern.NONE);
        setProperties(new TinaField[]{detector, fTestPattern, fSubarray});
        addDiagnosticConstraints();

        // Called after the fields, children and diagnostic constraint all exist.
        Cosi.completeInitialization(this, MiriDarkTemplate.class);
    }

    @Override
    public void setDetector(MiriInstrument.MiriDetector detector) {
        this.detector.set(detector);
    }

    public MiriInstrument.MiriTestPattern getTestPattern() {return fTestPattern.get();}
    public String getTestPatternAsString() {return fTestPattern.getValueAsString();}
    public void setTestPattern(MiriInstrument.MiriTestPattern pattern) {fTestPattern.set(pattern);}

    @Override
    public MiriInstrument.MiriSubarray getSubarray() {
        // An MRS dark always reads as full field; for example, a stored SUB64 still returns FULL
        // once the detector is MRS.
        if (getDetector() == MiriInstrument.MiriDetector.MRS) {
            return MiriInstrument.MiriSubarray.FULL;
        }
        return fSubarray.get();
    }
    @Override
    public String getSubarrayAsString() {
        // Kept in step with getSubarray so that the displayed text matches the value the rest of
        // the code uses.
        if (getDetector() == MiriInstrument.MiriDetector.MRS) {
            return MiriInstrument.MiriSubarray.FULL.toString();
        }
        return fSubarray.getValueAsString();
    }
    public void setSubarray(MiriInstrument.MiriSubarray subarray) {fSubarray.set(subarray);}

    public IncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }
    @Override
    public List<MiriDarkExposureSpecification> getExposures() { return fDarkExposureContainer.getChildren(MiriDarkExposureSpecification.class); }

    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public boolean isParallelSrExpected() {       return true; }

    /**
     * The CCC move time is charged only when the MRS is involved (MRS or ALL); IMAGER or an unset
     * detector gives 0.
     */
    @Override
    public int computeCccOverhead() {       return (getDetector() == MiriInstrument.MiriDetector.MRS || getDetector() == MiriInstrument.MiriDetector.ALL) ? CCC_MOVE_TIME : 0;   }
    @Override
    public int getInitialMechMoveOverhead(JwstPointing pointing) {
        // Only IMAGER or ALL use the inherited mechanism-move overhead; MRS or an unset detector
        // adds nothing.
        if (getDetector() == MiriInstrument.MiriDetector.IMAGER || getDetector() == MiriInstrument.MiriDetector.ALL) {
            return super.getInitialMechMoveOverhead(pointing);
        } else return 0;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    /*
     * Methods specific to MiriDarkTemplate.
     */

    public void addExposure(final MiriDarkExposureSpecification specification) {
        fDarkExposureContainer.add(specification, true);
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With no subarray or no detector, the default aperture is returned. Because getSubarray
        // forces FULL for MRS, every MRS dark ends up in the FULL branch.
        if (getSubarray() != null && getDetector() != null) {
            switch (getSubarray()) {
                case FULL: {
                    // The FULL case splits by detector: MRS maps to MIRIFU_CHANNEL1A, while IMAGER
                    // or ALL maps to MIRIM_ILLUM.
                    if (getDetector() == MiriInstrument.MiriDetector.MRS) {
                        return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"));
                    }
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM"));
                }
                case BRIGHTSKY: {
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY"));
                }
                case SUB256: {
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256"));
                }
                case SUB128: {
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128"));
                }
                case SUB64: {
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64"));
                }
                case MASKLYOT: {
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASKLYOT"));
                }
                case MASK1065: {
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1065"));
                }
                case MASK1140: {
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1140"));
                }
                case MASK1550: {
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_MASK1550"));
                }
                case SLITLESSPRISM: {
                    return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM"));
                }
                // Subarray values without a named case fall back to the default aperture.
                default:
                    return ImmutableList.of(getDefaultAperture());
            }
        }
        return ImmutableList.of(getDefaultAperture());
    }

    /*
     * Diagnostic constraints
     */

    protected void addDiagnosticConstraints() {
        // Attached to the exposure container, so the diagnostic is reported against that element.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                // Fills the message with the required minimum count and the name of the element
                // kind.
                return new Object[]{1, "Exposures"};
            }
            @Override
            public boolean isDiagNeeded() {
                // The diagnostic fires when the template has no exposures at all.
                final Integer integer = MiriDarkTemplate.this.getExposures().size();
                return integer == null || integer < 1;
            }
        });
    }

    /*
     * Constraints
     */

    @CosiConstraint
    private void toggleSubbarrayField() {
        // The subarray must be chosen only when the imager takes part (IMAGER or ALL). For MRS or
        // an unset detector it stays optional, since MRS reads as FULL anyway.
        if (getDetector() == MiriInstrument.MiriDetector.IMAGER || getDetector() == MiriInstrument.MiriDetector.ALL) {
            fSubarray.setRequired(true);
        } else {
            fSubarray.setRequired(false);
        }
    }
}
