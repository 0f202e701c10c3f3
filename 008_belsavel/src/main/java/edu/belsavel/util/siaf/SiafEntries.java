package edu.belsavel.util.siaf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The entries of one or more SIAF files, in the order they were read.
 */
public class SiafEntries extends Vector<SiafEntry> {
    private static final long serialVersionUID = 1L;

    /**
     * The first entry with exactly this aperture name, or null.
     */
    public SiafEntry getByName(String iApertureName) {
        for (SiafEntry lEntry : this) {
            if (lEntry.AperName != null && lEntry.AperName.equals(iApertureName)) {
                return lEntry;
            }
        }
        return null;
    }

    /**
     * The entries of the given names that are present, in the order of the names.
     */
    public SiafEntries getByName(String... iApertureNames) {
        SiafEntries lFound = new SiafEntries();
        for (String lName : iApertureNames) {
            SiafEntry lEntry = getByName(lName);
            if (lEntry != null) {
                lFound.add(lEntry);
            }
        }
        return lFound;
    }

    /**
     * Prints one line per entry: instrument, aperture, shape, reference point and vertex count.
     */
    public void printEntries() {
        for (SiafEntry lEntry : this) {
            System.out.println(lEntry.InstrName + " " + lEntry.AperName + " " + lEntry.AperShape + " V2Ref=" + lEntry.V2Ref
                    + " V3Ref=" + lEntry.V3Ref + " V3IdlYAng=" + lEntry.V3IdlYAng + " vertices=" + lEntry.XIdlVert.length);
        }
    }

    /**
     * Checks every entry: it needs a name that no earlier entry has, its reference point and
     * ideal Y angle, a parity of 1 or -1, and as many X as Y vertices.
     */
    public List<SiafProblem> validate() {
        List<SiafProblem> lProblems = new ArrayList<>();
        Set<String> lNames = new HashSet<>();
        for (SiafEntry lEntry : this) {
            if (lEntry.AperName == null || lEntry.AperName.isBlank()) {
                lProblems.add(new SiafProblem(lEntry, SiafProblem.Severity.ERROR, "No aperture name", null));
            } else if (!lNames.add(lEntry.AperName)) {
                lProblems.add(new SiafProblem(lEntry, SiafProblem.Severity.WARNING, "Aperture name used more than once",
                        "Lookups by name find only the first entry of that name."));
            }
            if (lEntry.V2Ref == null || lEntry.V3Ref == null || lEntry.V3IdlYAng == null) {
                lProblems.add(new SiafProblem(lEntry, SiafProblem.Severity.ERROR, "No V2Ref, V3Ref or V3IdlYAng", null));
            }
            if (Math.abs(lEntry.VIdlParity) != 1) {
                lProblems.add(new SiafProblem(lEntry, SiafProblem.Severity.ERROR, "VIdlParity is " + lEntry.VIdlParity + ", not 1 or -1", null));
            }
            if (lEntry.XIdlVert.length != lEntry.YIdlVert.length) {
                lProblems.add(new SiafProblem(lEntry, SiafProblem.Severity.ERROR, "Vertex lists differ in length",
                        lEntry.XIdlVert.length + " X and " + lEntry.YIdlVert.length + " Y values."));
            }
        }
        return lProblems;
    }
}
