package edu.belsavel.apt.model;

/**
 * An investigator checked against the BelsaVel address database by unique ID.
 */
public interface BelsaVelInvestigator {
}
