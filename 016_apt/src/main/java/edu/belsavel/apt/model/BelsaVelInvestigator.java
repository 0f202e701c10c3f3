package edu.belsavel.apt.model;

/**
 * An investigator checked against the BelsaVel address database by unique ID.
 */
public interface BelsaVelInvestigator {

    /**
     * Looks the unique ID up again in the address database.
     */
    void refreshAddressLookup();

    /**
     * False marks the investigator as not yet checked against the database.
     */
    void setSyncedWithProPer(boolean iSynced);
}
