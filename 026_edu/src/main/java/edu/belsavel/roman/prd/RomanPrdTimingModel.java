package edu.belsavel.roman.prd;

import edu.belsavel.util.XmlReadSupport;

import org.w3c.dom.Element;

/**
 * Timing overheads and estimated slew sizes from the timing model XML. RomanPrdManager reads these
 * package-private fields directly and adds each start and end pair into one overhead.
 */
public class RomanPrdTimingModel extends XmlReadSupport {

    /**
     * External WIM exposure start overhead.
     */
    final double fExtWimIntStart;

    /**
     * External WIM exposure end overhead.
     */
    final double fExtWimIntEnd;

    /**
     * External WSM exposure start overhead.
     */
    final double fExtWsmIntStart;

    /**
     * External WSM exposure end overhead.
     */
    final double fExtWsmIntEnd;

    /**
     * Internal calibration dark image exposure start overhead.
     */
    final double fDarkImgIntStart;

    /**
     * Internal calibration dark image exposure end overhead.
     */
    final double fDarkImgIntEnd;

    /**
     * Internal calibration dark spectrographic exposure start overhead.
     */
    final double fDarkSpecIntStart;

    /**
     * Internal calibration dark spectrographic exposure end overhead.
     */
    final double fDarkSpecIntEnd;

    /**
     * Internal calibration at-focus flat exposure start overhead.
     */
    final double fInternalFlatStart;

    /**
     * Internal calibration at-focus flat exposure end overhead.
     */
    final double fInternalFlatEnd;

    /**
     * CRNL direct illumination exposure start overhead.
     */
    final double fCrnlDirectStart;

    /**
     * CRNL direct illumination exposure end overhead.
     */
    final double fCrnlDirectEnd;

    /**
     * Defocus moderate exposure integration start overhead.
     */
    final double fDefocusModIntStart;

    /**
     * Defocus moderate exposure integration end overhead.
     */
    final double fDefocusModIntEnd;

    /**
     * Defocus large exposure integration start overhead.
     */
    final double fDefocusLrgIntStart;

    /**
     * Defocus large exposure integration end overhead.
     *
     */
    final double fDefocusLrgIntEnd;
    /**
     * ACS gap filling dither start overhead.
     */
    final double fGapFillDitherStartDuration;

    /**
     * ACS gap filling dither end overhead.
     */
    final double fGapFillDitherEndDuration;

    /**
     * Subpixel dithering start overhead.
     */
    final double fSubPixDitherStartDuration;

    /**
     * Subpixel dithering move settling overhead.
     */
    final double fSubPixDitherSettleDuration;

    /**
     * Subpixel dithering end overhead.
     */
    final double fSubPixDitherEndDuration;

    /**
     * HGA reconfiguration overhead.
     */
    final double fHgaReconfigDuration;

    /**
     * First visit observation slew (in degrees).
     */
    final double fObsFirstVisitSlew;

    /**
     * First visit segment slew (in degrees).
     */
    final double fSegFirstVisitSlew;

    /**
     * Every field is final, so each needs exactly one assignment here. Tag names must match the
     * PRD XML exactly.
     */
    RomanPrdTimingModel(Element iXml) {
        fExtWimIntStart = getDoubleValue(iXml,
                "wfi_prime_external_wim_integration_start_overhead");
        fExtWimIntEnd = getDoubleValue(iXml,
                "wfi_prime_external_wim_integration_end_overhead");

        fExtWsmIntStart = getDoubleValue(iXml,
                "wfi_prime_external_wsm_integration_start_overhead");
        fExtWsmIntEnd = getDoubleValue(iXml,
                "wfi_prime_external_wsm_integration_end_overhead");

        fDarkImgIntStart = getDoubleValue(iXml,
                "wfi_prime_internal_dark_imaging_integration_start_overhead");
        fDarkImgIntEnd = getDoubleValue(iXml,
                "wfi_prime_internal_dark_imaging_integration_end_overhead");

        fDarkSpecIntStart = getDoubleValue(iXml,
                "wfi_prime_internal_dark_spectroscopy_integration_start_overhead");
        fDarkSpecIntEnd = getDoubleValue(iXml,
                "wfi_prime_internal_dark_spectroscopy_integration_end_overhead");

        fInternalFlatStart = getDoubleValue(iXml,
                "wfi_prime_internal_internal_flat_integration_start_overhead");
        fInternalFlatEnd = getDoubleValue(iXml,
                "wfi_prime_internal_internal_flat_integration_end_overhead");

        fCrnlDirectStart = getDoubleValue(iXml,
                "wfi_prime_internal_crnl_direct_illum_integration_start_overhead");
        fCrnlDirectEnd = getDoubleValue(iXml,
                "wfi_prime_internal_crnl_direct_illum_integration_end_overhead");

        // The defom pair backs getDefocusModIntOvhd, and the defol pair below backs
        // getDefocusLrgIntOvhd.
        fDefocusModIntStart = getDoubleValue(iXml,
                "wfi_prime_external_defom_integration_start_overhead");
        fDefocusModIntEnd =getDoubleValue(iXml,
                "wfi_prime_external_defom_integration_end_overhead");

        fDefocusLrgIntStart = getDoubleValue(iXml,
                "wfi_prime_external_defol_integration_start_overhead");
        fDefocusLrgIntEnd =getDoubleValue(iXml,
                "wfi_prime_external_defol_integration_end_overhead");

        // These feed the dither overheads in RomanPrdManager. getSubpixelDitherOverhead adds the
        // subpixel start, settle and end values.
        fGapFillDitherStartDuration = getDoubleValue(iXml,
                "acs_gapfill_dither_start_overhead");
        fGapFillDitherEndDuration = getDoubleValue(iXml,
                "acs_gapfill_dither_end_overhead");

        fSubPixDitherStartDuration = getDoubleValue(iXml,
                "acs_subpixel_dither_start_overhead");
        fSubPixDitherSettleDuration = getDoubleValue(iXml,
                "acs_subpixel_dither_settle_time");
        fSubPixDitherEndDuration = getDoubleValue(iXml,
                "acs_subpixel_dither_end_overhead");

        // Returned unchanged by getHgaReconfigDuration.
        fHgaReconfigDuration = getDoubleValue(iXml,
                "hga_reconfiguration_to_track_duration");

        // Both slew sizes are in degrees and go straight to getVisitSlewDuration, where a size
        // below 5e-5 degrees takes the subpixel branch. getSegmentFirstVisitSlewDistance also
        // returns the segment size as it stands.
        fObsFirstVisitSlew = getDoubleValue(iXml,
                "observation_first_visit_estimated_slew_size");
        fSegFirstVisitSlew = getDoubleValue(iXml,
                "segment_first_visit_estimated_slew_size");
    }

}
