/*
 * Mutable holder for contamination thresholds and the spoiler catalog they apply to, extending
 * NamedMsaObject with plain getters and setters and no checks or defaults.
 */
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.NamedMsaObject;

public class ContaminationRule extends NamedMsaObject {
    /**
     * All thresholds are boxed, so any of them can be null and must be checked before unboxing;
     * nothing here fills in a default.
     */
    private Double brighterThanSpoilerInShutter;
    private Double spoilersInARowBrighter;
    /**
     * The two distance settings are integers, while the matching brightness settings are doubles.
     */
    private Integer spoilersInARowDistance;
    private Integer spoilersInRowsDistance;
    private Double spoilersInRowsBrighter;
    /**
     * The setter stores the given catalog itself and the getter returns that same object, with no
     * copy made.
     */
    private SourceCatalog spoilers;

    public Double getBrighterThanSpoilerInShutter() {
        return brighterThanSpoilerInShutter;
    }

    public void setBrighterThanSpoilerInShutter(Double brighterThanSpoilerInShutter) {
        this.brighterThanSpoilerInShutter = brighterThanSpoilerInShutter;
    }

    public Double getSpoilersInARowBrighter() {
        return spoilersInARowBrighter;
    }

    public void setSpoilersInARowBrighter(Double spoilersInARowBrighter) {
        this.spoilersInARowBrighter = spoilersInARowBrighter;
    }

    public Integer getSpoilersInARowDistance() {
        return spoilersInARowDistance;
    }

    public void setSpoilersInARowDistance(Integer spoilersInARowDistance) {
        this.spoilersInARowDistance = spoilersInARowDistance;
    }

    public Integer getSpoilersInRowsDistance() {
        return spoilersInRowsDistance;
    }

    public void setSpoilersInRowsDistance(Integer spoilersInRowsDistance) {
        this.spoilersInRowsDistance = spoilersInRowsDistance;
    }

    public Double getSpoilersInRowsBrighter() {
        return spoilersInRowsBrighter;
    }

    public void setSpoilersInRowsBrighter(Double spoilersInRowsBrighter) {
        this.spoilersInRowsBrighter = spoilersInRowsBrighter;
    }

    public SourceCatalog getSpoilers() {
        return spoilers;
    }

    public void setSpoilers(SourceCatalog spoilers) {
        this.spoilers = spoilers;
    }
}
