package edu.belsavel.hst.apt.model;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTargets;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.hst.apt.io.HstTargetImporter;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.hst.apt.view.targetselector.HstTargetSelectorModule;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.AbstractMultiObjectValidator;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.MultiObjectValidater;
import edu.belsavel.utilities.diagnostics.Severity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.jdom2.Element;

public class HstTargets extends Targets implements BotTargets, PropertyChangeListener {

    static {
        // Registration runs in a static block when the class loads, so the HST form builder is in
        // place before any instance is built.
        FormFactory.registerFormBuilder(HstTargets.class, new DefaultHstFormBuilder<>());
    }

    /**
     * Only the generic folder is held here; the fixed and solar system folders go to the
     * superclass constructor and are reached through the inherited fields.
     */
    protected final HstGenericTargetFolder fGenericTargetFolder;
    private final HstTargetImporter fImporter;

    // Opens the HST target selector for this container
    public Action fTargetSelectorAction = new Targets.TargetResolverAction() {
        public AptTargetSelectorModule createModule() {
            return new HstTargetSelectorModule(HstTargets.this);
        }
    };

    public HstTargets() {
        // The superclass must receive the fixed and solar system folders first, because the rest
        // of the constructor reads fFixedTargetFolder and fSolarSystemTargetFolder.
        super(new HstFixedTargetFolder(), new HstSolarSystemTargetFolder());
        fGenericTargetFolder = new HstGenericTargetFolder();
        fImporter = new HstTargetImporter();

        // The validator reruns whenever "Editing Phase" or "Elements" changes on a Targets object,
        // and it passes lNoTargets to ensureDiagnostic as the condition for the error.
        addMultiObjectValidater(new MultiObjectValidater(new AbstractMultiObjectValidator.ValidatorFilter[]{
                validatorFilter(Targets.class, new String[]{"Editing Phase"}),
                validatorFilter(Targets.class, new String[]{"Elements"})}) {
                    public void runValidation(Object iChangedObject, String iPropertyName) {
                        // Nothing is checked while the container has no document or the document
                        // has no phase.
                        if (HstTargets.this.getTinaDocument() != null) {
                            HstProposalPhase lPhase = HstTargets.this.getTinaDocument().getProposalPhase();
                            if (lPhase != null) {
                                boolean lEmpty = HstTargets.this.getChildren(Target.class).isEmpty();
                                boolean lNoTargets = (HstProposalPhase.PHASE1MODE == lPhase) && lEmpty;
                                DiagnosticManager.ensureDiagnostic(HstTargets.this,
                                        this, this,
                                        Severity.ERROR,
                                        "At least one target must be specified in Phase I",
                                        "At least one target must be specified in Phase I",
                                        lNoTargets);
                            }
                        }
                    }

                    public void runAllValidation() {
                        // runValidation ignores both arguments, so a full run is the same check
                        // with nulls.
                        runValidation(null, null);
                    }
                }
                );

        // Added with the flag that insert passes as iIsVisible set to false; the importer below is
        // added the same way.
        add(fGenericTargetFolder, false);
        // The inherited fElementsListener is attached here so that changes to the generic folder's
        // Elements property reach this container.
        fGenericTargetFolder.addPropertyChangeListener("Elements", fElementsListener);
        add(fImporter, false);

        // The actions are listed in the order fixed, solar system, generic, and this can only run
        // after the generic folder exists.
        fActions = List.of(fFixedTargetFolder.fNewFixedTargetAction, fSolarSystemTargetFolder.fNewSolarSystemTargetAction,
                fGenericTargetFolder.fNewGenericTargetAction);

        // This is the last step of the constructor, after every folder, listener and action is set
        // up.
        Cosi.completeInitialization(this, HstTargets.class);
    }

    @Override
    public HstProposalSpecification getTinaDocument() {
        // The cast assumes the owning document is an HstProposalSpecification; a null document
        // passes through as null.
        return (HstProposalSpecification) super.getTinaDocument();
    }

    @Override
    public HstFixedTargetFolder getFixedTargetFolder() {
        return (HstFixedTargetFolder) fFixedTargetFolder;
    }

    @Override
    public HstTargetImporter getColumnarDataImporter() {
        return fImporter;
    }

    public HstSolarSystemTargetFolder getSolarSystemTargetFolder() {
        return (HstSolarSystemTargetFolder) fSolarSystemTargetFolder;
    }

    public HstGenericTargetFolder getGenericTargetFolder() {
        return fGenericTargetFolder;
    }

    protected HstGenericTarget createNewGenericTarget() {
        return fGenericTargetFolder.createNewTarget();
    }

    @Override
    public void propagateEditingMode(ProposalPhase iPhase) {
        super.propagateEditingMode(iPhase);
        // The folders get fProposalPhase rather than iPhase, and it is read after the superclass
        // call.
        fFixedTargetFolder.propagateEditingMode(fProposalPhase);
        fSolarSystemTargetFolder.propagateEditingMode(fProposalPhase);
        fGenericTargetFolder.propagateEditingMode(fProposalPhase);
    }

    @Override
    public void elementInsertedIntoHierarchy() {
        super.elementInsertedIntoHierarchy();
        // Without a document there is no phase 2 information to watch, so no listeners are added.
        if (getTinaDocument() == null) {
            return;
        }
        HstProposalSpecification lHSTPropSpecs = (HstProposalSpecification) getTinaDocument();
        HstProposalInformation lPropInfo = (HstProposalInformation) lHSTPropSpecs.getProposalInformation();

        // propertyChange reacts to these two properties, and elementRemovedFromHierarchy removes
        // exactly this pair.
        lPropInfo.getPhase2Information().addPropertyChangeListener("Program Coordinator Use Only", this);
        lPropInfo.getPhase2Information().addPropertyChangeListener("Availability", this);
    }

    /**
     * Detaches the two phase 2 listeners; if the document is already gone, it returns without
     * removing anything.
     */
    public void elementRemovedFromHierarchy() {
        if (getTinaDocument() == null) {
            return;
        }
        HstProposalSpecification lHSTPropSpecs = (HstProposalSpecification) getTinaDocument();
        HstProposalInformation lPropInfo = (HstProposalInformation) lHSTPropSpecs.getProposalInformation();
        lPropInfo.getPhase2Information().removePropertyChangeListener("Program Coordinator Use Only", this);
        lPropInfo.getPhase2Information().removePropertyChangeListener("Availability", this);
    }

    /**
     * Creates and returns a new, empty fixed target.
     */
    @Override
    public HstFixedTarget createNewFixedTarget() {
        return new HstFixedTarget();
    }

    @Override
    public void initializeFromDom(Element iElement) {
        super.initializeFromDom(iElement);
        // Each child element is turned into a target by the matching folder and added with the
        // visibility flag set to true. The same steps repeat for solar system and generic targets.
        List lList = iElement.getChildren("FixedTarget");
        if (lList != null) {
            Iterator lIter = lList.iterator();
            while (lIter.hasNext()) {
                FixedTarget lTarget = createNewFixedTarget((Element) lIter.next());
                getFixedTargetFolder().add(lTarget, true);
            }
        }
        lList = iElement.getChildren("SolarSystemTarget");
        if (lList != null) {
            Iterator lIter = lList.iterator();
            while (lIter.hasNext()) {
                SolarSystemTarget lTarget = createNewSolarSystemTarget((Element) lIter.next());
                getSolarSystemTargetFolder().add(lTarget, true);
            }
        }

        lList = iElement.getChildren("GenericTarget");
        if (lList != null) {
            Iterator lIter = lList.iterator();
            while (lIter.hasNext()) {
                GenericTarget lTarget = createNewGenericTarget((Element) lIter.next());
                getGenericTargetFolder().add(lTarget, true);
            }
        }
    }

    /**
     * Parsing is delegated to the fixed target folder; the solar system and generic variants below
     * do the same with their own folders.
     */
    public FixedTarget createNewFixedTarget(Element iDOMElement) {
        return getFixedTargetFolder().createNewTarget(iDOMElement);
    }

    protected SolarSystemTarget createNewSolarSystemTarget(Element iDOMElement) {
        return getSolarSystemTargetFolder().createNewTarget(iDOMElement);
    }

    protected GenericTarget createNewGenericTarget(Element iDOMElement) {
        return getGenericTargetFolder().createNewTarget(iDOMElement);
    }

    @Override
    protected void initializeDomElement(Element iElement) {
        super.initializeDomElement(iElement);
        // The element of each numbered target is appended after the content that the superclass
        // writes.
        Iterator<NumberedTarget> lIter = getNumberedTargets().iterator();
        while (lIter.hasNext()) {
            iElement.addContent(lIter.next().getDomElement());
        }
    }

    @Override
    public Element getDomElement() {
        // A fresh "Targets" root is built on each call and then filled by initializeDomElement.
        Element lElement = new Element("Targets");
        initializeDomElement(lElement);
        return lElement;
    }

    @Override
    public void remove(TinaDocumentElement iChild) {
        // Before a solar system target is removed, this container stops listening to its three
        // "Level n Type" properties.
        if (iChild instanceof SolarSystemTarget) {
            iChild.removePropertyChangeListener("Level 1 Type", this);
            iChild.removePropertyChangeListener("Level 2 Type", this);
            iChild.removePropertyChangeListener("Level 3 Type", this);
        }
        super.remove(iChild);
    }

    // The position is ignored; the child is simply added
    public void insert(TinaDocumentElement iChild, int iPosition, boolean iIsVisible) {
        add(iChild, iIsVisible);
    }

    /**
     * Replaces the current mode of every field, while addModeForAllProperties below adds a mode
     * alongside the existing ones.
     */
    private void setModeForAllProperties(TinaDocumentElement iElement, ProposalModes iMode) {
        for (TinaField<?> lField : iElement.getProperties()) {
            lField.setCurrentMode(iMode);
        }
    }

    private void addModeForAllProperties(TinaDocumentElement iElement, ProposalModes iMode) {
        for (TinaField lField : iElement.getProperties()) {
            lField.addCurrentMode(iMode);
        }
    }

    /**
     * The availability mode is set first and PC_ONLY is added afterwards, so the PC flag adds to
     * the mode instead of replacing it. refreshFormCells then updates the target's form.
     */
    public void setAvailability(SolarSystemTarget iElement, ProposalModes iAvailability, boolean iPcModeIsSelected) {
        setModeForAllProperties(iElement, iAvailability);
        if (iPcModeIsSelected) {
            addModeForAllProperties(iElement, ProposalModes.PC_ONLY);
        }
        iElement.refreshFormCells();
    }

    /**
     * Returns false when there is no document or the PC-only flag is null.
     */
    private boolean getPcModeIsSelected() {
        if (getTinaDocument() == null) {
            return false;
        }
        Boolean lPcOnlyIsSelected = ((HstProposalSpecification) getTinaDocument()).getProposalInformation().getPhase2Information()
                .getPCOnlyFlag();
        return (lPcOnlyIsSelected == null ? false : lPcOnlyIsSelected.booleanValue());
    }

    /**
     * Example: "SUPPORTED" on a "GO" proposal gives SUPPORTED. "SUPPORTED" on "GO/SURVEY", or with
     * no document, gives GO_SURVEY. "AVAILABLE" gives AVAILABLE. Any other string, null included,
     * gives RESTRICTED.
     */
    private ProposalModes convertAvailailityToProposalMode(String iAvailability) {
        if (Availability.SUPPORTED.toString().equals(iAvailability)) {
            if ((getTinaDocument() != null) && !"GO/SURVEY".equals(getTinaDocument().getProposalType())) {
                return ProposalModes.SUPPORTED;
            } else {
                return ProposalModes.GO_SURVEY;
            }
        } else if (Availability.AVAILABLE.toString().equals(iAvailability)) {
            return ProposalModes.AVAILABLE;
        } else {
            return ProposalModes.RESTRICTED;
        }
    }

    private void setAvailability(String iAvailability) {
        ProposalModes lSelectedMode = convertAvailailityToProposalMode(iAvailability);
        // Only SolarSystemTarget children of the folder are changed, and the PC flag is read again
        // for each one.
        for (TinaDocumentElement lElement : fSolarSystemTargetFolder.getChildren()) {
            if (lElement instanceof SolarSystemTarget) {
                setAvailability((SolarSystemTarget) lElement, lSelectedMode, getPcModeIsSelected());
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent iEvent) {
        String lPropName = iEvent.getPropertyName();
        // Either watched property triggers a full recomputation from the current availability, not
        // from the event's new value.
        if (lPropName == "Program Coordinator Use Only" || lPropName == "Availability") {
            setAvailability(getAvailabilityMode());
        }
    }

    /**
     * Limits each PC property of the given solar system target to the PC_ONLY mode.
     */
    private void setLegalModes(HstSolarSystemTarget iMTSpec) {
        // PC Only
        for (TinaField lField : iMTSpec.getPCProperties()) {
            lField.setLegalMode(ProposalModes.PC_ONLY);
        }
    }

    /**
     * With no document this returns the SUPPORTED string, which convertAvailailityToProposalMode
     * then maps to GO_SURVEY because there is no document.
     */
    private String getAvailabilityMode() {
        if (getTinaDocument() == null) {
            return Availability.SUPPORTED.toString();
        } else {
            return ((HstProposalSpecification) getTinaDocument()).getProposalInformation().getPhase2Information().getTemporaryAvailability();
        }
    }

    public List<HstFixedTarget> getFixedTargets() {
        return getChildren(HstFixedTarget.class);
    }

    /**
     * Every fixed and solar system target starts as not used with COS, and each COS exposure marks
     * its target as used. "Extended" is then required exactly on the marked targets.
     */
    @CosiConstraint(priority = 20)
    public void checkExtendedRequired() {
        if (getTinaDocument() == null) return;

        List<HstFixedTarget> lFixedTargets = getChildren(HstFixedTarget.class);
        List<HstSolarSystemTarget> lSolarSystemTargets = getChildren(HstSolarSystemTarget.class);
        List<ExposureSpecification> lExposures = getTinaDocument().getChildren(ExposureSpecification.class);
        // Example: target A is used by a COS exposure and by an ACS exposure, and target B only by
        // ACS. A maps to true and B to false, so only A's "Extended" is required.
        Map<Target, Boolean> lUsedWithCos = Maps.newHashMap();
        for (Target t : lFixedTargets) {
            lUsedWithCos.put(t, false);
        }
        for (Target t : lSolarSystemTargets) {
            lUsedWithCos.put(t, false);
        }
        for (ExposureSpecification e : lExposures) {
            // Objects.equal copes with a null instrument. A COS exposure whose target is not among
            // these children still adds an entry for that target.
            if (Objects.equal(e.getInstrument(), "COS") && e.getTarget() != null) {
                lUsedWithCos.put(e.getTarget(), true);
            }
        }
        for (Target t : lUsedWithCos.keySet()) {
            TinaField lExtendedField = t.getTinaField("Extended");
            // Targets without an "Extended" field are skipped.
            if (lExtendedField != null)
                lExtendedField.setRequired(lUsedWithCos.get(t));
        }
    }

}
