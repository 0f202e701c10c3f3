/*
 * Writes a PlanSpecification as indented JSON. It reuses the base serializer's mapper setup and
 * turns on pretty printing.
 */
package edu.belsavel.libmpt.io.plan;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import edu.belsavel.libmpt.io.AbstractSerializer;
import edu.belsavel.libmpt.io.plan.specification.PlanSpecification;

import java.io.OutputStream;

class PlanSerializer extends AbstractSerializer<PlanSpecification> {

    PlanSerializer(PlanSpecification iPlan) {
        super(iPlan);
    }

    boolean planSpecification(OutputStream iOutput) {
        return super.writeSpecification(iOutput);
    }

    @Override
    protected void configureMapper(ObjectMapper iMapper) {
        // The base configuration is applied first so that indentation is added on top of it.
        super.configureMapper(iMapper);
        iMapper.enable(SerializationFeature.INDENT_OUTPUT);
    }
}
