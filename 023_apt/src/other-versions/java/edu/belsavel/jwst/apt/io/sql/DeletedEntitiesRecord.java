package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.JwstLink;

/**
 * One row of deleted_entities. Each constructor records the program plus the key of the removed
 * item, and a null number leaves that column out.
 */
public class DeletedEntitiesRecord extends AbstractDatabaseRecord {

    @Override
    public EDatabaseTable getTableName() {
        return EDatabaseTable.DELETED_ENTITIES;
    }

    public DeletedEntitiesRecord(int pProposalNumber) {
        // program number
        put("program", pProposalNumber);
    }

    // add target_id to the record
    public DeletedEntitiesRecord(int pProposalNumber, NumberedTarget pTarget) {
        this(pProposalNumber);
        put("target_id", pTarget.getNumber());
    }

    // add observation number to the record
    public DeletedEntitiesRecord(int pProposalNumber, JwstObservation pObs) {
        this(pProposalNumber);
        put("observation", pObs.getNumber());
    }


    // We add both the observation and visit to the deleted tables
    public DeletedEntitiesRecord(int pProposalNumber, JwstVisit pVisit) {
        // This also records the visit's observation number, so the visit must have a non-null
        // observation.
        this(pProposalNumber, pVisit.getObservation());
        put("visit", pVisit.getNumber());
    }

    // link id
    public DeletedEntitiesRecord(int pProposalNumber, JwstLink pLink) {
        this(pProposalNumber);
        put("link_id", LinkIdEncoder.getLinkId(pLink));

    }


}
