package edu.belsavel.apt.model.pattern;

import edu.belsavel.utilities.pattern.PatternTile;

/**
 * A named tile that a pattern can repeat: a set of polygons, or another pattern of the proposal
 * (which then follows that pattern's changes). It is known by its name.
 */
public class AptPatternTile {

    private String fName;
    private final PatternTile fTile;

    public AptPatternTile(String iName, PatternTile iTile) {
        fName = iName;
        fTile = iTile;
    }

    public AptPatternTile(String iName, AbstractAptPattern iPattern) {
        this(iName, new PatternTile(iPattern.getPattern()));
    }

    public String getName() {
        return fName;
    }

    public void setName(String iName) {
        fName = iName;
    }

    public PatternTile getTile() {
        return fTile;
    }

    @Override
    public String toString() {
        return fName;
    }
}
