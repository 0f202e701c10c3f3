/*
 * Serializes the proposal's timing data as pretty-printed JSON. The export action builds a Jackson
 * writer with one custom serializer for the proposal type and writes the document through it. The
 * serializer walks the proposal, then its observations, then their visits, then the linearized
 * activities of each visit, opening and closing JSON objects and arrays in strictly nested order.
 * Totals come from the proposal information, and per-visit components come from the activity
 * model.
 */
package edu.belsavel.jwst.apt.model.pointing;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityModel;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Export timing information.
 */
public class ExportJsonTiming extends TinaExportActionImproved<JwstProposalSpecification> {
  /**
   * Used both in the menu label and as the default file name passed to the base action.
   */
  private static final String TIMING_JSON = "timing.json";

  public ExportJsonTiming(JwstProposalSpecification iProposal) {
    // Passes null as the header provider; the serializer writes no header into the JSON.
    super("Export " + TIMING_JSON + " file [.json]...", TIMING_JSON, null, iProposal);
  }

  @Override
  public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) {
    // A fresh mapper is built on each export. Registering the module makes the custom serializer
    // handle the proposal type instead of Jackson's default bean serialization.
    ObjectWriter mapper = new ObjectMapper().
        registerModule(new SimpleModule() {
          {
            // Runs in the anonymous module's instance initializer, so the serializer is in place
            // before the module is registered.
            addSerializer(new Serializer());
          }
        }).
        writerWithDefaultPrettyPrinter();
    try {
      mapper.writeValue(iWriter, getDocument());
    } catch (IOException e) {
      // Write failures are printed and not rethrown, so the method returns normally and the output
      // may be left partial.
      e.printStackTrace();
    }
  }

  private static class Serializer extends StdSerializer<JwstProposalSpecification> {

    Serializer() {
      super(JwstProposalSpecification.class);
    }

    /*
  {
    "proposal_id": "<id>",
    "science_time": <float, in seconds>,
    "charged_time": <float, in seconds>,
    "number_of_visits": <int>,
    "observations": [
        {"id": <int>, // order
         "science_duration_seconds": <float>,
         "charged_duration_seconds": <float>,
         "number_of_visits": <int>,
         "instrument": "<name>"
         "template": "<name>"
         "visits": [
             {"id": <id>, // order
              "scheduling_duration": <float>,
              "components": [
                  {"type": "<type>", "duration": <float>},
                  ...^
              ]
         , ...^
    ]
  }
  */

    @Override
    public void serialize(JwstProposalSpecification value, JsonGenerator gen, SerializerProvider provider) throws IOException {
      // Key order in the output follows these calls: id, proposal-wide visit count, science and
      // charged time, then the observations array.
      gen.writeStartObject();
      gen.writeStringField("proposal_id", value.getProposalID());
      // Counts every visit of the proposal, separately from the per-observation counts written
      // below.
      gen.writeNumberField("number_of_visits", value.getVisits().size());
      JwstProposalInformation lInformation = value.getProposalInformation();
      gen.writeNumberField("science_time", lInformation.getScienceTime());
      gen.writeNumberField("charged_time", lInformation.getChargedTime());
      gen.writeArrayFieldStart("observations");
      for (JwstObservation lObs : value.getObservations()) {
        gen.writeStartObject();
        gen.writeNumberField("id", lObs.getNumber());
        gen.writeNumberField("charged_duration_seconds", lObs.getChargedDuration());
        gen.writeNumberField("science_duration_seconds", lObs.getScienceDuration());
        gen.writeNumberField("number_of_visits", lObs.getVisits().size());
        gen.writeStringField("instrument", lObs.getInstrumentAsString());
        gen.writeStringField("template", lObs.getTemplateAsString());
        gen.writeArrayFieldStart("visits");
        for (JwstVisit visit : lObs.getVisits()) {
          gen.writeStartObject();
          gen.writeNumberField("id", visit.getNumber());
          gen.writeNumberField("scheduling_duration", visit.getTimings().getSchedulingDuration());
          gen.writeArrayFieldStart("components");
          // Each activity of the visit, in the order the activity model linearizes it including
          // parallels, becomes one component object, or two for science.
          Stream<Activity> lModel = ActivityModel.activityModel(visit).linearizeWithParallels();
          for (Activity activity : lModel.collect(Collectors.toList())) {
            gen.writeStartObject();
            gen.writeStringField("type", activity.getType().name());
            // Science activities are split in two. The SCIENCE component carries only the science
            // share of the duration, and an extra EXPOSURE_OVERHEAD component follows with the
            // overhead share. For example, a science activity made of 600 s science and 40 s
            // overhead yields {SCIENCE, 600} and {EXPOSURE_OVERHEAD, 40}.
            if (activity.getType().name().equals("SCIENCE")) {
              gen.writeNumberField("duration", activity.getDurationOfType(ActivityType.AtomicActivityType.SCIENCE).toSeconds());
              // Closes the science object early; the overhead object opened next is closed by the
              // shared end-object call after the branch.
              gen.writeEndObject();
              gen.writeStartObject();
              gen.writeStringField("type", ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD.name());
              gen.writeNumberField("duration", activity.getDurationOfType(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD).toSeconds());
            } else {
              // Other activity types report their whole duration in seconds.
              gen.writeNumberField("duration", activity.getDuration().toSeconds());
            }
            gen.writeEndObject();
          }
          gen.writeEndArray();
          // Closes the visit object; the components array must already be closed, or the generator
          // rejects the nesting.
          gen.writeEndObject();   // visit
        }
        gen.writeEndArray();
        gen.writeEndObject(); // observation
      }
      gen.writeEndArray();
      gen.writeEndObject(); // proposal
    }
  }
}
