/*
 * Reads a PlanSpecification from an input stream through the shared AbstractDeserializer. The base
 * class receives the concrete offset, grating-filter, slitlet and sweet-spot classes it needs to
 * instantiate the generic parts of the plan.
 */
package edu.belsavel.libmpt.io.plan;

import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.io.AbstractDeserializer;
import edu.belsavel.libmpt.io.plan.specification.PlanSpecification;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;

import java.io.IOException;
import java.io.InputStream;

class PlanDeserializer<GF extends GratingFilter, Slit extends MsaSlitlet, Sweet extends MsaSweetSpot> extends AbstractDeserializer<PlanSpecification, GF, Slit, Sweet> {

    PlanDeserializer(InputStream iInput,
                     Class<? extends InstrumentModel.ShutterOffset> iConcreteOffset,
                     Class<GF> iConcreteGratingFilter,
                     Class<Slit> iConcreteSlit,
                     Class<Sweet> iConcreteSweetspot){
        super(iInput, iConcreteOffset, iConcreteGratingFilter, iConcreteSlit, iConcreteSweetspot);
    }

    /**
     * Each call delegates to readSpecification with the PlanSpecification class as the target
     * type.
     */
    PlanSpecification planSpecification() throws IOException {
        return readSpecification(PlanSpecification.class);
    }
}
