package edu.belsavel.aladin.controller;

import cds.tools.VOApp;
import cds.tools.VOObserver;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.util.OneToOneMap;

import java.awt.geom.Point2D;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What Aladin talks to about the fields of view APT sends it. When the user has finished moving or
 * turning a field, Aladin sends "set "label" Target=position" or "set "label" Roll=angle"; these
 * become proposed changes of the field's model. Everything else is passed on to the tool.
 */
public class VOAppForAladin implements VOApp {

    private static final Pattern SET = Pattern.compile("set\\s+\"?(.+?)\"?\\s+(Target|Roll)=(.*)");
    private static final String IN_PROGRESS = " ...";

    private final VOApp fTool;
    private final AladinToolOptions fToolOptions;
    private OneToOneMap fFovMap = new OneToOneMap();

    public VOAppForAladin(VOApp iTool, AladinToolOptions iToolOptions) {
        fTool = iTool;
        fToolOptions = iToolOptions;
    }

    /**
     * The map from each member drawn in Aladin to its Aladin name.
     */
    public void setFovMap(OneToOneMap iFovMap) {
        fFovMap = iFovMap;
    }

    private FovModel findFov(String iPlaneLabel) {
        for (Object lMember : fFovMap.keySet()) {
            if (lMember instanceof FovModel
                    && AladinFovVisualizer.getFovName((String) fFovMap.get(lMember)).equals(iPlaneLabel)) {
                return (FovModel) lMember;
            }
        }
        return null;
    }

    @Override
    public String execCommand(String iCommand) {
        Matcher lMatcher = SET.matcher(iCommand.trim());
        if (!lMatcher.matches() || lMatcher.group(3).endsWith(IN_PROGRESS)) {
            return "";
        }
        FovModel lFov = findFov(lMatcher.group(1));
        if (lFov == null) {
            return "";
        }
        String lValue = lMatcher.group(3).trim();
        if ("Target".equals(lMatcher.group(2))) {
            moved(lFov, lValue);
        } else if (lFov.getRollable()) {
            turned(lFov, lValue);
        }
        return "";
    }

    /**
     * A target is moved. An exposure placed by a POS TARG gets a new proposed POS TARG unless drags
     * are set to change the target; otherwise its target is moved.
     */
    private void moved(FovModel iFov, String iPosition) {
        if (!iFov.getMovable()) {
            return;
        }
        boolean lIsExposure = !iFov.getRepresentsTarget() && iFov.getReferenceAperture() != null;
        if (lIsExposure && !fToolOptions.getDragChangesTarget()) {
            Point2D.Double lMoved = iFov.getReferenceAperture().computePosTarg(iFov.getCurrentTarget(true), iPosition,
                    Double.parseDouble(iFov.getCurrentOrient().trim()));
            Point2D.Double lXY = iFov.getCurrentXYOffset(false, true);
            iFov.setProposedXYOffset(new Point2D.Double(lXY.x - lMoved.x, lXY.y - lMoved.y));
        } else {
            iFov.setProposedTarget(iPosition, true, true);
        }
    }

    /**
     * A field is turned; the fields of a same-orient group turn together.
     */
    private void turned(FovModel iFov, String iRoll) {
        String lOrient = String.format("%7.2f", Double.parseDouble(iRoll)).trim();
        if (iFov.getParent() instanceof FovGroupModel lGroup && lGroup.getSameOrientGroup()) {
            lGroup.setProposedOrient(lOrient);
        } else {
            iFov.setProposedOrient(lOrient);
        }
    }

    @Override
    public String putVOTable(InputStream iIn, String iLabel) {
        return fTool.putVOTable(iIn, iLabel);
    }

    @Override
    public String putVOTable(VOApp iApp, InputStream iIn, String iLabel) {
        return fTool.putVOTable(iApp, iIn, iLabel);
    }

    @Override
    public InputStream getVOTable(String iDataID) {
        return fTool.getVOTable(iDataID);
    }

    @Override
    public String putFITS(InputStream iIn, String iLabel) {
        return fTool.putFITS(iIn, iLabel);
    }

    @Override
    public InputStream getFITS(String iDataID) {
        return fTool.getFITS(iDataID);
    }

    @Override
    public void showVOTableObject(String[] iOids) {
        fTool.showVOTableObject(iOids);
    }

    @Override
    public void selectVOTableObject(String[] iOids) {
        fTool.selectVOTableObject(iOids);
    }

    @Override
    public void setVisible(boolean iVisible) {
        fTool.setVisible(iVisible);
    }

    @Override
    public void addObserver(VOObserver iObserver, int iEventMask) {
        fTool.addObserver(iObserver, iEventMask);
    }
}
