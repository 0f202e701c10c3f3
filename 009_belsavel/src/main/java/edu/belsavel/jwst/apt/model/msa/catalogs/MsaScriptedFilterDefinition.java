/*
 * Holds a Groovy script as a definition property and turns it into a source filter. createFilter
 * refuses while the definition has diagnostics, then builds a ScriptedFilter that parses the text
 * once. Each apply call binds the MsaSource to the script variable "source", runs the same parsed
 * Script and uses its Boolean result as the decision.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import groovy.lang.GroovyShell;
import groovy.lang.Script;

/**
 * Filter created from a scriptable Groovy expression.
 */

public class MsaScriptedFilterDefinition extends MsaFilterDefinition {

    private final TinaCosiStringField fScript = new TinaCosiStringField(this, "Script", false);

    {
        // Set up property sets
        addProperty(fScript);

        Cosi.completeInitialization(this, MsaScriptedFilterDefinition.class);
    }

    /**
     * A null script field becomes an empty string, so createFilter always hands a non-null text to
     * the parser.
     */
    private String getScript() {
        if (fScript.get() == null) {
            return "";
        } else {
            return fScript.get();
        }
    }

    public void setScript(String iScript) {
        fScript.set(iScript);
    }

    @Override
    public String getTypeName() {
        return "Definition of a scripted filter for Msa Sources";
    }

    @Override
    public MsaSourceFilter createFilter() {
        // ScriptedFilter parses in its constructor, so a definition with open diagnostics is
        // stopped here before any parse error could surface.
        if (!getDiagnostics().isEmpty()) {
            throw new IllegalStateException("Can't create a filter until it is valid. " + getDiagnostics());
        }
        return new ScriptedFilter(getScript());
    }

    @Override
    public MsaSmartCandidateSetBuilder getParent() {
        return (MsaSmartCandidateSetBuilder) super.getParent();
    }

    @Override
    public String toString() {
        // Unlike getScript, this returns the raw field value, which may be null.
        return fScript.get();
    }

    /**
     * A filter created from a scriptable Groovy expression.
     */
    public static class ScriptedFilter implements MsaSourceFilter {
        private final String fScript;

        final GroovyShell fShell = new GroovyShell();
        /**
         * Parsed once in the constructor and reused; the "source" binding is per-instance state
         * that each apply call overwrites.
         */
        final Script fShellScript;

        public ScriptedFilter(String iScript) {
            fScript = iScript;
            // Parse the expression
            // This will fail for invalid scripts. Prevent this by only creating a Filter from a validated definition.
            fShellScript = fShell.parse(iScript);
        }

        /**
         * The script must evaluate to a Boolean: any other type fails the cast with
         * ClassCastException, and a null result fails on unboxing with NullPointerException.
         */
        @Override
        public boolean apply(MsaSource input) {
            // Bind the input to the expression
            fShellScript.setProperty("source", input);

            // Return the result
            return (Boolean) fShellScript.run();
        }

        @Override
        public String getDescription() {
            return fScript;
        }

        public String getScript() {
            return fScript;
        }

        @Override
        public Class<MsaScriptedFilterDefinition> getDefinitionClass() {
            return MsaScriptedFilterDefinition.class;
        }

    }

}
