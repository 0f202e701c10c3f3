package edu.belsavel.fov.model;

/**
 * A folder of the FOV tree holding an ordered list of members (groups, FOVs or folders).
 */
public interface AllFovModel extends AllFovMember {

    /**
     * Inserts iMember after iInsertionPoint; a null insertion point appends it.
     */
    void insertAfter(AllFovMember iMember, AllFovMember iInsertionPoint);

    boolean remove(AllFovMember iMember);

    void addAllFovListener(AllFovListener iListener);

    void removeAllFovListener(AllFovListener iListener);
}
