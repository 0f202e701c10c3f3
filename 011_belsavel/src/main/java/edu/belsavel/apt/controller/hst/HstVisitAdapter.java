/*
 * Fills an FOV group from a Aladin visit and works out an orient angle in degrees for a visit.
 * initGroupFromVisit sets the group's label, unique label and icon from the visit.
 * getOrientFromVisit picks the first source that applies: the execution roll, an Aladin angle, a
 * linked visit's orient (found by recursion), or the middle of the first orient range. Any
 * exception during that search is swallowed, so callers get 0 instead of an error.
 */
package edu.belsavel.apt.controller.hst;

import edu.belsavel.apt.controller.AladinLabelConverter;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

public class HstVisitAdapter {
    
    public void initGroupFromVisit(FovGroupModel iGroup, AladinVisit iVisitSpec) {
        
        setGroupLabel(iGroup, iVisitSpec);
        setFovIcon(iGroup, iVisitSpec);
    }
    
    public double getOrientFromVisit(AladinVisit iVisitSpec, boolean iUseAladinOrient) {

        // Default returned when no source applies or an exception is thrown part way.
        double lOrient = 0;
        
        try {
            
            /*
             * Use execution roll value if present.
             */
            Double lExecutionRoll = iVisitSpec.getExecutionRoll();

            if (lExecutionRoll != null) {

                lOrient = lExecutionRoll;

            }
            
            /*
             * Otherwise, determine orient from orient link, if one resolves,
             * or from orient ranges.
             */
            else if (iVisitSpec.orientLinksResolvable(null)) {
                
                AladinVisit lSameOrientVisit = iVisitSpec.getSameOrientAs();
                AladinVisit lOrientFromVisit = iVisitSpec.getOrientFrom();
                
                Double lAladinOrientationAngle = iVisitSpec.getAladinOrientationAngle();
                
                // The Aladin angle is used only when the caller asks for it and the visit has one;
                // otherwise the links and ranges below decide.
                if ((lAladinOrientationAngle != null) && iUseAladinOrient) {
                    
                    lOrient = lAladinOrientationAngle;
                }

                else if (lSameOrientVisit != null) {

                    // Recurses through the linked visit, so that visit's own execution roll, links
                    // or ranges give the result.
                    lOrient = getOrientFromVisit(lSameOrientVisit, iUseAladinOrient);

                }

                else if (lOrientFromVisit != null) {

                    double lMin = iVisitSpec.getOrientFromMin();
                    double lMax = iVisitSpec.getOrientFromMax();
                    // The midpoint of the allowed offset range from the linked visit, e.g. min 10,
                    // max 30 gives 20, and a linked orient of 350 gives (350 + 20) % 360 = 10.
                    double lOffset = (lMin + lMax) / 2;

                    double lOrientFrom = getOrientFromVisit(lOrientFromVisit, iUseAladinOrient);

                    lOrient = (lOrientFrom + lOffset) % 360;

                    // When min exceeds max the range wraps past 0, so the plain midpoint is
                    // opposite the true one; adding 180 fixes that, e.g. min 350, max 10 gives
                    // 180, then 0.
                    if (lMin > lMax) lOrient = (lOrient + 180) % 360;

                }

                else {

                    List<OrientRange> lRanges = iVisitSpec.getChildren(OrientRange.class, TinaDocumentElement.Visibility.ALL);

                    if ((lRanges != null) && (lRanges.size() > 0)) {

                        OrientRange lFirstRange = lRanges.get(0);

                        double lMin = lFirstRange.getMinSpacecraftOrientDegrees();
                        double lMax = lFirstRange.getMaxSpacecraftOrientDegrees();
                        // Only the first range is used; a wrapped range such as 350 to 10 is
                        // handled by the same +180 step below.
                        lOrient = ((lMin + lMax) / 2) % 360;

                        if (lMin > lMax) {

                            lOrient = (lOrient + 180) % 360;

                        }
                    }
                }
            }
        } 
        
        catch (Exception e) {

            /*
             * Ignore exceptions.
             */
        }
        
        return lOrient;
    }
    
    public void setGroupLabel(FovGroupModel iGroup, AladinVisit iVisitSpec) {
        
        iGroup.setLabel(getLabel(iVisitSpec));
        iGroup.setUniqueLabel(getUniqueLabel(iVisitSpec));
    }

    public void setFovIcon(FovGroupModel iGroup, TinaDocumentElement iSpec) {

        iGroup.setIcon(iSpec.getIcon());
    }
    
    public String getLabel(AladinVisit iVisitSpec) {
        
        return iVisitSpec.toString();
    }
    
    public String getUniqueLabel(AladinVisit iVisitSpec) {

        String lLabel = getLabel(iVisitSpec);
        // The visit's document is cast to a proposal, whose string form is appended in parentheses
        // to tell apart visits with equal labels.
        AladinProposal lProposal = (AladinProposal) iVisitSpec.getTinaDocument();
        lLabel += " (" + lProposal + ")";

        lLabel = AladinLabelConverter.toLabel(lLabel);

        return lLabel;        
    }

}
