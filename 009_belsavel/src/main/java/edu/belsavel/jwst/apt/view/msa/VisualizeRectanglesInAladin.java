/*
 * Builds a VOTable XML document that describes four-cornered polygons around a sky pointing, and
 * hands it to each VOT-capable tool on the controller. performAction collects the VotVisualizer
 * tools and makes each one active. It then schedules work on the Swing event thread that fills the
 * header with the pointing's RA and Dec, lets the subclass append polygon resources through
 * getBody, closes the document with the footer, and sends the text under the folder name. The
 * templates hold placeholder tokens such as _RA_VALUE_, which replace swaps for values in one
 * regex pass.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.toolinterfaces.VotVisualizer;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/**
 * Subclasses supply getBody and use rectangleAsVot to emit one polygon resource per shape, which
 * lands between the header and footer.
 */
public abstract class  VisualizeRectanglesInAladin extends TinaAction {
    /**
     * A non-null centre written into the header as RA and Dec; VisualizeShuttersAction measures
     * every vertex offset from this same point.
     */
    protected final Coords fPointing;
    /**
     * Serves as both the VOT resource ID in the header and the name passed to each visualizer.
     */
    private final String fFolderName;

    public VisualizeRectanglesInAladin(Coords iPointing , String iFolderName) {
        this.fPointing = Preconditions.checkNotNull(iPointing);
        this.fFolderName = iFolderName;
    }


    /**
     * Concatenates the entries in iteration order with the separator only between them, so {"_A_",
     * "_B_"} with "|" gives "_A_|_B_"; an empty collection gives "".
     */
    private static String join(Collection<String> iEntries, String iSeparator) {
        Iterator<String> lIter = iEntries.iterator();
        if (!lIter.hasNext()) {
            return "";
        }
        StringBuilder lBuf = new StringBuilder(lIter.next());
        while(lIter.hasNext()) {
            lBuf.append(iSeparator);
            lBuf.append(lIter.next());
        }
        return lBuf.toString();
    }


    /**
     * Builds an alternation regex from the keys and substitutes every match in a single
     * left-to-right scan, so inserted values are never rescanned for tokens. The keys go into the
     * regex unescaped, and every key used here is made of letters, digits and underscores.
     */
    private static String replace(Map<String, String> tokens, String iTemplate) {
        // For keys _RA_SIZE_ and _RA_VALUE_ the pattern is "(_RA_SIZE_|_RA_VALUE_)"; group 1 is
        // the matched key that is looked up in the map.
        String patternString = "(" + join(tokens.keySet(), "|") + ")";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(iTemplate);

        StringBuffer sb = new StringBuffer();
        while(matcher.find()) {
            matcher.appendReplacement(sb, tokens.get(matcher.group(1)));
        }
        // Copies the text after the last token; without it the rest of the template would be lost.
        matcher.appendTail(sb);

        return sb.toString();
    }


    /**
     * Opens the VOTABLE and an outer RESOURCE that stays open until VOT_FOOTER, so shutter
     * resources appended in between nest inside it.
     */
    private static final String VOT_HEADER = "<?xml version=\"1.0\"?>\n" +
            "   <VOTABLE xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
            "    xmlns=\"http://www.ivoa.net/xml/VOTable/v1.1\">\n" +
            "     <DESCRIPTION>MSA Shutters</DESCRIPTION>\n" +
            "     <RESOURCE ID=\"_VOT_ID_\" name =\"INT WFC Field of View\" utype=\"ivoa:characterization/[ucd=pos]/coverage/support\" >\n" +
            "       <DESCRIPTION>Msa shutters \n" +
            "       </DESCRIPTION>\n" +
            "       <PARAM name=\"RA\" ucd=\"pos.eq.ra;meta.main\" ref=\"J2000\" datatype=\"char\" arraysize=\"_RA_SIZE_\" unit=\"&quot;h:m:s&quot;\" utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[1]\" value=\"_RA_VALUE_\" />\n" +
            "       <PARAM name=\"DEC\" ucd=\"pos.eq.dec;meta.main\" ref=\"J2000\" datatype=\"char\" arraysize=\"_DEC_SIZE_\" unit=\"&quot;d:m:s&quot;\" utype=\"stc:AstroCoordSys/SpaceFrame/OffsetCenter[2]\" value=\"_DEC_VALUE_\" />\n" +
            "       <PARAM name=\"PA\" ucd=\"pos.posAng\" datatype=\"float\" unit=\"deg\" utype=\"stc:AstroCoordSys/SpaceFrame/PositionAngle\" value=\"_ROLL_VALUE_\" />\n" +
            "       <PARAM name=\"Rollable\" value=\"true\" />\n" +
            "       <PARAM name=\"Movable\" value=\"true\" />\n" +
            "       <PARAM name=\"FOV Coord Frame\" datatype=\"char\"\n" +
            "               utype=\"stc:AstroCoordSys/SpaceFrame/SpaceRefFrame\" value=\"J2000.0\"/>\n" +
            "       <PARAM name=\"FOV Coord Flavor\" datatype=\"char\"\n" +
            "               utype=\"stc:AstroCoordSys/SpaceFrame/CoordFlavor\" value=\"CARTESIAN\"/>\n\n";


    /**
     * Inserted into a shutter resource only when a non-empty colour is given.
     */
    private static final String VOT_COLOR_TAG = "<PARAM name=\"color\" value=\"_COLOR_VALUE_\" />";

    /**
     * One polygon resource with exactly four vertex rows; the FIELD units declare the X and Y
     * values as arcsecond offsets.
     */
    private static final String VOT_SHUTTER_TEMPLATE =
            "       <RESOURCE ID=\"Shutters\" name =\"Shutters\">\n" +
            "           _COLOR_TAG_\n" +
            "           <TABLE ID=\"ccd1\" name=\"Field of View\">\n" +
            "             <PARAM name=\"Region\" value=\"Polygon\" />\n" +
            "             <!-- here comes the description of the Vertexes in the tilted and recentered frame -->\n" +
            "             <FIELD ID=\"VRO\" name=\"VertexRAOffset\" datatype=\"float\" unit=\"arcsec\"\n" +
            "                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[1]\"/>\n" +
            "             <FIELD ID=\"VDO\" name=\"VertexDecOffset\" datatype=\"float\" unit=\"arcsec\"\n" +
            "                 utype=\"stc:AstroCoordArea/Region/reg:Polygon/Vertex/Position[2]\"/>\n" +
            "             <DATA>\n" +
            "               <TABLEDATA>\n" +
            "                 <TR><TD>_X_0_</TD><TD>_Y_0_</TD></TR>\n" +
            "                 <TR><TD>_X_1_</TD><TD>_Y_1_</TD></TR>\n" +
            "                 <TR><TD>_X_2_</TD><TD>_Y_2_</TD></TR>\n" +
            "                 <TR><TD>_X_3_</TD><TD>_Y_3_</TD></TR>\n" +
            "               </TABLEDATA>\n" +
            "             </DATA>\n" +
            "           </TABLE>\n" +
            "       </RESOURCE>\n";
    /**
     * Closes the outer RESOURCE and the VOTABLE opened by VOT_HEADER.
     */
    private static final String VOT_FOOTER = "     </RESOURCE>\n   </VOTABLE>";




    /**
     * Formats RA and Dec in colon-separated style and sets each arraysize to its string length, so
     * an 11-character RA string gives arraysize "11". The roll is always written as "0".
     */
    private String getHeader(String iVotId) {
        String lRa = Coords.raToString(Coords.COLON_SEPARATOR_STYLE, fPointing.ra());
        String lDec = Coords.decToString(Coords.COLON_SEPARATOR_STYLE, fPointing.dec());
        Map<String, String> tokens = ImmutableMap.<String,String> builder()
                .put("_RA_SIZE_", ""+lRa.length())
                .put("_RA_VALUE_", lRa)
                .put("_DEC_SIZE_", ""+lDec.length())
                .put("_DEC_VALUE_", lDec)
                .put("_ROLL_VALUE_", "0")
                .put("_VOT_ID_", iVotId)
                .build();
        return replace(tokens, VOT_HEADER);
    }


    /**
     * Writes each coordinate using Java's double-to-string form (1.5 becomes "1.5") and keeps the
     * vertices in the given order, so the caller decides the winding. The inner replace fills the
     * colour value first; a null or empty colour leaves _COLOR_TAG_ as an empty string.
     */
    protected String rectangleAsVot(Point2D.Double iOffset0,
                                    Point2D.Double iOffset1,
                                    Point2D.Double iOffset2,
                                    Point2D.Double iOffset3,
                                    String iColor) {
        Map<String,String> tokens = ImmutableMap.<String,String> builder()
                .put("_X_0_", "" + iOffset0.x)
                .put("_X_1_", "" + iOffset1.x)
                .put("_X_2_", "" + iOffset2.x)
                .put("_X_3_", "" + iOffset3.x)
                .put("_Y_0_", "" + iOffset0.y)
                .put("_Y_1_", "" + iOffset1.y)
                .put("_Y_2_", "" + iOffset2.y)
                .put("_Y_3_", "" + iOffset3.y)
                .put("_COLOR_TAG_",
                        iColor != null && !iColor.isEmpty()
                        ? replace(ImmutableMap.of("_COLOR_VALUE_", iColor), VOT_COLOR_TAG)
                        : "")
                .build();
        return replace(tokens, VOT_SHUTTER_TEMPLATE);
    }


    /**
     * Appends the content that goes between header and footer; it is called from the Swing event
     * thread inside performAction.
     */
    protected abstract void getBody(StringBuilder iSb);

    /**
     * Each tool is made active at once, but its document is built later inside its own Runnable,
     * so the full VOT is rebuilt once per visualizer. The catch covers only errors raised while
     * scheduling, not those thrown when the Runnables later run.
     */
    @Override
    public void performAction(TinaController iController) {
        try {
            List<VotVisualizer> lVisualizers = iController.getToolsOfType(VotVisualizer.class);
            for (VotVisualizer lV : lVisualizers) {
                iController.setActiveTool((TinaToolController) lV);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override public void run() {
                        String lVotId = fFolderName;
                        StringBuilder lVot = new StringBuilder(getHeader(lVotId));
                        getBody(lVot);
                        lVot.append(VOT_FOOTER);
                        lV.visualizeVot(lVot.toString(), lVotId);
                    }
                });
            }
        } catch (OutOfMemoryError ex) {
            // Shown with no parent component.
            TinaOptionPane.showMessageDialog(null, "Out of memory. Please, allow apt to use more memory or limit number of sources.");
        }
    }
}
