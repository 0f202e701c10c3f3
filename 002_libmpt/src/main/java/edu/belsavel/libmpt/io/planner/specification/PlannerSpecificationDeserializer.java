/*
 * Reads a PlannerSpecification from an input stream through the base deserializer. The base
 * deserializer is given the concrete classes to use for shutter offsets, grating/filters, slitlets
 * and sweet spots. The result is returned wrapped in an Either.
 */
package edu.belsavel.libmpt.io.planner.specification;

import edu.belsavel.apt.utilities.Either;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.io.AbstractDeserializer;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;

import java.io.IOException;
import java.io.InputStream;

public class PlannerSpecificationDeserializer<GF extends GratingFilter, Slit extends MsaSlitlet, Sweet extends MsaSweetSpot> extends AbstractDeserializer<PlannerSpecification, GF, Slit, Sweet> {

    public PlannerSpecificationDeserializer(InputStream iInput,
            Class<? extends InstrumentModel.ShutterOffset> iConcreteOffset,
            Class<GF> iConcreteGF, Class<Slit> iConcreteSlit, Class<Sweet> iConcreteSweetspot) {
        super(iInput, iConcreteOffset, iConcreteGF, iConcreteSlit, iConcreteSweetspot);
    }

    /**
     * On success, Left holds the specification. An IOException is printed and returned as Right,
     * so callers inspect the Either instead of catching. The specification is read through the raw
     * class, so its Slit and Sweet type arguments are not checked at runtime.
     */
    public Either<PlannerSpecification<Slit, Sweet>, Exception> plannerSpecification() {
        try {
        	return Either.left(readSpecification(PlannerSpecification.class));
        } catch (IOException e) {
            e.printStackTrace();
            return Either.right(e);
        }
    }

}
