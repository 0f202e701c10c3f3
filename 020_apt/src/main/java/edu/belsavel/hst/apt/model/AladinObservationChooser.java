package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Chooses, in the Aladin information of a Phase I observation, an observation to draw as its
 * parallel; the observations offered are the proposal's other observations.
 */
public class AladinObservationChooser extends ObservationChooser {

    public AladinObservationChooser(TinaDocumentElement iContainer, String iName) {
        super(iContainer, iName);
    }
}
