/*
 * Turns an MSA candidate set into CSV text for saving and loading. exportToCsv writes a header row
 * through writeHeaderLine, then a fixed comment line, then one row per source. writeHeaderLine
 * also returns the magnitude units of the first source, and every later source must match them.
 * The header takes its column names from the catalog, but each row takes its values from the
 * source's own lists. So for columns to line up, every source must hold as many wavelength,
 * magnitude and error values as the catalog has names.
 */
package edu.belsavel.jwst.apt.model.msa.io;

import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitudeUnit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.utilities.csv.CSVWriter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class MsaSourceExporter {

  // Column type markers and the header prefixes built from them.
  static final String NUMBER_TYPE = "[NUMBER]";
  static final String LABEL_TYPE = "[LABEL]";
  static final String MAGNITUDE_TYPE = "[MAGNITUDE]";
  static final String MAGNITUDE_ERROR_TYPE = "[MAGNITUDE ERROR]";
  static final String WAVELENGTH_START_TYPE = "[WAVELENGTH START]";
  static final String WAVELENGTH_END_TYPE = "[WAVELENGTH END]";

  /**
   * With prefixes on, a magnitude column named J is headed "[MAGNITUDE] - J", so the column's kind
   * is carried in the header text.
   */
  static final String NUMBERS_PREFIX = NUMBER_TYPE + " - ";
  static final String LABELS_PREFIX = LABEL_TYPE + " - ";
  static final String MAGNITUDE_PREFIX = MAGNITUDE_TYPE + " - ";
  static final String MAGNITUDE_ERROR_PREFIX = MAGNITUDE_ERROR_TYPE + " - ";
  static final String WAVELENGTH_START_PREFIX = WAVELENGTH_START_TYPE + " - ";
  static final String WAVELENGTH_END_PREFIX = WAVELENGTH_END_TYPE + " - ";

  /**
   * Returns the whole CSV document as one string, with column headers prefixed by their type
   * marker only when iIncludePrefix is true; throws IllegalArgumentException when sources disagree
   * on magnitude units.
   */
  public static String exportToCsv(MsaCandidateSet iCatalog, boolean iIncludePrefix) {

    // If the catalog is empty then return an empty string.
    if (iCatalog.getSources().isEmpty()) {
      // An empty catalog yields no header at all, and this check is what lets writeHeaderLine read
      // source 0 safely.
      return "";
    }

    // Setup the CSV writer.
    StringWriter stringWriter = new StringWriter();
    CSVWriter csvWriter = new CSVWriter(new PrintWriter(stringWriter), false, ',');

    // Write out the column names.
    List<MsaMagnitudeUnit> expectedMagnitudes = writeHeaderLine(iCatalog, csvWriter, iIncludePrefix);

    // Write out comment in the second line.
    csvWriter.put("#This CSV was automatically generated for use in APT save and load.");
    csvWriter.nl();

    // Write out the lines.
    for (MsaSource source : iCatalog.getSources()) {
      List<MsaWavelengthPoint> lWaveStarts = source.getWavelengthStartPoints();
      List<MsaWavelengthPoint> lWaveEnds = source.getWavelengthEndPoints();
      List<MsaMagnitude> magnitudes = source.getMagnitudes();
      List<MsaMagnitudeUnit> actualMagnitudeUnits = magnitudes.stream().map(MsaMagnitude.CONVERT_TO_UNITS).toList();
      // List.equals compares element by element in order, so a source with units [A, B] is
      // rejected when the first source had [B, A], even though the same units are present.
      if (!expectedMagnitudes.equals(actualMagnitudeUnits)) {
        throw new IllegalArgumentException("All sources must have same magnitudes. set 1 = " + expectedMagnitudes
                + " set 2 = " + actualMagnitudeUnits);
      }
      List<MsaMagnitude> magnitudeErrors = source.getMagnitudeErrors();

      csvWriter.put(Integer.toString(source.getId()));
      csvWriter.put(String.valueOf(source.getCoordinates().ra().inDegrees()));
      csvWriter.put(String.valueOf(source.getCoordinates().dec().inDegrees()));
      csvWriter.put(source.getRedshift().toString());

      // Values go out in the same order as the header columns: wavelength starts, then ends, then
      // magnitudes, then errors, then numbers, then labels.
      for (MsaWavelengthPoint lPoint : lWaveStarts) {
        csvWriter.put(lPoint.getValue().toString());
      }

      for (MsaWavelengthPoint lPoint : lWaveEnds) {
        csvWriter.put(lPoint.getValue().toString());
      }

      for (MsaMagnitude mag : magnitudes) {
        csvWriter.put(mag.getMagnitude().toPlainString());
      }
      for (MsaMagnitude mag : magnitudeErrors) {
        csvWriter.put(mag.getMagnitude().toPlainString());
      }

      // Numbers and labels are indexed by the catalog's name count, not the source's list size, so
      // a source with more entries has the extras dropped, and one with fewer throws
      // IndexOutOfBoundsException from get.
      for (int i = 0; i < iCatalog.getCatalog().getNumberNames().size(); i++) {
          csvWriter.put(source.getNumbers().get(i).toString());
      }
      for (int i = 0; i < iCatalog.getCatalog().getLabelNames().size(); i++) {
          csvWriter.put((String) source.getLabels().get(i));
      }
      csvWriter.put(String.valueOf(source.getWeight()));
      csvWriter.put(String.valueOf(source.isReferenceStar()));
      csvWriter.put(source.getFWHM().toString());
      csvWriter.put(source.getR50().toString());
      csvWriter.put(source.getStellarity().toString());
      csvWriter.put(source.getArea().toString());
      csvWriter.put(source.getEllipticity().toString());
      csvWriter.put(source.getTheta().toString());

      csvWriter.nl();
    }

    return stringWriter.toString();
  }

  /**
   * Writes the header row and returns the magnitude units of the first source; the caller must
   * make sure the catalog has at least one source.
   */
  private static List<MsaMagnitudeUnit> writeHeaderLine(MsaCandidateSet iCatalog, CSVWriter csvWriter,
          boolean iIncludePrefix) {
    csvWriter.put("#ID");
    csvWriter.put("RA");
    csvWriter.put("DEC");
    csvWriter.put("Redshift");
    // The reference units come from source 0's magnitudes, not from the catalog's magnitude names,
    // so the name count and the unit count are never compared here.
    List<MsaMagnitudeUnit> expectedMagnitudes =
            iCatalog.getSources().get(0).getMagnitudes().stream().map(MsaMagnitude.CONVERT_TO_UNITS).toList();
    for (String waveStartName : iCatalog.getCatalog().getWavelengthStartNames()) {
        csvWriter.put(iIncludePrefix ? WAVELENGTH_START_PREFIX + waveStartName : waveStartName);
    }
    for (String waveEndName : iCatalog.getCatalog().getWavelengthEndNames()) {
        csvWriter.put(iIncludePrefix ? WAVELENGTH_END_PREFIX + waveEndName : waveEndName);
    }
    for (String magName : iCatalog.getCatalog().getMagnitudeNames()) {
        csvWriter.put(iIncludePrefix ? MAGNITUDE_PREFIX + magName : magName);
    }
    for (String magErrName : iCatalog.getCatalog().getMagnitudeErrorNames()) {
        csvWriter.put(iIncludePrefix ? MAGNITUDE_ERROR_PREFIX + magErrName : magErrName);
    }
    for (String numberName : iCatalog.getCatalog().getNumberNames()) {
        csvWriter.put(iIncludePrefix ? NUMBERS_PREFIX + numberName : numberName);
    }
    for (String labelName : iCatalog.getCatalog().getLabelNames()) {
        csvWriter.put(iIncludePrefix ? LABELS_PREFIX + labelName : labelName);
    }
    // These trailing fixed columns must stay in step with the fixed values written at the end of
    // each row in exportToCsv.
    csvWriter.put("Weight");
    csvWriter.put("Reference");
    csvWriter.put("FWHM");
    csvWriter.put("R50");
    csvWriter.put("Stellarity");
    csvWriter.put("Area");
    csvWriter.put("Ellipticity");
    csvWriter.put("Theta");

    csvWriter.nl();
    return expectedMagnitudes;
  }
}
