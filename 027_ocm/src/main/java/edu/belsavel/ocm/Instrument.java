package edu.belsavel.ocm;

/**
 * A science instrument of the observatory, as read from the rule tables. The other constraint
 * objects (configurations, modes, apertures, ...) name the instrument they belong to.
 */
public class Instrument extends BaseRelativeConstraintObject {

    public Instrument() {
    }

    public Instrument(String iName, Availability iAvailability) {
        super(iName, iAvailability);
    }
}
