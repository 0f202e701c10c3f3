package edu.belsavel.fov.model;

/**
 * Told when a FOV is added to, removed from or replaced in a FovGroupModel, with its index.
 */
public interface FovGroupListener {

    void fovAdded(FovGroupModel iSource, FovModel iFov, int iIndex);

    void fovRemoved(FovGroupModel iSource, FovModel iFov, int iIndex);

    void fovReplaced(FovGroupModel iSource, FovModel iOldFov, FovModel iNewFov, int iIndex);
}
