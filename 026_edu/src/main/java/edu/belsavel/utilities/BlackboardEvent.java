package edu.belsavel.utilities;

/**
 * A change of a blackboard location, sent to the location's watchers: where it came from and
 * which element of the location changed (the scalar index for the whole location).
 */
public class BlackboardEvent {

    private final OriginType fOrigin;
    private BlackboardIndex fIndex = ScalarIndex.INSTANCE;

    public BlackboardEvent(OriginType iOrigin) {
        fOrigin = iOrigin;
    }

    public OriginType getOrigin() {
        return fOrigin;
    }

    public BlackboardIndex getIndex() {
        return fIndex;
    }

    public void setIndex(BlackboardIndex iIndex) {
        fIndex = iIndex;
    }
}
