/*
 * Writes a specification object to a stream as JSON. writeSpecification builds a new mapper on
 * each call: it registers Jdk8Module, runs the subclass's configureMapper, then adds serializers
 * for Angle, ShutterOffset, Coords and SiafEntry. These serializers write the same shapes that
 * AbstractDeserializer reads back. The method returns true on success, or prints the stack trace
 * and returns false on IOException.
 */
package edu.belsavel.libmpt.io;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterOffset;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("unchecked")
public abstract class AbstractSerializer<T> {

    /**
     * The object written by every call to writeSpecification.
     */
    private final T fSpec;

    public AbstractSerializer(T iSpec) {
        fSpec = iSpec;
    }

    protected boolean writeSpecification(OutputStream iOutput) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new Jdk8Module());
        configureMapper(mapper);
        // Registered after configureMapper, so a subclass's configuration runs on a mapper that
        // does not yet have these serializers.
        mapper.registerModule(new SimpleModule() {
            {
                // Add custom serializers
                addSerializer(new AngleSerializer());
                addSerializer(new OffsetSerializer());
                addSerializer(new CoordsSerializer());
                addSerializer(new SiafEntrySerializer());
            }
        });
        try {
            // Any IOException from writing is caught below, so callers learn of failure only
            // through the false return.
            mapper.writeValue(iOutput, fSpec);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Subclasses should override this to add any necessary mappings
     *
     * @param iMapper ObjectMapper that specifies the hierarchy of serializers
     */
    protected void configureMapper(ObjectMapper iMapper) {
    }

    static class AngleSerializer extends StdSerializer<Angle> {
        AngleSerializer() {
            super(Angle.class);
        }

        @Override
        public void serialize(Angle value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            // An angle is written as a bare degree number, for example 45.5.
            gen.writeNumber(value.inDegrees());
        }
    }

    static class SiafEntrySerializer extends StdSerializer<SiafEntry> {
        SiafEntrySerializer() {
            super(SiafEntry.class);
        }

        @Override
        public void serialize(SiafEntry value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeStartObject();
            // Only the aperture name is written; on reading, the entry is looked up by that name.
            gen.writeStringField("name", value.AperName);
            gen.writeEndObject();
        }
    }

    static class CoordsSerializer extends StdSerializer<Coords> {
        CoordsSerializer() {
            super(Coords.class);
        }

        @Override
        public void serialize(Coords value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeStartObject();
            gen.writeNumberField("ra", value.ra().inDegrees());
            gen.writeNumberField("dec", value.dec().inDegrees());
            gen.writeEndObject();
        }
    }

    static class OffsetSerializer extends StdSerializer<ShutterOffset> {
        OffsetSerializer() {
            super(ShutterOffset.class);
        }

        @Override
        public void serialize(ShutterOffset value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeStartObject();
            // Both offsets are written as integer fields, matching OffsetMixin's names on the
            // reading side.
            gen.writeNumberField("spatial", value.getSpatialOffset());
            gen.writeNumberField("dispersion", value.getDispersionOffset());
            gen.writeEndObject();
        }
    }

}
