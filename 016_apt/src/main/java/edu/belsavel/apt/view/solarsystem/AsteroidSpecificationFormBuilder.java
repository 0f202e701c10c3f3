package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;

import java.util.Collection;

/**
 * The form of an asteroid: the Horizons search, then its orbital elements.
 */
public class AsteroidSpecificationFormBuilder extends MovingObjectHorizonsSpecificationFormBuilder<AsteroidSpecification> {

    @Override
    protected void appendEditors() {
        super.appendEditors();
        appendOtherEditors();
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return CometSpecificationFormBuilder.HORIZONS_CELLS;
    }
}
