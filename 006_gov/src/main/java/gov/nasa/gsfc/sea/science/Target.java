package gov.nasa.gsfc.sea.science;

import edu.belsavel.util.coords.Coords;

/**
 * A source found in a catalogue: its name, position, the epoch of that position, its proper
 * motion and what else the catalogue knows of it.
 */
public class Target {

    private final String fName;
    private final Coords fCoords;
    private final String fEpoch;
    private final ProperMotion fProperMotion;
    private final AstroModel fModel;

    public Target(String iName, Coords iCoords, String iEpoch, ProperMotion iProperMotion, AstroModel iModel) {
        fName = iName;
        fCoords = iCoords;
        fEpoch = iEpoch;
        fProperMotion = iProperMotion;
        fModel = iModel;
    }

    public String getName() {
        return fName;
    }

    public Coords getCoords() {
        return fCoords;
    }

    public String getEpoch() {
        return fEpoch;
    }

    /**
     * Null if the catalogue gives none.
     */
    public ProperMotion getProperMotion() {
        return fProperMotion;
    }

    public AstroModel getModel() {
        return fModel;
    }

    @Override
    public String toString() {
        return fName;
    }
}
