/*
 * Supplies the WFI dither choices: every constant of two enums, primary patterns and subpixel
 * patterns, in declaration order. Each enum loads its offset table once, when the enum class is
 * initialized, from a dither file through RomanPrdManager. Each entry's values are converted to
 * Offset objects and keyed by pattern name. getOffsets returns NONE's single zero offset, or the
 * table entry whose key equals the constant's name, or an empty list if the table has no such
 * entry.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.roman.prd.RomanDitherTable;
import edu.belsavel.roman.prd.RomanPrdManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class WfiDitherProvider implements RomanDitherProvider {

    @Override
    public List<RomanPrimaryDither> availableDithers() {
        // List.of gives an unmodifiable list, and the declaration order of the constants below is
        // the order of this list.
        return List.of(RomanPrimaryDither.values());
    }

    @Override
    public List<RomanSubpixelDither> availableSubpixelDithers() {
        return List.of(RomanSubpixelDither.values());
    }

    public enum RomanPrimaryDither implements RomanDither {
        NONE,
        LINEGAP2_1,
        LINEGAP2_2,
        LINEGAP2_3,
        LINEGAP2_4,
        LINEGAP3_1,
        LINEGAP3_2,
        LINEGAP3_3,
        LINEGAP3_4,
        LINEGAP4_1,
        LINEGAP4_2,
        LINEGAP4_3,
        LINEGAP4_4,
        LINEGAP5_1,
        LINEGAP5_2,
        LINEGAP5_3,
        LINEGAP5_4,
        BOXGAP4_1,
        BOXGAP4_2,
        BOXGAP5_1,
        BOXGAP5_2,
        BOXGAP6_1,
        BOXGAP6_2,
        BOXGAP7_1,
        BOXGAP7_2,
        BOXGAP8_1,
        BOXGAP8_2,
        BOXGAP9_1,
        BOXGAP9_2;

        /**
         * Map of each dither pattern name to its offsets, loaded from the WFI imaging dither file.
         */
        private static final Map<String, List<Offset>> WFI_DITHER_OFFSETS = RomanPrdManager
                .loadDitherFile(RomanDitherTable.RomanDitherFilePath.WFI_IMAGING)
                .entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().stream()
                        .map(Offset::from)
                        .collect(Collectors.toList())));

        /**
         * NONE does not consult the file; it yields this one zero offset, so pairing it with
         * another pattern still produces that pattern's offsets summed with zero.
         */
        private static final List<Offset> NO_DITHER = Collections.singletonList(Offset.ZERO);

        /**
         * The database value is the constant name itself, so renaming a constant changes the value
         * written.
         */
        public String getDbValue() {
            return this.name();
        }

        @Override
        public List<Offset> getOffsets() {
            final List<Offset> lPrimeOffsets;

            if (equals(NONE)) {
                lPrimeOffsets = NO_DITHER;
            } else {
                // The lookup key is toString(), which here is the enum name because no override
                // exists. The file keys must therefore match names such as LINEGAP2_1 exactly.
                lPrimeOffsets = WFI_DITHER_OFFSETS.get(toString());
            }

            // A name missing from the file yields an empty immutable list instead of null, so
            // callers can always stream the result. Paired with another pattern, this empties the
            // combined offsets.
            return Optional.ofNullable(lPrimeOffsets)
                    .orElse(ImmutableList.of());
        }
    }

    public enum RomanSubpixelDither implements RomanDither {
        NONE,
        SUB2,
        SUB3,
        SUB4,
        SUB5,
        SUB6,
        SUB7,
        SUB8,
        SUB9;

        /**
         * Map of each subpixel dither pattern name to its offsets, loaded from the WFI subpixel dither file.
         */
        private static final Map<String, List<Offset>> WFI_SUBPIXEL_DITHER_OFFSETS = RomanPrdManager
                .loadDitherFile(RomanDitherTable.RomanDitherFilePath.WFI_IMAGING_SUBPIXEL)
                .entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().stream()
                        .map(Offset::from)
                        .collect(Collectors.toList())));

        /**
         * Same role as the primary enum's NO_DITHER: NONE bypasses the subpixel file and
         * contributes only the zero offset.
         */
        private static final List<Offset> NO_DITHER = Collections.singletonList(Offset.ZERO);

        public String getDbValue() {
            return this.name();
        }

        @Override
        public List<Offset> getOffsets() {
            final List<Offset> lPrimeOffsets;

            if (equals(NONE)) {
                lPrimeOffsets = NO_DITHER;
            } else {
                // Looked up by enum name in the subpixel table, so a key such as SUB2 must appear
                // exactly in that file.
                lPrimeOffsets = WFI_SUBPIXEL_DITHER_OFFSETS.get(toString());
            }

            // A missing entry returns an empty list, not null.
            return Optional.ofNullable(lPrimeOffsets)
                    .orElse(ImmutableList.of());
        }
    }

}
