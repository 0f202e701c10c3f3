package edu.belsavel.apt.view.solarsystem;

import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.apt.model.solarsystem.MovingObjectHorizonsSpecification;

import java.util.Collection;
import java.util.List;

/**
 * The form of a comet: the Horizons search, then its orbital elements.
 */
public class CometSpecificationFormBuilder<T extends CometSpecification> extends MovingObjectHorizonsSpecificationFormBuilder<T> {

    /**
     * The fields that the Horizons section lays out itself, and shows only once a body is
     * resolved; the orbital elements that follow leave them out.
     */
    static final Collection<String> HORIZONS_CELLS = List.of(MovingObjectHorizonsSpecification.HORIZONS_NAME,
                                                             MovingObjectHorizonsSpecification.HORIZONS_ID,
                                                             MovingObjectHorizonsSpecification.USE_HORIZONS,
                                                             MovingObjectHorizonsSpecification.HORIZONS_SOLUTION_DATE,
                                                             MovingObjectHorizonsSpecification.ORBITAL_ELEMENTS_DATE);

    @Override
    protected void appendEditors() {
        super.appendEditors();
        appendOtherEditors();
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return HORIZONS_CELLS;
    }
}
