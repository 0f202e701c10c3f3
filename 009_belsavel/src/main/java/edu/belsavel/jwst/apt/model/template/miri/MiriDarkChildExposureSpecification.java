/*
 * Sets up the child exposure specification for a MIRI dark template on one detector. The
 * constructor runs its steps in order: it adds the numExps property, narrows the readout patterns
 * to three, drops the filter property, adds the FASTGRPAVG constraints, and only then completes
 * Cosi initialization. Each of the eight wavelength getters and setters throws
 * UnsupportedOperationException, so callers must not use them on this specification.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FAST;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.FASTGRPAVG;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern.SLOW;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.List;

public class MiriDarkChildExposureSpecification extends MiriMultiDetectorChildExposureSpecification<MiriDarkTemplate> {

    /**
     * The readout patterns that are legal for this template.
     */
    static final List<MiriReadoutPattern> LEGAL_READOUT_PATTERNS = ImmutableList.of(SLOW, FAST, FASTGRPAVG);


    MiriDarkChildExposureSpecification(MiriDarkTemplate template, MiriInstrument.MiriDetector detector) {
        super(template, detector);

        // Runs before the filter is removed, so the property array read back on the next lines
        // already holds numExps.
        addPropertiesAfter(numberOfIntegrationsField, numExps);
        // From here on, only SLOW, FAST and FASTGRPAVG are accepted as readout patterns.
        readoutPatternField.setLegalValues(LEGAL_READOUT_PATTERNS);
        // The filter field is removed by reference comparison, and the rest of the properties keep
        // their order in the rebuilt array.
        setProperties(Arrays.stream(getProperties()).filter(tf -> (tf != filter)).toArray(TinaField[]::new));
        addFastGrpAvgConstraints();

        // Comes last, so Cosi initialization sees the final property list and constraints.
        Cosi.completeInitialization(this, MiriDarkChildExposureSpecification.class);
    }

    @Override
    public MiriWavelength getWavelength1_4() {
        // Any caller that reads or writes a wavelength on a dark specification fails at run time.
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public String getWavelength1_4AsString() {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public MiriWavelength getWavelength2_3() {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public String getWavelength2_3AsString() {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength1_4(MiriInstrument.MiriWavelength pWaveLength1_4) {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength1_4FromString(String pWaveLength1_4) {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength2_3(MiriInstrument.MiriWavelength pWaveLength2_3) {
        throw new UnsupportedOperationException("This method is not implemented");
    }

    @Override
    public void setWavelength2_3FromString(String pWaveLength2_3) {
        throw new UnsupportedOperationException("This method is not implemented");
    }

}
