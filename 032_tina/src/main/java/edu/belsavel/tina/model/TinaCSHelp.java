package edu.belsavel.tina.model;

import edu.belsavel.tina.util.HelpInfo;

/**
 * Context sensitive help of an element: the help set and topic, or a HelpInfo, shown when the
 * user asks for help on it.
 */
public interface TinaCSHelp {

    void setHelpSetAndTag(String iHelpTag, String iHelpSet);

    /**
     * As setHelpSetAndTag, for a topic that the help set does not document yet.
     */
    void setHelpSetAndTagUnsupported(String iHelpTag, String iHelpSet);

    void setHelpInfo(HelpInfo iHelpInfo);

    HelpInfo getHelpInfo();
}
