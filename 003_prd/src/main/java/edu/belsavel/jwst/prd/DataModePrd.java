/*
 * Loads each Datamode element of a PRD XML tree into a DataMode record and indexes the records by
 * their DATAMODE number. All parsing happens in the constructor. Afterwards getDataMode is a plain
 * map read that logs an error and returns null for an unknown number, so callers must check the
 * result.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.util.XmlReadSupport;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataModePrd {

    /**
     * Filled once by the constructor; keyed by the DATAMODE child value of each element.
     */
    HashMap<Integer, DataMode> fDataModes = new HashMap<Integer, DataMode>();


    public DataModePrd(Element iXml) {
        loadDataModes(iXml);
    }


    public DataMode getDataMode(int iDataModeNumber) {
        DataMode lDataMode = fDataModes.get(iDataModeNumber);

        if (lDataMode != null) {
            return lDataMode;
        } else {
            MessageLogger.getInstance().writeError("Data Mode", iDataModeNumber + " does not exist in the PRD." + "'");
            return null;
        }
    }


    private void loadDataModes(Element iXml) {
        NodeList nl = iXml.getElementsByTagName("Datamode");

        for (int i = 0; i < nl.getLength(); i++) {
            DataMode lDataMode = new DataMode((Element) nl.item(i));
            // A repeated DATAMODE number replaces the earlier entry, so the last such element in
            // document order wins.
            fDataModes.put(lDataMode.fDataMode, lDataMode);
        }
    }


    /**
     * Immutable readout settings of one data mode; its constructor is private, so instances are
     * created only inside DataModePrd while loading.
     */
    public static class DataMode extends XmlReadSupport {

        private final String fReadoutPattern;
        private final int fNumSamples;
        private final int fNumFrames;
        private final int fFrameDivisor;
        private final int fIntAvg;
        private final int fNumResets;
        private final int fNumResets2;
        private final int fDropFrames1;
        private final int fGroupGap;
        private final int fDropFrames3;
        private final int fDataMode;
        private final String fUseAfterDate;


        /**
         * Each field comes from the text of the child tag with the given upper-case name, read
         * through the inherited XmlReadSupport helpers, in a fixed order with no cross-field
         * checks.
         */
        private DataMode(Element iXml) {
            fReadoutPattern = getTextValue(iXml, "READOUT");
            fNumSamples = getIntValue(iXml, "NSAMPLE");
            fNumFrames = getIntValue(iXml, "NFRAMES");
            fFrameDivisor = getIntValue(iXml, "FRAMEDIVISOR");
            fIntAvg = getIntValue(iXml, "INTAVERAGE");
            fNumResets = getIntValue(iXml, "NRESETS1");
            fNumResets2 = getIntValue(iXml, "NRESETS2");
            fDropFrames1 = getIntValue(iXml, "DROPFRAMES1");
            fGroupGap = getIntValue(iXml, "GROUPGAP");
            fDropFrames3 = getIntValue(iXml, "DROPFRAMES3");
            fDataMode = getIntValue(iXml, "DATAMODE");
            fUseAfterDate = getTextValue(iXml, "USEAFTERDATE");
        }


        public int getMode() {
            return fDataMode;
        }


        public int getGroupGap() {
            return fGroupGap;
        }


        public int getNumFrames() {
            return fNumFrames;
        }


        public int getFrameDivisor() {
            return fFrameDivisor;
        }


        int getNumResets1() {
            return fNumResets;
        }


        int getNumResets2() {
            return fNumResets2;
        }


        String getReadoutPattern() {
            return fReadoutPattern;
        }
    }
}
