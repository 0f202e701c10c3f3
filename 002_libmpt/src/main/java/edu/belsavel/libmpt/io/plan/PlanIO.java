/*
 * Entry points that turn a Plan into JSON and back. Export wraps the plan in a PlanSpecification
 * and hands it to PlanSerializer. Import reads a PlanSpecification with PlanDeserializer and then
 * rebuilds a Plan against the given instrument model and source catalogs. The concrete class
 * arguments let the deserializer create the right subtypes.
 */
package edu.belsavel.libmpt.io.plan;

import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.io.plan.specification.PlanSpecification;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

public class PlanIO {

    /**
     * The file stream is opened here and closed by try-with-resources after the plan has been
     * fully built.
     */
    public static Plan importPlan(File iFile, InstrumentModel iModel, Collection<SourceCatalog> iCatalogs, Class<? extends InstrumentModel.ShutterOffset> iConcreteOffset, Class<? extends GratingFilter> iConcreteGratingFilter, Class<? extends MsaSlitlet> iConcreteSlit, Class<? extends MsaSweetSpot> iConcreteSweetspot) throws IOException {
        try (InputStream lStream = new FileInputStream(iFile)) {
            return importPlanJson(lStream, iModel, iCatalogs, iConcreteOffset, iConcreteGratingFilter, iConcreteSlit, iConcreteSweetspot);
        }
    }

    /**
     * The boolean returned by the serializer is not passed on, so callers cannot see from this
     * method whether the write succeeded.
     */
    public static void exportPlanJson(Plan iPlan, OutputStream iStream){
        PlanSpecification lPlanSpec = new PlanSpecification(iPlan);
        PlanSerializer serializer = new PlanSerializer(lPlanSpec);
        serializer.planSpecification(iStream);
    }

    public static Plan importPlanJson(InputStream iStream, InstrumentModel iModel, Collection<SourceCatalog> iCatalogs, Class<? extends InstrumentModel.ShutterOffset> iConcreteOffset, Class<? extends GratingFilter> iConcreteGratingFilter, Class<? extends MsaSlitlet> iConcreteSlit, Class<? extends MsaSweetSpot> iConcreteSweetspot) throws IOException {
        PlanDeserializer deserializer = new PlanDeserializer<>(iStream, iConcreteOffset, iConcreteGratingFilter, iConcreteSlit, iConcreteSweetspot);
        // Catalogs are matched by name inside toPlan, so iCatalogs must hold the catalogs the plan
        // was saved with.
        return deserializer.planSpecification().toPlan(iModel, iCatalogs);
    }
}
