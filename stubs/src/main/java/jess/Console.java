// Plain stand-in for the Jess rule engine (jess), which no registry serves. The engine's
// interactive console window is not provided: constructing one only says so.
package jess;

public class Console {

    public Console(String iTitle) {
        System.err.println("The Jess console" + (iTitle.isEmpty() ? "" : " \"" + iTitle + "\"")
                + " is not available: the rule engine is a stand-in.");
    }
}
