// Plain stand-in for the Jess rule engine (jess), which no registry serves: a rule or construct
// that a PrettyPrinter can print.
package jess;

public interface Visitable {
}
