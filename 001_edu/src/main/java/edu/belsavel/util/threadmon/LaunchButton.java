/*
 * An AWT button whose action shows the frame passed at construction and reports the event handled.
 */
package edu.belsavel.util.threadmon;

import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;

public class LaunchButton extends Button {
	Frame frame;
	
	LaunchButton(Frame f, String s) {
		frame = f;
		setLabel(s);
	}
	
	@Override
	public boolean action(Event e, Object arg) {
		frame.show();
		return true;
	}
}
