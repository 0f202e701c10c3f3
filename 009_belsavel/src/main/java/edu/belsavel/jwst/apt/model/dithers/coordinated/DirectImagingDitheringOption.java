/*
 * Adds a setting that controls whether NIRISS WFSS direct images are dithered, and the setting
 * matters only when some parallel template is a NIRISS WFSS template. Implementers hold the field,
 * typically built by createDirectImageDitheringField, and list their parallel templates. The
 * defaults read and write the field as a string and return null from getDirectImageDithering when
 * no WFSS parallel exists. Helpers classify exposures and find an exposure's predecessor in a
 * list.
 */
package edu.belsavel.jwst.apt.model.dithers.coordinated;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;
import java.util.Optional;

public interface DirectImagingDitheringOption extends TinaDocumentElement {

  public static final String DITHER_NIRISS_WFSS_DIRECT_IMAGE_PRIMES = "Dither Direct Images Primes";

  public List<JwstTemplate<? extends JwstInstrument>> getParallelTemplates();

  public CosiConstrainedSelection<DirectImageExposureDithering> getDirectImageDitheringField();

  default CosiConstrainedSelection<DirectImageExposureDithering> createDirectImageDitheringField() {
    // The field starts at NO_DITHERING, and every enum value is legal.
    return CosiConstrainedSelection.<DirectImageExposureDithering>builder(
          this, DITHER_NIRISS_WFSS_DIRECT_IMAGE_PRIMES, true)
            .setInitialValue(DirectImageExposureDithering.NO_DITHERING)
            .setLegalValues(DirectImageExposureDithering.values())
            .build();
  }

  default String getDitherDirectImageAsString() {
    return getDirectImageDitheringField().getValueAsString();
  }

  default void setDitherDirectImageFromString(String iDitherImagePrimes) {
    getDirectImageDitheringField().setValueFromString(iDitherImagePrimes);
  }

  default boolean isDitherDirectImageActive() {
    return getParallelTemplates().stream().anyMatch(plate -> plate instanceof NirissWfssTemplate);
  }

  default boolean isNirissWfssDirectImage(Optional<JwstExposureSpecification> opExp) {
    return opExp.isPresent() && opExp.get() instanceof NirissWfssDirectImageExposureSpecification;
  }

  default boolean isLastDirectImage(JwstExposureSpecification iExp) {
    // This covers any WFSS direct image other than the initial direct exposure.
    return iExp instanceof NirissWfssDirectImageExposureSpecification
        && !(iExp instanceof NirissWfssTemplate.NirissWfssInitialDirectExposureSpecification);
  }

  default DirectImageExposureDithering getDirectImageDithering() {
    // Null signals that no WFSS parallel exists, whatever value is stored in the field.
    if (!isDitherDirectImageActive()) return null;
    return getDirectImageDitheringField().get();
  }

  default Optional<JwstExposureSpecification> getPreviousExposure(JwstExposureSpecification iExp, List<? extends JwstExposureSpecification> exposures) {
    JwstExposureSpecification previous = null;
    // Matching is by identity, and the loop only checks positions after the first. For [a,b,c], c
    // gives b, while a, an absent exposure or an empty list gives an empty Optional.
    for (int i = 0; i < exposures.size() - 1; i++) {
      if (exposures.get(i + 1) == iExp) {
        previous = exposures.get(i);
        break;
      }
    }
    return Optional.ofNullable(previous);
  }

  public enum DirectImageExposureDithering {NO_DITHERING, DITHER_DIRECT_IMAGES}
}
