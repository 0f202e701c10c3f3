/*
 * Turns each kind of proposal target (fixed, moving, moving-target shadow, group, generic) into
 * one row of the target table. Every constructor except the shadow one first calls populate for
 * the shared columns, then sets target_type and any columns for that kind. The shadow constructor
 * builds the row of its science target and then overwrites the id and name with the shadow's own.
 * The shadow row therefore carries the science target's MOVING type, extended and background
 * values.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.tina.controller.AbstractTinaController;

class TargetRecord extends JwstAbstractDatabaseRecord {
    final static String FIXED_TARGET_TYPE = "FIXED";
    final static String MOVING_TARGET_TYPE = "MOVING";
    final static String GENERIC_TARGET_TYPE = "GENERIC";
    final static String GROUP_TARGET_TYPE = "GROUP";

    public TargetRecord(JwstFixedTarget iFixedTarget, int iProgramID) {
        populate(iFixedTarget, iProgramID);
        put("target_type", FIXED_TARGET_TYPE);
        // extended is stored upper-cased, and the column is left out when the target has none.
        // background is only written when true, never as false.
        if (iFixedTarget.getExtended() != null) {
            put("extended", iFixedTarget.getExtended().toUpperCase());
        }
        if (iFixedTarget.isBackgroundTarget()) {
            put("background", true);
        }
    }

    public TargetRecord(JwstSolarSystemTarget iMovingTarget, int iProgramID) {
        populate(iMovingTarget, iProgramID);
        put("target_type", MOVING_TARGET_TYPE);
        if (iMovingTarget.getExtended() != null) {
            put("extended", iMovingTarget.getExtended().toUpperCase());
        }
        if (iMovingTarget.isBackgroundTarget()) {
            put("background", true);
        }
    }

    /**
     * The two puts must follow the delegating call, because the science-target constructor has
     * already written that target's target_id and target_name.
     */
    public TargetRecord(JwstSolarSystemTarget.JwstMovingTargetShadow iShadowTarget, int iProgramID) {
        this(iShadowTarget.getScienceTarget(), iProgramID);
        put("target_id", iShadowTarget.getNumber());
        put("target_name", iShadowTarget.getName());
    }


    public TargetRecord(JwstTargetGroup iTargetGroup, int iProgramID) {
        populate(iTargetGroup, iProgramID);
        put("target_type", GROUP_TARGET_TYPE);
    }


    public TargetRecord(JwstGenericTarget iGenericTarget, int iProgramID) {
        populate(iGenericTarget, iProgramID);
        put("target_type", GENERIC_TARGET_TYPE);
    }


    private void populate(NumberedTarget iTarget, int iProgramID) {
        put("program", iProgramID);
        put("target_id", iTarget.getNumber());
        put("target_name", iTarget.getName());
        // A missing archive name is stored as an empty string rather than null.
        put("standard_target_name", iTarget.getArchiveName() == null ? "" : iTarget.getArchiveName());
        put("comment", iTarget.getComment());
        // The proposal library version is read as an integer from the controller class each time a
        // record is built.
        put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
    }

    @Override
    public JwstDbTable getTable() {
        return JwstDbTable.TARGET;
    }
}
