/*
 * Shows help when a component is clicked. Implementations supply displayHelp, and the default
 * methods attach or detach a HelpClickListener that calls it on each mouse click. WebHelpInfo
 * builds a URL and an analytics tag and opens the URL in a browser. JavaHelpInfo holds a help set
 * title and topic id and hands them to HelpManager. Both record an analytics event before showing
 * help.
 */
package edu.belsavel.tina.util;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.utilities.BrowserLauncher;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

public interface HelpInfo {

    void displayHelp();
    
    /**
     * Removes every HelpClickListener on the component, whichever HelpInfo it points to.
     */
    default void removeHelpClickListeners(Component iComponent) {
        Arrays.stream(iComponent.getMouseListeners())
               .filter(l -> l instanceof HelpClickListener)
               .forEach(iComponent::removeMouseListener);
    }
    
    /**
     * Add a {@code MouseListener} that will dispatch to this {@code HelpInfo}'s 
     * {@code displayHelp} method if it hasn't already been added.
     */
    default void addHelpClickListener(Component iComponent) {
        // A component gets at most one HelpClickListener; if one for another HelpInfo is already
        // there, nothing changes, so call removeHelpClickListeners first to switch the help shown.
        if (Arrays.stream(iComponent.getMouseListeners()).noneMatch(l -> l instanceof HelpClickListener)) {
            iComponent.addMouseListener(new HelpClickListener(this));
        }
    }

    /**
     * True only for a HelpClickListener whose HelpInfo is equal to this one.
     */
    default boolean matches(MouseListener iListener) {
        return (iListener instanceof HelpClickListener) && ((HelpClickListener)iListener).getHelpInfo().equals(this);
    }
    
    static class HelpClickListener extends MouseAdapter {
        
        private final HelpInfo fHelpInfo;
        
        HelpClickListener(HelpInfo iHelpInfo) {
            fHelpInfo = iHelpInfo;
        }
        
        public HelpInfo getHelpInfo() {
            return fHelpInfo;
        }
        
        public boolean matches(MouseListener iListener) {
            return (iListener instanceof HelpClickListener) && ((HelpClickListener)iListener).getHelpInfo().equals(getHelpInfo());
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Any click with any mouse button shows the help.
            fHelpInfo.displayHelp(); 
        }
    }
    
    static interface WebHelpInfo extends HelpInfo {
        
        @Override
        default void displayHelp() {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CSH, getAnalyticsTag());
            BrowserLauncher.openURL(makeUrl(), true) ;
        }
        
        String makeUrl();
        
        String getAnalyticsTag();

    }

    static class JavaHelpInfo implements HelpInfo {

        private final String fHelpSet;
        private final String fHelpId;

        public JavaHelpInfo(String iHelpSet, String iHelpId) {
            fHelpSet = iHelpSet;
            fHelpId = iHelpId;
        }

        public final String getSet() {
            return fHelpSet;
        }

        public final String getId() {
            return fHelpId;
        }

        @Override
        public void displayHelp() {
            // The tag uses the same set:id form as HelpManager.displayJavaHelpForComponent.
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.CSH, fHelpSet + ":" + fHelpId);
            // displayTopic takes the topic id first and the help set title second, the reverse of
            // this constructor's order.
            HelpManager.getInstance().displayTopic(fHelpId, fHelpSet);
        }

    }

}
