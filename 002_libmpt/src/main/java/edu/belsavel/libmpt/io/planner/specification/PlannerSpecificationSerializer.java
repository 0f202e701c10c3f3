/*
 * Writes the planner specification given at construction to an output stream, through the base
 * serializer.
 */
package edu.belsavel.libmpt.io.planner.specification;

import edu.belsavel.libmpt.io.AbstractSerializer;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;

import java.io.OutputStream;

public class PlannerSpecificationSerializer extends AbstractSerializer<PlannerSpecification<? extends MsaSlitlet, ? extends MsaSweetSpot>> {

    public PlannerSpecificationSerializer(PlannerSpecification<? extends MsaSlitlet, ? extends MsaSweetSpot> iSpec) {
        super(iSpec);
    }

    /**
     * Returns the success flag from writeSpecification, because write failures are reported as a
     * boolean rather than thrown.
     */
    public boolean plannerSpecification(OutputStream iOutput) {
       return super.writeSpecification(iOutput);
    }

}
