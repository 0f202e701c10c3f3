/*
 * Holds a MOSS sandbox window as a start Date, an end Date and a step Duration. It is filled
 * either by the three-argument constructor or field by field after the empty one. No value is
 * checked, so start need not precede end and any field may be null. The step size has no setter,
 * so only the constructor can set it. Equality treats two all-null models as equal and otherwise
 * compares each field with Objects.equals.
 */
package edu.belsavel.apt.model.toolinterfaces.bot;

import edu.belsavel.util.Duration;

import java.util.Date;
import java.util.Objects;

/**
 * Holds the MOSS sandbox start time, end time and step size.
 */
public class BotMossModel {
	
	private Date fSandboxMossStart;
	private Date fSandboxMossEnd;
	private Duration fSandboxMossStepSize;
	
	public BotMossModel(Date startTime, Date endTime, Duration finestUnit){
		fSandboxMossStart = startTime;
		fSandboxMossEnd = endTime;
		fSandboxMossStepSize = finestUnit;
	}
	
	public BotMossModel(){
		
	}

	public Duration getSandboxMossStepSize(){
		return fSandboxMossStepSize;
	}
	
	public Date getSandboxMossStart() {
		return fSandboxMossStart;
	}

	public void setSandboxMossStart(Date sandboxMossStart) {
		fSandboxMossStart = sandboxMossStart;
	}

	public Date getSandboxMossEnd() {
		return fSandboxMossEnd;
	}

	public void setSandboxMossEnd(Date sandboxMossEnd) {
		fSandboxMossEnd = sandboxMossEnd;
	}
	
	public boolean isBlank(){
		if(fSandboxMossStart == null && fSandboxMossEnd == null && fSandboxMossStepSize == null)
			return true;
		else 
			return false;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if(!(obj instanceof BotMossModel))
			return false;
		BotMossModel newModel = (BotMossModel) obj;
		if(newModel.isBlank() && this.isBlank())
			return true;
		boolean start = Objects.equals(fSandboxMossStart, newModel.getSandboxMossStart());
		boolean end = Objects.equals(fSandboxMossEnd, newModel.getSandboxMossEnd());
		boolean step = Objects.equals(fSandboxMossStepSize, newModel.getSandboxMossStepSize());
		if(start && end && step)
			return true;
		return false;
	}

	/**
	 * Throws NullPointerException when the model was built without a step size.
	 */
	public String getStepIntervalAndUnits() {
		return fSandboxMossStepSize.toString();
	}

}
