/*
 * Builds a VOTable XML document in memory from sources, one table row per source, holding right
 * ascension and declination in decimal degrees; the static getVotTable is the only entry point and
 * no state is kept.
 */
package edu.belsavel.aladin;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.util.coords.Coords;

import java.util.Locale;

/**
 * Writes sources as a VOTable catalogue that Aladin shows as a plane of markers: one row a
 * source, with its position in decimal degrees.
 */
public final class SourcesToVot {

    private SourcesToVot() {
    }

    public static String getVotTable(Iterable<? extends Source> iSources) {
        StringBuilder lTable = new StringBuilder();
        lTable.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
              .append("<VOTABLE version=\"1.1\">\n<RESOURCE>\n<TABLE>\n")
              .append("<FIELD name=\"RA\" ucd=\"pos.eq.ra;meta.main\" datatype=\"double\" unit=\"deg\"/>\n")
              .append("<FIELD name=\"DEC\" ucd=\"pos.eq.dec;meta.main\" datatype=\"double\" unit=\"deg\"/>\n")
              .append("<DATA>\n<TABLEDATA>\n");
        for (Source lSource : iSources) {
            Coords lCoords = lSource.getCoordinates();
            // Sources without coordinates are skipped, so the table can have fewer rows than
            // sources, or none.
            if (lCoords != null) {
                // Locale.US keeps a period as the decimal mark under any default locale; eight
                // decimals turn 10.5 into 10.50000000.
                lTable.append(String.format(Locale.US, "<TR><TD>%.8f</TD><TD>%.8f</TD></TR>\n",
                        lCoords.ra().inDegrees(), lCoords.dec().inDegrees()));
            }
        }
        // Closes, in reverse order, the elements opened before the loop.
        lTable.append("</TABLEDATA>\n</DATA>\n</TABLE>\n</RESOURCE>\n</VOTABLE>\n");
        return lTable.toString();
    }
}
