package edu.belsavel.fov.model;

/**
 * A group of FOVs, e.g. the visits of an observation. In a same-orient group every FOV takes the
 * group's orient; in a same-offset-delta group an offset moves every FOV by the same amount.
 */
public interface FovGroupModel extends AllFovMember {

    /**
     * Inserts iFov after iInsertionPoint; a null insertion point appends it.
     */
    void insertAfter(FovModel iFov, FovModel iInsertionPoint);

    boolean remove(FovModel iFov);

    boolean replace(FovModel iOldFov, FovModel iNewFov);

    void addFovGroupListener(FovGroupListener iListener);

    void removeFovGroupListener(FovGroupListener iListener);

    boolean getSameOrientGroup();

    boolean getSameOffsetDeltaGroup();

    /**
     * The group's place in the tree of orient links.
     */
    OrientNode getOrientNode();
}
