/*
 * Builds the fixed-width text of a pointings report: a column header line, one line per pointing,
 * and a short slash-separated identifier. The private enum lists the columns in report order, and
 * each constant gives a header piece and a value piece. These pieces are joined with single spaces
 * into whole format strings, which are cached per precision setting. getHeader and
 * getPointingsReportFormat pass their values to String.format in that same column order, so
 * adding, removing or moving a column means changing the enum and both argument lists together.
 * The high-precision preference is read on every call and widens and deepens every column that has
 * extra digits.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.utilities.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class PointingFormat {

  /**
   * Truncate the aperture name to this length.
   */
  private static final int APER_NAME_LENGTH = 30;

  /**
   * Remove any negative zero values from the output.
   */
  private static final Pattern sNegativeZeroRegex = Pattern.compile("-(0\\.0+)\\b");

  /**
   * If true, the column header values will be right aligned.
   */
  private static final boolean RIGHT_ALIGNED_HEADER = true;

  /**
   * When higher precision is used in the pointings report,
   * add this many digits to deg columns.
   */
  private static final int PRECISE_DEG = 3;

  /**
   * When higher precision is used in the pointings report,
   * add this many digits to arcsec columns.
   */
  private static final int PRECISE_ASEC = 2;

  /**
   * Takes four integers in this order: target, tile, exposure and dither numbers, for example
   * "target1/tile2/exp3/dither0".
   */
  public static final String SHORT_POINTING_FORMAT = "target%d/tile%d/exp%d/dither%d";

  /**
   * Pointing type name reported for target acquisitions.
   */
  private static final String ACQ_REPORT_NAME = "T_ACQ";

  /**
   * If there's no target for a pointing, use this placeholder in reports.
   */
  private static final String NO_TARGET_NAME = "NONE";

  /**
   * Declaration order is the column order of both the header and the report lines.
   */
  private enum FormatElements {

    /**
     * Only these four index columns use the boolean constructor with a right-aligned header; every
     * other column's header is left-justified.
     */
    TARGET_IND("Tar", 3, "d", true),
    TILE_IND("Tile", 4, "d", true),
    EXPOSURE_IND("Exp", 3, "d", true),
    DITHER_IND("Dith", 4, "d", true),
    APER_NAME("Aperture Name", APER_NAME_LENGTH, "s"),
    TARGET("Target", 10, "s"),
    /**
     * In high precision the ".5f" format becomes ".8f" and the width grows from 10 to 13.
     */
    RA("  RA", 10, ".5f", PRECISE_DEG),
    DEC("  Dec", 10, ".5f", PRECISE_DEG),
    BASE_X("  BaseX", 8, ".3f", PRECISE_ASEC),
    BASE_Y("  BaseY", 8, ".3f", PRECISE_ASEC),
    DITHER_X("  DithX", 8, ".3f", PRECISE_ASEC),
    DITHER_Y("  DithY", 8, ".3f", PRECISE_ASEC),
    V2("  V2", 8, ".3f", PRECISE_ASEC),
    V8("  V3", 8, ".3f", PRECISE_ASEC),
    IDL_X("  IdlX", 8, ".3f", PRECISE_ASEC),
    IDL_Y("  IdlY", 8, ".3f", PRECISE_ASEC),
    LEVEL("Level", 10, "s"),
    TYPE("Type", 9, "s"),
    EXTERN_PARALLEL("ExPar", 6, "d"),
    DARK_PARALLEL("DkPar", 6, "d"),
    /**
     * Formatted as a string because calculateDistanceString formats the number first, which lets
     * an absent distance show as blank padding. The extra digits still widen the column in high
     * precision.
     */
    DELTA_DIST(" dDist", 7, "s", PRECISE_ASEC),
    /**
     * This header text is a placeholder that getHeader replaces with the caller's APA header.
     */
    APA("<<APA_HEADER>>", 8, "s");

    private final int fFormatLen;
    private final String fFormatType;
    private final int fPrecisionExtraDigits;
    private final String fHeaderString;
    private final boolean fRightAlign;
    /**
     * Both caches are keyed by the high-precision flag, so each holds at most two format strings.
     */
    private static final Map<Boolean, String> sHeaderFormat = new HashMap<>(2);
    private static final Map<Boolean, String> sPointingFormat = new HashMap<>(2);

    String getColumnHeader() {
      return fHeaderString;
    }

    /**
     * Only float formats gain extra digits; "s" and "d" are returned unchanged.
     */
    String getFormatType() {
      if (PointingFormat.isHighPrecision() && fFormatType.endsWith("f")) {
        return replacePrecision(fFormatType, fPrecisionExtraDigits);
      } else {
        return fFormatType;
      }
    }

    /**
     * Example: ".3f" with 2 extra digits gives ".5f". The precision must be a single digit both
     * before and after the change, as the asserts require.
     */
    private static String replacePrecision(String iFormat, int iNumExtraDigits) {
      assert (iFormat.endsWith("f"));
      assert (iFormat.length() == 3);
      // format strings look like this: ".3f", so the chars we're changing are 1 and 2
      int lPrecision = Integer.parseInt(iFormat.substring(1, 2));
      int lNewPrecision = lPrecision + iNumExtraDigits;
      assert (lNewPrecision < 10);
      return iFormat.replace(Character.forDigit(lPrecision, 10), Character.forDigit(lNewPrecision, 10));
    }

    /**
     * Headers are always formatted as strings, at the base width. In high precision, trailing
     * spaces equal to the extra digits are added after the field, so the header stays as wide as
     * the widened value column. Example: RA gives "%-10s" followed by three spaces.
     */
    String headerFormatPiece() {
      StringBuilder b = new StringBuilder("%");

      if (!fRightAlign) b.append('-');

      b.append(fFormatLen);

      b.append('s');

      if (isHighPrecision()) addSpaces(b, fPrecisionExtraDigits);

      return b.toString();
    }

    /**
     * Strings are left-justified, floats always show a sign, and integers keep the default right
     * justification. Example: RA in high precision gives "%+13.8f", and the dDist column gives
     * "%-7s" normally or "%-9s" in high precision.
     */
    String pointingFormatPiece() {
      StringBuilder b = new StringBuilder("%");
      String lFormatType = getFormatType();
      if ("s".equals(lFormatType)) {
        b.append('-');
      } else if (lFormatType.endsWith("f")) {
        b.append('+');
      } else {
        assert ("d".equals(lFormatType));
      }

      if (isHighPrecision()) {
        int lHighPFormatLen = fFormatLen + fPrecisionExtraDigits;
        b.append(lHighPFormatLen).append(lFormatType);
      } else {
        b.append(fFormatLen).append(lFormatType);
      }

      return b.toString();
    }

    /**
     * Built once per precision setting, then reused.
     */
    static String headerFormat() {

      return sHeaderFormat.computeIfAbsent(isHighPrecision(),
          precision -> Arrays.stream(FormatElements.values())
          .map(FormatElements::headerFormatPiece)
          .collect(Collectors.joining(" ")));
    }

    static String pointingFormat() {

      return sPointingFormat.computeIfAbsent(isHighPrecision(),
          precision -> Arrays.stream(FormatElements.values())
          .map(FormatElements::pointingFormatPiece)
          .collect(Collectors.joining(" ")));
    }

    FormatElements(
        String iHeaderString,
        int iFormatLen,
        String iFormatType,
        int iPrecisionExtraDigits) {
      this(iHeaderString, iFormatLen, iFormatType, iPrecisionExtraDigits, !RIGHT_ALIGNED_HEADER);
    }

    FormatElements(String iHeaderString, int iFormatLen, String iFormatType, boolean iRightAlign) {
      this(iHeaderString, iFormatLen, iFormatType, 0, iRightAlign);
    }

    FormatElements(String iHeaderString, int iFormatLen, String iFormatType) {
      this(iHeaderString, iFormatLen, iFormatType, 0, !RIGHT_ALIGNED_HEADER);
    }

    FormatElements(
        String iHeaderString,
        int iFormatLen,
        String iFormatType,
        int iPrecisionExtraDigits,
        boolean iRightAlign) {
      this.fHeaderString = iHeaderString;
      this.fFormatLen = iFormatLen;
      this.fFormatType = iFormatType;
      this.fPrecisionExtraDigits = iPrecisionExtraDigits;
      this.fRightAlign = iRightAlign;
    }
  }

  public static String getShortString(JwstPointing p) {
    return String.format(
        SHORT_POINTING_FORMAT,
        p.getTargetOrderNumber(),
        p.getTileNumber(),
        p.getExposureOrderNumber(),
        p.getDitherIndexNumber());
  }

  /**
   * The replace runs on every header, but only the APA header contains the placeholder text.
   */
  public static String getHeader(String iApaHeader) {
    Object[] lHeaders =
        Arrays.asList(FormatElements.values()).stream()
            .map(FormatElements::getColumnHeader)
            .map(str -> str.replace(FormatElements.APA.getColumnHeader(), iApaHeader))
            .toArray();
    return String.format(FormatElements.headerFormat(), lHeaders);
  }

  public static String getPointingsReportFormat(JwstPointing p, Double iDist, String iApa) {
    return getPointingsReportFormat(p, iDist, iApa, false);
  }

  /**
   * The values below must stay in the same order as the FormatElements constants.
   */
  public static String getPointingsReportFormat(
      JwstPointing p,
      Double iDist,
      String iApa,
      boolean iAddBase) {
    String lReportLine =
        String.format(
            FormatElements.pointingFormat(),
            p.getTargetOrderNumber(),
            p.getTileNumber(),
            p.getExposureOrderNumber(),
            p.getDitherIndexNumber(),
            getApertureNameForFormat(p),
            getTargetNameForFormat(p),
            p.getRAAtCommonEpoch(),
            p.getDecAtCommonEpoch(),
            p.getBaseOffset().x,
            p.getBaseOffset().y,
            p.getDitherOffset().x,
            p.getDitherOffset().y,
            p.getV2V3().v2().inArcsecs(),
            p.getV2V3().v3().inArcsecs(),
            p.getIdl().x,
            p.getIdl().y,
            p.getVisitBreakingLevel(),
            getPointingTypeForFormat(p),
            p.getExternalParallelSlotDuration(),
            p.getDarkParallelSlotDuration(),
            calculateDistanceString(iDist),
            iApa);

    String lReportLineWithBase;
    if (iAddBase) {
      // With an empty APA the line ends in the 8-space APA field plus its 1 separating space.
      // Exactly those 9 trailing spaces are replaced by "(base)", so the line becomes 3 characters
      // shorter.
      if (iApa.isEmpty()) {
        // the APA column width + 1 separating space
        int lApaColumnWidth = FormatElements.APA.fFormatLen + 1;
        String lOutputTail = " {" + lApaColumnWidth + "}$";
        lReportLineWithBase = lReportLine.replaceFirst(lOutputTail, "(base)");
      } else {
        // Any trailing padding, which may be none, is collapsed into one space before the marker.
        lReportLineWithBase = lReportLine.replaceFirst(" *$", " (base)");
      }
      assert (lReportLineWithBase.endsWith("(base)"));
    } else {
      lReportLineWithBase = lReportLine;
    }

    // Applied last so that every numeric column is covered.
    return replaceNegativeZeroes(lReportLineWithBase);
  }

  private static String getApertureNameForFormat(JwstPointing p) {
    return StringUtils.truncate(p.getAperture().AperName, APER_NAME_LENGTH);
  }

  /**
   * Target acquisitions report as T_ACQ, and other pointings use the enum name. Non-BASE pointings
   * that have an exposure are then renamed by exposure type, and OUT_OF_FIELD is checked last so
   * it overrides all the others.
   */
  private static String getPointingTypeForFormat(JwstPointing p) {
    String lPointingType1 =
        p.getPointingType() == JwstPointing.PointingType.TARGET_ACQUISITION
            ? ACQ_REPORT_NAME
            : p.getPointingType().toString();
    if (p.getPointingType() != JwstPointing.PointingType.BASE && p.getExposure() != null) {

      switch (p.getExposure().getExposureType()) {
        case DIRECT_IMAGE:
          lPointingType1 = "DIRECT";
          break;
        case AUTOCAL:
          lPointingType1 = "AUTOCAL";
          break;
        case POINTING_VERIFICATION:
          lPointingType1 = "VERIFY";
          break;
        case CONFIRMATION:
          lPointingType1 = "CONFIRM";
          break;
        default:
          break;
      }
    }
    String lPointingType = lPointingType1;
    if (p.getPointingType() != JwstPointing.PointingType.BASE
        && p.getExposure() != null
        && p.getExposure().getExposureType() == JwstExposureSpecification.ExposureType.OUT_OF_FIELD) {
      lPointingType = "OUTOFFLD";
    }
    return lPointingType;
  }

  /**
   * A target shows as its number, a space and its name, and a missing target shows as NONE.
   * StringUtils.truncate then limits the result to 10, the Target column width.
   */
  private static String getTargetNameForFormat(JwstPointing p) {
    NumberedTarget lTarget = p.getTarget();
    String lTargName;
    if (lTarget != null) {
      lTargName = lTarget.getNumber() + " " + lTarget.getName();
    } else {
      lTargName = NO_TARGET_NAME;
    }
    return StringUtils.truncate(lTargName, 10);
  }

  private static String calculateDistanceString(Double iArcsecs) {
    // A missing distance yields an empty string, so the dDist column is only padding.
    if (iArcsecs == null) {
      return "";
    } else {
      String lFormat = getDDistFormat();
      return String.format(lFormat.toString(), iArcsecs);
    }
  }

  private static final Map<Boolean, String> sDistFormat = new HashMap<>(2);

  /**
   * Example: the normal format is "%6.3f" and the high-precision format is "%8.5f". Each is one
   * character narrower than the "%-7s" or "%-9s" column it fills, which leaves room for the
   * padding.
   */
  protected static String getDDistFormat() {

    return sDistFormat.computeIfAbsent(
        isHighPrecision(),
        precision -> {
          int lAdditionalPrecision = isHighPrecision() ? FormatElements.DELTA_DIST.fPrecisionExtraDigits : 0;
          // width is one less than the dDist column; precision is 3 digits plus any extra
          StringBuilder lFormat = new StringBuilder("%");
          lFormat.append(FormatElements.DELTA_DIST.fFormatLen - 1 + lAdditionalPrecision);
          lFormat.append('.');
          lFormat.append(3 + lAdditionalPrecision);
          lFormat.append("f");
          return lFormat.toString();
        });
  }

  /**
   * Read on every call, so changing the preference switches to the other cached formats
   * immediately.
   */
  private static boolean isHighPrecision() {
    return AbstractTinaController.getTinaPreferences().getHighPrecisionPointingsReports();
  }

  protected static String replaceNegativeZeroes(String iInput) {
    return sNegativeZeroRegex.matcher(iInput).replaceAll("+$1");
  }

  /**
   * Appends the requested number of spaces; zero or a negative count appends nothing.
   */
  protected static void addSpaces(StringBuilder iBuilder, int iNumSpaces) {
    for (int i = 0; i < iNumSpaces; i++) {
      iBuilder.append(' ');
    }
  }
}
