/*
 * Copies a fixed target's coordinates, offset, icon and labels into a FovModel, using the shared
 * tool options for proper-motion handling. setFovTarget first clears any proposed values. It then
 * takes coordinates from the offset reference target when both a reference and an offset exist,
 * and from the target itself otherwise. setTargetValue then chooses between
 * proper-motion-corrected and raw coordinates. initFovFromTarget and setFovLabel are the entry
 * points that combine these steps.
 */
package edu.belsavel.apt.controller;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.util.coords.CoordinatesOffset;

import java.util.Collection;
import java.util.List;

public class FixedTargetAdapter
{
	AladinToolOptions fToolOptions = null;
	
	public FixedTargetAdapter(AladinToolOptions iToolOptions)
	{
		fToolOptions = iToolOptions;
	}
	
	/**
	 * Set appropriate parameters for target, considering proper motion (including 0.0 values) and the applyProperMotion parameter
	 * @param iFov
	 * @param iTargetCoordString
	 * @param iPmCorrectedCoordString
	 * @param iIsRollable
	 * @param iIsMovable
	 */
	public void setTargetValue(FovModel iFov, String iTargetCoordString, 
			String iPmCorrectedCoordString, boolean iIsRollable, boolean iIsMovable)
	{
		// The corrected string is used only when the option is on and that string is non-empty; a
		// target without proper motion arrives here as "".
		if (fToolOptions.getApplyProperMotion() && !"".equals(iPmCorrectedCoordString))
		{
			iFov.setTarget(iPmCorrectedCoordString);
			iFov.setPmBaseTarget(iTargetCoordString);
			iFov.setRollable(iIsRollable);
			// A corrected position always becomes unmovable, whatever iIsMovable says.
			iFov.setMovable(false);
		}
		else
		{
			iFov.setTarget(iTargetCoordString);
			// Clears the base target so a previous proper-motion base does not linger on the fov.
			iFov.setPmBaseTarget("");
			iFov.setRollable(iIsRollable);
			iFov.setMovable(iIsMovable);		
		}
	}	
	/**
	 * Set Fov target from TAL Target.
	 */
	public void setFovTarget(FovModel iFov, Target iTarget)
	{
		// Proposals are reset before the new target is set, so no stale proposal survives a
		// re-initialisation.
		iFov.setProposedPositionOffset(null, false);
		iFov.setProposedTarget("", false, false);
	
		if (iTarget != null && iTarget instanceof FixedTarget)
		{
			FixedTarget lFixedTarget = (FixedTarget)iTarget;
			FixedTarget lOffsetFromTarget = lFixedTarget.getOffsetFromTarget();
			CoordinatesOffset lOffset = lFixedTarget.getOffset();
			
			// Both values are needed to use the reference target; if either is missing, the
			// target's own coordinates are used.
			if (lOffsetFromTarget != null && lOffset != null)
			{
				String lTargetString = lOffsetFromTarget.getCoordinateString();
				String lPmAppliedString = lOffsetFromTarget.hasPM() ? lOffsetFromTarget.getCoordinateStringAtEpoch(fToolOptions.getPmDisplayEpoch()) : "";
				
				iFov.setPositionOffset(lOffset, lOffsetFromTarget.getName(), false);
				setTargetValue(iFov, lTargetString, lPmAppliedString, false, true);		
			}
			else
			{
				String lTargetString = lFixedTarget.getCoordinateString();
				String lPmAppliedString = lFixedTarget.hasPM() ? lFixedTarget.getCoordinateStringAtEpoch(fToolOptions.getPmDisplayEpoch()) : "";
				
				iFov.setPositionOffset(null, "", false);
				setTargetValue(iFov, lTargetString, lPmAppliedString, false, true);		

				if (iTarget instanceof MsaCatalogTarget)
				{
					List<MsaSource> sources = ((MsaCatalogTarget)iTarget).getCatalog().getSources();
					// The raw Collection cast lets the list of MsaSource be passed to the method.
					iFov.computeSourcesVoTables(iTarget.getName(), (Collection)sources);
				}
			}
		}
		else 
		{
			iFov.setPositionOffset(null, "", false);
			// A null or non-fixed target leaves the fov with an empty target.
			setTargetValue(iFov, "", "", false, true);		
		}
	}
	
	public void setFovIcon(FovModel iFov, FixedTarget iTarget)
	{
		iFov.setIcon(iTarget.getIcon());
	}
	
	public String getLabel(FixedTarget iTarget)
	{
		String lLabel = iTarget.getName();
		
		if (lLabel == null || "".equals(lLabel))
		{
			lLabel = "Unnamed " + iTarget.getTypeName();
		}
		
		Integer lNum = iTarget.getNumber();
		if (lNum != null)
		{
			// For example, number 3 and name "NGC" give "3 NGC".
			lLabel = lNum + " " + lLabel;
		}
		
		return lLabel;
	}
		
	public String getUniqueLabel(FixedTarget iTarget)
	{
		String lLabel = getLabel(iTarget);
		AladinProposal lProposal = (AladinProposal)iTarget.getTinaDocument();
		// The proposal's string form is appended in parentheses, which makes labels from different
		// proposals distinct.
		lLabel += " (" + lProposal + ")";
		// For example, "3 A-B (P)" becomes "3 A.B (P)".
		lLabel = AladinLabelConverter.toLabel(lLabel);

		return lLabel;
	}

	public void initFovFromTarget(FovModel iFov, FixedTarget iTarget)
	{
		setFovTarget(iFov, iTarget);
		setFovIcon(iFov, iTarget);
		iFov.setObservatory("HST");
	}	
	
	public void setFovLabel(FovModel iFov, FixedTarget iTarget)
	{
		iFov.setLabel(getLabel(iTarget));
		iFov.setUniqueLabel(getUniqueLabel(iTarget));
	}
	
}
