/*
 * Fixed, named targets (NONE, SK_TARGET, the same-as-observation choice and PARALLEL), each
 * created once in the static block and kept in a name map for lookup. NONE is the only internal
 * one and the other three are external. The nested subclasses differ only in the internal flag
 * they pass and the Spike or BOT interfaces they declare.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExternalPredefinedTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeExternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeInternalTarget;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.HashMap;
import java.util.List;

public class PredefinedTarget extends Target implements JwstTarget {

    public static final String NONENAME = "NONE";

    public static final String SKTARGETNAME = "SK_TARGET";

    public static final String SAMENAME = "Same Target as Observation";

    public static final String PARALLELTARGNAME = "PARALLEL";

    public static final PredefinedTarget NONE;

    public static final PredefinedTarget SKTARGET;

    public static final PredefinedTarget SAME;

    public static final PredefinedTarget PARALLELTARGET;

    /**
     * Keyed by exact name and filled only with the four shared instances, so getTarget returns
     * null for any other name.
     */
    protected static HashMap<String, PredefinedTarget> sTargetMap;

    static {
        FormFactory.registerFormBuilder(PredefinedTarget.class, new DefaultJwstFormBuilder<>());
        NONE = new InternalPredefinedTarget(NONENAME);
        SKTARGET = new ExternalPredefinedTarget(SKTARGETNAME);
        SAME = new ExternalPredefinedTarget(SAMENAME);
        PARALLELTARGET = new ExternalPredefinedTarget(PARALLELTARGNAME);
        sTargetMap = new HashMap<>();
        sTargetMap.put(NONENAME, NONE);
        sTargetMap.put(SKTARGETNAME, SKTARGET);
        sTargetMap.put(SAMENAME, SAME);
        sTargetMap.put(PARALLELTARGNAME, PARALLELTARGET);

    }

    /**
     * Is this a "Predefined Internal Target"?
     */
    protected final boolean fInternal;

    /**
     * The name is set before completeInitialization runs; each subclass then calls
     * completeInitialization again for its own class after this constructor returns.
     */
    public PredefinedTarget(String iName, boolean iInternal) {
        setName(iName);
        fInternal = iInternal;
        Cosi.completeInitialization(this, PredefinedTarget.class);
    }

    public static PredefinedTarget getTarget(String iName) {
        return sTargetMap.get(iName);
    }

    /**
     * Test whether a given target name corresponds to a "Predefined Internal Target".
     */
    public static boolean isPredefinedInternalTarget(String iName) {
        // Unknown names give false; of the registered names only NONENAME gives true.
        boolean lPredefineInternalTarget = false;
        PredefinedTarget lTarget = getTarget(iName);
        if (lTarget != null) {
            lPredefineInternalTarget = lTarget.isInternal();
        }
        return lPredefineInternalTarget;
    }

    @Override
    public String getTypeName() {
        return "Predefined Target";
    }

    /**
     * Is this a "Predefined Internal Target"?
     */
    public boolean isInternal() {
        return fInternal;
    }

    @Override
    public boolean canUsePredefinedTargetName() {
        return true;
    }

    @Override
    public boolean requiresCategory() {
        return false;
    }

    public static class InternalPredefinedTarget extends PredefinedTarget implements SpikeInternalTarget {

        public InternalPredefinedTarget(String name) {
            super(name, true);
            Cosi.completeInitialization(this, InternalPredefinedTarget.class);
        }
    }

    public static class ExternalPredefinedTarget extends PredefinedTarget implements SpikeExternalTarget, BotExternalPredefinedTarget {

        public ExternalPredefinedTarget(String name) {
            super(name, false);
            Cosi.completeInitialization(this, ExternalPredefinedTarget.class);
        }
    }

    @Override
    public FluxInformation getFluxInformation() {
        // Always throws, so callers must not request flux data from a predefined target.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    @Override
    public List<String> getLegalCategories() {
        // Routes explicitly to the JwstTarget default rather than any implementation inherited
        // from Target; getValidDescriptions below does the same.
        return JwstTarget.super.getLegalCategories();
    }

    @Override
    public List<String> getValidDescriptions(String iCat) {
        return JwstTarget.super.getValidDescriptions(iCat);
    }

}
