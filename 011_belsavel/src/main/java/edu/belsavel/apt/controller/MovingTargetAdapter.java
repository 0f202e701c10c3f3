package edu.belsavel.apt.controller;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;

public class MovingTargetAdapter
{
	AladinToolOptions fToolOptions = null;
	
	public MovingTargetAdapter(AladinToolOptions iToolOptions)
	{
		fToolOptions = iToolOptions;
	}

	/**
	 * Set the target for a moving target; it is neither rollable nor movable.
	 * @param iFov
	 * @param iTargetCoordString
	 */
	public void setTargetValue(FovModel iFov, String iTargetCoordString)
	{
		// The PM base is always cleared here, since moving targets carry no proper-motion base.
		iFov.setTarget(iTargetCoordString);
		iFov.setPmBaseTarget("");
		iFov.setRollable(false);
		iFov.setMovable(false);		
	}	

	public void setInitialPosition(FovModel iFov, MossPosition iPosition)
	{
		setTargetValue(iFov, iPosition.getCoordsAsString());
	}
	
	/**
	 * Set Fov target from TAL Target.
	 */
	public void setFovTarget(FovModel iFov, SolarSystemTarget iTarget)
	{
		// The proposed offset is cleared here and the proposed target at the end, so no pending
		// proposal outlives this call.
		iFov.setProposedPositionOffset(null, false);
	
		if (iTarget != null)
		{	
			iFov.setPositionOffset(null, "", false);
			
			// For now, just add a dummy position for the moving target which won't move.
			Coords lDummyPos = Coords.ZERO;
			setTargetValue(iFov, lDummyPos.getCoordinateString());
		}
		else 
		{
			iFov.setPositionOffset(null, "", false);
			// A null target leaves the fov with an empty target string.
			setTargetValue(iFov, "");		
		}

		iFov.setProposedTarget("", false, false);
	}
		
	public String getLabel(SolarSystemTarget iTarget)
	{
		// A null target throws here.
		return iTarget.toString();
	}
	
	public String getUniqueLabel(SolarSystemTarget iTarget)
	{
		// The label is only as unique as the target's hash code. A negative hash such as -42
		// becomes ".42" after conversion.
		String lProposal = "" + iTarget.hashCode();
		String lLabel = AladinLabelConverter.toLabel(lProposal);
		return lLabel;
	}

	public void initFovFromTarget(FovModel iFov, SolarSystemTarget iTarget)
	{
		setFovTarget(iFov, iTarget);
		iFov.setObservatory("HST");
	}	
	
	public void setFovLabel(FovModel iFov, SolarSystemTarget iTarget)
	{
		iFov.setLabel(getLabel(iTarget));
		iFov.setUniqueLabel(getUniqueLabel(iTarget));
	}	
}
