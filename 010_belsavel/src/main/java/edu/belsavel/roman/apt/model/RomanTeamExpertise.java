package edu.belsavel.roman.apt.model;

import edu.belsavel.apt.model.TeamExpertise;

/**
 * Team expertise of a Roman program. Roman programs do not ask for it, so the program information
 * holds none.
 */
public class RomanTeamExpertise extends TeamExpertise implements RomanTinaDocumentElement {
}
