/*
 * Defines a fixed set of named targets that need no coordinates, each built once as either an
 * internal or an external subclass and kept in a static name-to-target map. getTarget and
 * isPredefinedInternalTarget look names up in that map, matching exact, case-sensitive names. Each
 * instance owns an HstFluxInformation component, added at construction, to which flux getters,
 * setters and DOM reading and writing are delegated.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExternalPredefinedTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeExternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeInternalTarget;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTarget;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.HashMap;
import java.util.List;

import org.jdom2.Element;

/**
 * Predefined targets
 *
 */
public class PredefinedTarget extends Target implements HstTarget, OpTarget, BotTarget {

    /**
     * Created before any constructor body runs, so it is already present when the constructor
     * passes it to add.
     */
    private final HstFluxInformation fFlux = new HstFluxInformation();

    public static final String NONENAME = "NONE";
    public static final String ANTISUNNAME = "ANTI-SUN";
    public static final String ANYNAME = "ANY";
    public static final String BIASNAME = "BIAS";
    public static final String CCDFLATNAME = "CCDFLAT";
    public static final String DARKNAME = "DARK";
    public static final String DARK_NM_NAME = "DARK-NM";
    public static final String DEUTERIUMNAME = "DEUTERIUM";
    public static final String TUNGSTENNAME = "TUNGSTEN";
    public static final String EARTHCALIBNAME = "EARTH-CALIB";
    public static final String DARKEARTHCALIBNAME = "DARK-EARTH-CALIB";
    public static final String ORBITPOLENAME = "ORBIT-POLE";
    public static final String ORBITPOLENORTHNAME = "ORBIT-POLE-NORTH";
    public static final String ORBITPOLESOUTHNAME = "ORBIT-POLE-SOUTH";
    public static final String WAVENAME = "WAVE";
    public static final String INTFLATNAME = "INTFLAT";
    public static final String KSPOTSNAME = "KSPOTS";
    public static final String UVFLATNAME = "UVFLAT";
    public static final String VISFLATNAME = "VISFLAT";

    static {
        // Static blocks run in source order, so the form builder is registered before the
        // constants below are built.
        FormFactory.registerFormBuilder(PredefinedTarget.class, new DefaultHstFormBuilder<>());
    }

    /**
     * Constants made with InternalPredefinedTarget report isInternal true; those made with
     * ExternalPredefinedTarget report false.
     */
    public static final PredefinedTarget NONE = new InternalPredefinedTarget(NONENAME);
    public static final PredefinedTarget ANTISUN = new ExternalPredefinedTarget(ANTISUNNAME);
    public static final PredefinedTarget ANY = new ExternalPredefinedTarget(ANYNAME);
    public static final PredefinedTarget BIAS = new InternalPredefinedTarget(BIASNAME);
    public static final PredefinedTarget CCDFLAT = new InternalPredefinedTarget(CCDFLATNAME);
    public static final PredefinedTarget DARK = new InternalPredefinedTarget(DARKNAME);
    public static final PredefinedTarget DARK_NM = new InternalPredefinedTarget(DARK_NM_NAME);
    public static final PredefinedTarget DEUTERIUM = new InternalPredefinedTarget(DEUTERIUMNAME);
    public static final PredefinedTarget TUNGSTEN = new InternalPredefinedTarget(TUNGSTENNAME);
    public static final PredefinedTarget EARTHCALIB = new ExternalPredefinedTarget(EARTHCALIBNAME);
    public static final PredefinedTarget DARKEARTHCALIB = new ExternalPredefinedTarget(DARKEARTHCALIBNAME);
    public static final PredefinedTarget ORBITPOLE = new ExternalPredefinedTarget(ORBITPOLENAME);
    public static final PredefinedTarget ORBITPOLENORTH = new ExternalPredefinedTarget(ORBITPOLENORTHNAME);
    public static final PredefinedTarget ORBITPOLESOUTH = new ExternalPredefinedTarget(ORBITPOLESOUTHNAME);
    public static final PredefinedTarget WAVE = new InternalPredefinedTarget(WAVENAME);
    public static final PredefinedTarget INTFLAT = new InternalPredefinedTarget(INTFLATNAME);
    public static final PredefinedTarget KSPOTS = new InternalPredefinedTarget(KSPOTSNAME);
    public static final PredefinedTarget UVFLAT = new InternalPredefinedTarget(UVFLATNAME);
    public static final PredefinedTarget VISFLAT = new InternalPredefinedTarget(VISFLATNAME);

    /**
     * Declared after the constants, so it is created only once they exist; the block below then
     * fills it, one entry per constant keyed by its name string.
     */
    protected static HashMap<String, PredefinedTarget> sTargetMap = new HashMap<>();

    static {
        sTargetMap.put(NONENAME, NONE);
        sTargetMap.put(ANTISUNNAME, ANTISUN);
        sTargetMap.put(ANYNAME, ANY);
        sTargetMap.put(BIASNAME, BIAS);
        sTargetMap.put(CCDFLATNAME, CCDFLAT);
        sTargetMap.put(DARKNAME, DARK);
        sTargetMap.put(DARK_NM_NAME, DARK_NM);
        sTargetMap.put(DEUTERIUMNAME, DEUTERIUM);
        sTargetMap.put(TUNGSTENNAME, TUNGSTEN);
        sTargetMap.put(EARTHCALIBNAME, EARTHCALIB);
        sTargetMap.put(DARKEARTHCALIBNAME, DARKEARTHCALIB);
        sTargetMap.put(ORBITPOLENAME, ORBITPOLE);
        sTargetMap.put(ORBITPOLENORTHNAME, ORBITPOLENORTH);
        sTargetMap.put(ORBITPOLESOUTHNAME, ORBITPOLESOUTH);
        sTargetMap.put(WAVENAME, WAVE);
        sTargetMap.put(INTFLATNAME, INTFLAT);
        sTargetMap.put(KSPOTSNAME, KSPOTS);
        sTargetMap.put(UVFLATNAME, UVFLAT);
        sTargetMap.put(VISFLATNAME, VISFLAT);
    }

    /**
     * Fixed at construction; the one-argument public constructor sets it to false.
     */
    protected final boolean fInternal;

    public PredefinedTarget(String iName) {
        this(iName, false);
    }

    /**
     * The flux component is added before the name is set, and the Cosi call comes last, after all
     * fields here are assigned.
     */
    public PredefinedTarget(String iName, boolean iInternal) {
        add(fFlux, true);
        setName(iName);
        fInternal = iInternal;
        Cosi.completeInitialization(this, PredefinedTarget.class);
    }

    /**
     * Plain HashMap lookup: an unknown name, or one differing only in case such as "dark", gives
     * null.
     */
    public static PredefinedTarget getTarget(String iName) {
        return sTargetMap.get(iName);
    }

    /**
     * Checks to see if iName is the name of a predefined target declared to be internal
     * @param iName The name to check.
     * @return True if iName is the name of a predefined internal target.
     */
    public static boolean isPredefinedInternalTarget(String iName) {
        // Unknown names fall through as false. "DARK" maps to an InternalPredefinedTarget and
        // gives true, while "ANY" maps to an ExternalPredefinedTarget and gives false.
        boolean lPredefineInternalTarget = false;
        PredefinedTarget lTarget = getTarget(iName);
        if (lTarget != null) {
            lPredefineInternalTarget = lTarget.isInternal();
        }
        return lPredefineInternalTarget;
    }

    public String getTypeName() {
        return "Predefined Target";
    }

    public static class InternalPredefinedTarget extends PredefinedTarget implements SpikeInternalTarget {

        /**
         * Runs the parent constructor with internal set to true, so Cosi.completeInitialization
         * runs first for PredefinedTarget and then again for this subclass.
         */
        public InternalPredefinedTarget(String iName) {
            super(iName, true);
            Cosi.completeInitialization(this, InternalPredefinedTarget.class);
        }

    }

    public static class ExternalPredefinedTarget extends PredefinedTarget implements SpikeExternalTarget, BotExternalPredefinedTarget {

        /**
         * Same chain as the internal subclass, but with internal set to false.
         */
        public ExternalPredefinedTarget(String iName) {
            super(iName, false);
            Cosi.completeInitialization(this, ExternalPredefinedTarget.class);
        }

    }

    @Override
    public boolean isInternal() {
        return fInternal;
    }


    @Override
    public void initializeFromDom(Element iElement) {
        // Base fields are read first; the flux component is then given the "Fluxes" child element,
        // not the element itself.
        super.initializeFromDom(iElement);
        fFlux.initializeFromDom(iElement.getChild("Fluxes"));
    }


    @Override
    protected void initializeDomElement(Element iElement) {
        // The flux component writes into the same element the base class just filled, whereas
        // reading hands it the "Fluxes" child.
        super.initializeDomElement(iElement);
        fFlux.initializeDomElement(iElement);
    }


    public boolean canUsePredefinedTargetName() {
        return true;
    }


    public String getFluxes() {
        return fFlux.getFluxes();
    }


    public void setFluxes(String iFluxes) {
        fFlux.setFluxes(iFluxes);
    }

    public String getFluxesPropertyName() { return "Other Fluxes"; }

    public Double getMagnitude() { return fFlux.getMagnitude(); }

    public Double getMagnitudeUncertainty() { return fFlux.getMagnitudeUncertainty(); }

    public String getMagnitudePropertyName() { return fFlux.getMagnitudePropertyName(); }

    public String getMagnitudeUncertaintyPropertyName() { return fFlux.getMagnitudeUncertaintyPropertyName(); }

    @Override
    public HstFluxInformation getFluxInformation() { return fFlux; }

    /**
     * Explicitly chooses the HstTarget interface default as this class's behaviour;
     * getValidDescriptions below does the same.
     */
    @Override
    public List<String> getLegalCategories() {
        return HstTarget.super.getLegalCategories();
    }

    @Override
    public List<String> getValidDescriptions(String iCat) {
        return HstTarget.super.getValidDescriptions(iCat);
    }


    /**
     * Predefined targets are never required to carry a category.
     */
    public boolean requiresCategory() {
        return false;
    }

}
