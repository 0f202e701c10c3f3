/*
 * Models a NIRCam wheel-exercise template made of a mechanism type, a rotation count and a
 * container of wheel elements created through the "New Wheel" action. The module is not set by
 * callers; a CoSI constraint derives it from the modules of the chosen wheels. A diagnostic fires
 * when the container holds fewer than one or more than four wheel elements. The template-specific
 * overhead combines the wheel list and rotation count with the compilation and visit overheads.
 * The template is never pointed and never takes a mosaic.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamWheelExerciseTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class NirCamWheelExerciseTemplate extends NirCamTemplate {

    private final CosiConstrainedSelection<NirCamInstrument.NirCamMechanism> mechType = NirCamTemplateFieldFactory.makeMechTypeField(this);
    private final CosiConstrainedInt numRotations = NirCamTemplateFieldFactory.makeNumberOfRotationsField(this);

    private final CreationAction<NirCamWheelElement> fFactory = new CreationAction<NirCamWheelElement>(NirCamWheelElement.class, "New Wheel", null, "New Wheel") {
        @Override
        public NirCamWheelElement makeInstance() {
            return new NirCamWheelElement();
        }
     };
    /**
     * The children of this container drive getWheels, the module constraint and the wheel-count
     * diagnostic; the container is added to the template in the constructor.
     */
    private IncludedElementContainer wheelsContainer = new IncludedElementContainer("Wheels", fFactory);


    static {
        FormFactory.registerFormBuilder(NirCamWheelExerciseTemplate.class, new NirCamWheelExerciseTemplateFormBuilder<NirCamWheelExerciseTemplate>());
    }

    /**
     * Read once when the class loads, so every instance returns the same compilation time.
     */
    private final static int OSS_WHEEL_COMPILATION_TIME = sPrd.getNirCamWheelCompilationDuration();

    public NirCamWheelExerciseTemplate(String iName) {
        super(iName);
        add(wheelsContainer, true);
        setProperties(new TinaField[]{mechType, numRotations});
        // The module is filled in by cosiSetModule rather than by the user, so it is not marked
        // required.
        fModule.setRequired(false);
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirCamWheelExerciseTemplate.class);

    }

    @Override
    public int getOssCompilationTime() {
        return OSS_WHEEL_COMPILATION_TIME;
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    @Override
    public void setModule(NirCamInstrument.NirCamModule mod) {
        // Always throws; the module changes only when cosiSetModule writes fModule directly.
        throw new UnsupportedOperationException("Module is derived for this Template and should not be set.");
    }

    public NirCamInstrument.NirCamMechanism getMechType() {
        return mechType.get();
    }

    public String getMechTypeAsString() {
        return mechType.getValueAsString();
    }

    public void setMechType(NirCamInstrument.NirCamMechanism iMech) {
        mechType.set(iMech);
    }

    /**
     * Elements with no wheel picked are skipped, so this list can be shorter than
     * getWheelElements.
     */
    public List<NirCamInstrument.NirCamWheel> getWheels() {
        List<NirCamInstrument.NirCamWheel> wheelsList = new Vector<NirCamInstrument.NirCamWheel>();
        for (NirCamWheelElement wheelElt : getWheelElements()) {
            if (wheelElt.getWheel() != null) {
                wheelsList.add(wheelElt.getWheel());
            }
        }
        return wheelsList;
    }

    public List<NirCamWheelElement> getWheelElements() {
        return wheelsContainer.getChildren(NirCamWheelElement.class, TinaDocumentElement.ALL);
    }

    /**
     * Appends one new element per wheel after any elements already in the container; existing
     * elements are kept.
     */
    public void setWheels(List<NirCamInstrument.NirCamWheel> iWheels) {
        for (NirCamInstrument.NirCamWheel wheel : iWheels) {
            NirCamWheelElement wheelElt = new NirCamWheelElement();
            wheelElt.setWheel(wheel);
            wheelsContainer.add(wheelElt, true);
        }
    }

    public IncludedElementContainer getWheelsContainer() {
        return wheelsContainer;
    }

    public Integer getNumRotations() {
        return numRotations.get();
    }

    public String getNumRotationsAsString() {
        return numRotations.getValueAsString();
    }

    public void setNumRotations(Integer iNumRotations) {
        numRotations.set(iNumRotations);
    }

    public void setNumRotationsFromString(String iNumRotations) {
        numRotations.setValueFromString(iNumRotations);
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public Integer getTemplateSpecificOverhead() {
        // A null rotation count is treated as zero, which zeroes the wheel-motion term and leaves
        // only the compilation and visit overheads.
        int lNumRotations;
        if (getNumRotations() == null) {
            lNumRotations = 0;
        } else {
            lNumRotations = getNumRotations();
        }

        int lNumWheelsMoved = getWheels().size();
        int lWheelRotationTime = 0;

        // Use the CLEAR pupil position as reference
        if ((lNumWheelsMoved == 1) && (getWheels().get(0) == NirCamInstrument.NirCamWheel.ALL)) {
            lWheelRotationTime += (3 * calcFourWheelMoveTime(
                    NirCamInstrument.NirCamPupil.CLEAR, NirCamInstrument.NirCamPupil.CLEAR, null, null, null, null, false));
        } else if (lNumWheelsMoved != 0) {
            lWheelRotationTime += (3 * calcOneWheelMoveTime(
                    NirCamInstrument.NirCamPupil.CLEAR, null, false));
        }
        // Example: two wheels and 5 rotations give 2 * 5 * (3 * one-wheel move time), which is
        // thirty one-wheel moves, plus the fixed compilation and visit overheads.
        return (lNumWheelsMoved * lNumRotations * lWheelRotationTime) +
               getOssCompilationTime() + getOssEovCompilationTime() + getVisitOverheads();
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(NirCamDiagnosticText.WHEELCHECK, wheelsContainer) {
            public Object[] getDiagStringArgs() {
                return null;
            }

            @Override
            public boolean isDiagNeeded() {
                List<NirCamWheelElement> wheels = getWheelElements();
                // Counts elements rather than picked wheels, so an element with no wheel chosen
                // still counts toward the one-to-four range.
                return (wheels.size() < 1) || (wheels.size() > 4);
            }
        });
    }

    @CosiConstraint
    private void cosiSetModule() {
        Set<NirCamInstrument.NirCamModule> lModsSeen = new HashSet<>();

        // With no wheels the module is cleared. Wheels from a single module set that module, and
        // wheels from two or more modules set ALL.
        if (getWheels().isEmpty()) {
            fModule.set(null);
        } else {
            for (NirCamInstrument.NirCamWheel wheel : getWheels()) {
                lModsSeen.add(wheel.getModule());
            }

            if (lModsSeen.size() > 1) {
                fModule.set(NirCamInstrument.NirCamModule.ALL);
            } else {
                fModule.set(lModsSeen.iterator().next());
            }
        }
    }

}
