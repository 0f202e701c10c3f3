/*
 * Loads MIRI boresight offsets from a whitespace-separated text resource and answers lookups by
 * aperture and filter. The static readFile parses lines into Correction records grouped by
 * aperture, and that result is what the constructor expects. The constructor collapses each group
 * into a filter-to-offset map. getOffset maps an aperture name containing FULL to its MASK form
 * before the lookup and throws when the pair is absent.
 */
package edu.belsavel.jwst.prd;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MiriBoresightCorrectionPrd {

  private Map<String, Map<String, Point2D.Double>> fCorrectionMap = new HashMap<>();

  /**
   * A null stream from the resource function means the file is missing and is reported as
   * IllegalStateException. Empty lines and lines starting with "#" are skipped, and every other
   * line is split on runs of whitespace.
   */
  public static Map<String, List<Correction>> readFile(Function<String, InputStream> iResources, String iFilePath) {
    InputStream iStream = iResources.apply(iFilePath);
    if (iStream != null) {
      try(BufferedReader br = new BufferedReader(new InputStreamReader(iStream))) {
        // For example, the line "A1 F1 0.5 -1.2" becomes one Correction grouped under key "A1"
        // with filter "F1" and offset (0.5, -1.2). A line with a leading space splits with an
        // empty first field, which shifts all four values.
        Map<String, List<Correction>> lApertureMap = br.lines()
                                                       .filter(line -> !line.isEmpty() && !line.startsWith("#"))
                                                       .map(line -> line.split("\\s+")).map(Correction::new)
                                                       .collect(Collectors.groupingBy(x -> x.fApertureId));

        return lApertureMap;

      } catch (IOException | UncheckedIOException e) {
        throw new IllegalStateException("Error loading or processing MIRI boresight correction file " + iFilePath, e);
      }

    } else {
      throw new IllegalStateException("Error opening stream to " + iFilePath);
    }
  }

  /**
   * Collectors.toMap throws IllegalStateException if the same filter appears twice for one
   * aperture.
   */
  public MiriBoresightCorrectionPrd(Map<String, List<Correction>> iApertureMap) {
    for (String lAperture: iApertureMap.keySet()) {
      fCorrectionMap.put(lAperture,
          iApertureMap.get(lAperture).stream()
                      .map(s -> Map.entry(s.fFilterName, s.fOffset))
                      .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue)));
    }
  }

  public Point2D.Double getOffset(String iAperture, String iFilter) {
    // Every "FULL" in the name becomes "MASK". For example, "X_FULL" is looked up as "X_MASK",
    // while the error message still shows the name the caller passed.
    String lAperture = iAperture.replace("FULL", "MASK");
    if (fCorrectionMap.get(lAperture) != null && fCorrectionMap.get(lAperture).containsKey(iFilter)) {
      return fCorrectionMap.get(lAperture).get(iFilter);
    } else {
      throw new IllegalArgumentException(String.format("Offset for aperture+filter (%s + %s) not found in MIRI boresight correction PRD file",
                                                       iAperture,
                                                       iFilter));
    }
  }

  private static class Correction {
    private String fApertureId;
    private String fFilterName;
    private Point2D.Double fOffset;

    /**
     * Expects at least four fields. Fields past the fourth are ignored, and the third and fourth
     * must parse as doubles.
     */
    private Correction(String[] iFields) {
      fApertureId = iFields[0];
      fFilterName = iFields[1];
      fOffset = new Point2D.Double(Double.parseDouble(iFields[2]), Double.parseDouble(iFields[3]));
    }

  }

}
