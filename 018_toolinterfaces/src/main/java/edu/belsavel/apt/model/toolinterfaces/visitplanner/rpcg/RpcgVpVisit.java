package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

/**
 * A visit as the Roman visit planner reads it.
 */
public interface RpcgVpVisit {

    /**
     * One point of the area a visit points at.
     */
    interface RpcgPointing {
    }
}
