/*
 * Acts as a container node that creates shutter offsets: its one action builds a new
 * MsaShutterOffsetTde. It has no DOM element of its own, so getDomElement throws, and toString
 * shows its type name.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;

import org.jdom2.Element;

final class SlitletPatternContainterTde extends AbstractTinaDocumentElement {

	/**
	 * Action labelled "New Shutter Offset"; makeInstance returns a fresh MsaShutterOffsetTde on
	 * each call.
	 */
	public final CreationAction<MsaShutterOffsetTde> fShutterOffsetCreationAction = new CreationAction<MsaShutterOffsetTde>(MsaShutterOffsetTde.class, this, "New Shutter Offset", null, "Create a new Shutter Offset")
	{
		@Override
		public MsaShutterOffsetTde makeInstance()
		{
			return new MsaShutterOffsetTde();
		}
	};
	
	public SlitletPatternContainterTde() {
		// The action list is set before Cosi initialization completes.
		fActions = CreationAction.listOf(fShutterOffsetCreationAction);
		Cosi.completeInitialization(this, SlitletPatternContainterTde.class);
	}

	//---- TinaDocument interface methods ------------------------------------------------------------------------------
	public Element getDomElement() {
		throw new UnsupportedOperationException("Should not be called on this element.");
	}

	@Override
	public String getTypeName() {
		return "SlitletPatternContainer";
	}

	@Override
	public String toString() {
		return getTypeName();
	}

}
