/*
 * Common view of a catalog source: identity, position in two coordinate forms, weight, stellarity
 * and wavelength range points.
 */
package edu.belsavel.libmpt.catalogs;

import edu.belsavel.util.coords.Coords;

import java.util.List;

public interface Source extends Comparable<Source>{

    /**
     * Gets this source's ID
     */
    int getId();

    /**
     * Gets this source's coords.
     */
    Coords position();

    String getName();
    MsaCoords getCoords();
    long getWeight();
    boolean isReferenceStar();
    Double getStellarity();
    List<MsaWavelengthPoint> getWavelengthStartPoints();
    List<MsaWavelengthPoint> getWavelengthEndPoints();
    /**
     * Implementations that do not override these report no range start or end.
     */
    default	Double	getWavelengthRangeStart(String iRange)		{ return null; }
    default	Double	getWavelengthRangeEnd(String iRange)		{ return null; }

    /**
     * Orders by id alone, so two sources with the same id compare as equal in sorted collections.
     */
    default int compareTo(Source other) {
        return Integer.compare(getId(), other.getId());
    }

}
