/*
 * Tracks whether a collapsible part of a form should be shown. Clicking an expander label sets a
 * CoSI boolean flag, and a propagator constraint clears it whenever it reruns on the form model.
 * shouldShow combines the flag with the subclass's own check of the model.
 */
package edu.belsavel.tina.form;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.Propagator;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

public abstract class TinaFormRequestField extends MouseAdapter {

    public static final String RIGHT_TRIANGLE = "▶";

    private final CosiBoolean fRequestFlag = new CosiBoolean(false);
    private final TinaFormBuilder<?> fFormBuilder;
    private final String fButtonMsg;

    public TinaFormRequestField(TinaFormBuilder<?> iFormBuilder, String iButtonMsg) {
        fFormBuilder = iFormBuilder;
        fButtonMsg = iButtonMsg;
        // Registered once per instance at construction. Its run clears any earlier click, so an
        // expanded section goes back to depending only on modelCheck.
        Propagator.addConstraint(new Constraint(this, "Request Flag: " + iButtonMsg) {
            @Override
            public void run() {
                // Reading the form model makes this constraint depend on it.
                iFormBuilder.getFormModel();
                TinaFormRequestField.this.reset();
            }
        });
    }

    protected abstract boolean modelCheck();

    /**
     * Returns true as soon as one string is non-empty, and false when no arguments are given.
     * Every element must be non-null, since isEmpty is called on each.
     */
    protected boolean anyNonEmpty(String... iFieldStringValues) {
        for (String lFieldStringVal : iFieldStringValues) {
            if (!lFieldStringVal.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    protected boolean anyNonNull(Object... iValues) {
        return Arrays.stream(iValues).anyMatch(Objects::nonNull);
    }

    public String getButtonMsg() {
        return fButtonMsg;
    }

    public void set() {
        fRequestFlag.set(true);
    }

    /**
     * A change to the form model causes this to be reset.
     */
    public void reset() {
        fRequestFlag.set(false);
    }

    /**
     * Reads the flag only for the side effect of reading it, as the constraint above does with the
     * form model.
     */
    public void valueAccessed() {
        fRequestFlag.get();
    }

    /**
     * A click keeps the section shown until the next reset, even when modelCheck is false.
     */
    public boolean shouldShow() {
        return fRequestFlag.get() || modelCheck();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        set();
    }

    /**
     * Appends a bordered " ▶ message " label after passing it through convertJComponentToHtmlLink,
     * then starts a new form line. Clicks on the label reach mouseClicked and so set the flag.
     */
    public void insertExpanderButton() {
        JLabel lShowStuffLabel = new JLabel(" " + RIGHT_TRIANGLE + " " + getButtonMsg() + " ");
        fFormBuilder.append(TinaFormBuilder.convertJComponentToHtmlLink(lShowStuffLabel), -1000);
        fFormBuilder.nextLine();
        lShowStuffLabel.addMouseListener(this);
        lShowStuffLabel.setBorder(BorderFactory.createSoftBevelBorder(BevelBorder.RAISED));
        lShowStuffLabel.setForeground(Color.black);
    }
}
