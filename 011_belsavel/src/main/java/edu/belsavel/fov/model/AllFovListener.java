package edu.belsavel.fov.model;

/**
 * Told when a member is inserted into or removed from an AllFovModel, with its index.
 */
public interface AllFovListener {

    void memberInserted(AllFovModel iSource, AllFovMember iMember, int iIndex);

    void memberRemoved(AllFovModel iSource, AllFovMember iMember, int iIndex);
}
