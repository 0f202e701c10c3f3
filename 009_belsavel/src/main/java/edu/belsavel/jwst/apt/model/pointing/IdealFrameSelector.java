/*
 * Chooses the SIAF entry that serves as the ideal reference frame when pointing at a given
 * instrument aperture. idealFrameForPointing switches on the instrument name. NIRISS, MIRI and
 * NIRSPEC get fixed entries whatever the aperture, while NIRCAM and FGS apertures are checked
 * against ordered regex tables through findMatchingAperture, and the first match wins. Every entry
 * is looked up by name in the PrdManager SIAF during class initialization, so the SIAF must be
 * loadable the first time this class is touched. An aperture with no matching rule, or an unknown
 * instrument name, ends in IllegalArgumentException.
 */
package edu.belsavel.jwst.apt.model.pointing;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASK210R;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASK335R;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASK430R;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASKLWB;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask.MASKSWB;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B1;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B3;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.B4;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.BLONG;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.BSHORT;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Holds only static lookups; the private constructor below keeps it from being instantiated.
 */
public final class IdealFrameSelector {

    ////////////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    ////////////////////////////////////////////////////////////////////////////////
    private static final SiafEntry FGS_1_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("FGS1_FULL_OSS");
    private static final SiafEntry FGS_2_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("FGS2_FULL_OSS");

    /**
     * Returned for FGS apertures whose name is exactly "J-FRAME" or "V-FRAME", as set up in the
     * FGS table.
     */
    private static final SiafEntry J_FRAME = PrdManager.getInstance().getSiaf().getByName("J-FRAME");
    private static final SiafEntry V_FRAME = PrdManager.getInstance().getSiaf().getByName("V-FRAME");

    private static final SiafEntry MIRIM_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("MIRIM_FULL_OSS");

    private static final SiafEntry NIS_CEN_OSS = PrdManager.getInstance().getSiaf().getByName("NIS_CEN_OSS");

    private static final SiafEntry NRS_1_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRS1_FULL_OSS");

    // NIRCAM
    private static final SiafEntry NRCA2_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCA2_FULL_OSS");
    private static final SiafEntry NRCA4_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCA4_FULL_OSS");
    private static final SiafEntry NRCA5_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCA5_FULL_OSS");
    private static final SiafEntry NRCB1_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCB1_FULL_OSS");
    private static final SiafEntry NRCB3_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCB3_FULL_OSS");
    private static final SiafEntry NRCB5_FULL_OSS = PrdManager.getInstance().getSiaf().getByName("NRCB5_FULL_OSS");

    private static final Set<NirCamModule> NIRCAM_B = ImmutableSet.of(B, B1, B2, B3, B4, BSHORT, BLONG);

    private static final Map<NirCamCoronMask, SiafEntry> MODULE_A_MASK_MAP = ImmutableMap.of(MASK210R, NRCA2_FULL_OSS, MASKSWB, NRCA4_FULL_OSS, MASK335R, NRCA5_FULL_OSS, MASK430R, NRCA5_FULL_OSS, MASKLWB, NRCA5_FULL_OSS);

    private static final Map<NirCamCoronMask, SiafEntry> MODULE_B_MASK_MAP = ImmutableMap.of(MASK210R, NRCB1_FULL_OSS, MASKSWB, NRCB3_FULL_OSS, MASK335R, NRCB5_FULL_OSS, MASK430R, NRCB5_FULL_OSS, MASKLWB, NRCB5_FULL_OSS);

    /**
     * Patterns are used with String.matches, which must match the whole name, so "FGS1_FULL"
     * matches "FGS1.*" and yields FGS_1_FULL_OSS, while "J-FRAME" matches only itself.
     */
    private static final List<Tuple2<String, SiafEntry>> FGS = ImmutableList.of(Tuple2.of("FGS1.*", FGS_1_FULL_OSS), Tuple2.of("FGS2.*", FGS_2_FULL_OSS), Tuple2.of("J-FRAME", J_FRAME), Tuple2.of("V-FRAME", V_FRAME));

    /**
     * Order matters because the first matching row wins: mask-specific rows precede the catch-all
     * "NRCA.*"/"NRCB.*" rows. For example, "NRCA2_MASK210R" hits the first row and gives
     * NRCA2_FULL_OSS, while "NRCA1_FULL" reaches "NRCA.*" and gives NRCA5_FULL_OSS. The round-mask
     * patterns have no trailing ".*", so the name must end with the mask; the SWB/LWB patterns
     * allow a suffix.
     */
    private static final List<Tuple2<String, SiafEntry>> NIRCAM = ImmutableList
            .<Tuple2<String, SiafEntry>>builder()
            .add(Tuple2.of("NRCA.*MASK210R", NRCA2_FULL_OSS))
            .add(Tuple2.of("NRCA.*MASKSWB.*", NRCA4_FULL_OSS))
            .add(Tuple2.of("NRCA.*MASK335R", NRCA5_FULL_OSS))
            .add(Tuple2.of("NRCA.*MASK430R", NRCA5_FULL_OSS))
            .add(Tuple2.of("NRCA.*MASKLWB.*", NRCA5_FULL_OSS))
            .add(Tuple2.of("NRCB.*MASK210R", NRCB1_FULL_OSS))
            .add(Tuple2.of("NRCB.*MASKSWB.*", NRCB3_FULL_OSS))
            .add(Tuple2.of("NRCB.*MASK335R", NRCB5_FULL_OSS))
            .add(Tuple2.of("NRCB.*MASK430R", NRCB5_FULL_OSS))
            .add(Tuple2.of("NRCB.*MASKLWB.*", NRCB5_FULL_OSS))
            .add(Tuple2.of("NRCA.*", NRCA5_FULL_OSS))
            .add(Tuple2.of("NRCB.*", NRCB5_FULL_OSS))
            .build();

    ////////////////////////////////////////////////////////////////////////////////
    // LOGIC
    ////////////////////////////////////////////////////////////////////////////////
    private IdealFrameSelector() {

    }

    public static SiafEntry idealFrameForPointing(String iInstrumentName, String iAperName, JwstTemplate iTemplate) {

        // The assert only runs when assertions are enabled; otherwise a null instrument name makes
        // the string switch throw NullPointerException.
        assert iInstrumentName != null && iAperName != null;

        // Matching is case-sensitive, and any other name falls through to the exception at the
        // end.
        switch (iInstrumentName) {
        case "NIRCAM":
            final Optional<SiafEntry> lEntry;
            // With module B selected, module A apertures map to their module B counterparts
            if (iTemplate instanceof NirCamTemplate && ((NirCamTemplate) iTemplate).getModule() == B && iAperName.matches("^NRCA.*")) {
                // The first "A" replaced is the module letter, since the "NRC" prefix contains
                // none, so "NRCA2_MASK210R" becomes "NRCB2_MASK210R" and resolves to
                // NRCB1_FULL_OSS.
                lEntry = findMatchingAperture(iAperName.replaceFirst("A", "B"), NIRCAM);
            }
            else {
                lEntry = findMatchingAperture(iAperName, NIRCAM);
            }

            if (lEntry.isPresent()) {
                return (lEntry.get());
            }
            // No NIRCAM row matched, so control reaches the exception below.
            break;
        case "NIRISS":
            // This case and the MIRI and NIRSPEC cases ignore both the aperture name and the
            // template.
            return NIS_CEN_OSS;
        case "MIRI":
            return MIRIM_FULL_OSS;
        case "NIRSPEC":
            return NRS_1_FULL_OSS;
        case "FGS":
            Optional<SiafEntry> lEntry1 = findMatchingAperture(iAperName, FGS);
            if (lEntry1.isPresent()) {
                return (lEntry1.get());
            }
            // No FGS pattern matched, so control reaches the exception below.
            break;
        }
        // The message names only the aperture, even when the instrument name was the unrecognized
        // input.
        throw new IllegalArgumentException(String.format("Don't have rules for aperture '%s'", iAperName));
    }

    /**
     * Tests each pattern in list order against the entire aperture name and returns the entry of
     * the first match. It gives an empty Optional when nothing matches, which the caller turns
     * into an exception.
     */
    private static Optional<SiafEntry> findMatchingAperture(String iAperName, List<Tuple2<String, SiafEntry>> iOptions) {
        return iOptions.stream()
                .filter(pair -> iAperName.matches(pair.getFirst()))
                .map(Tuple2::getSecond)
                .findFirst();
    }

}
