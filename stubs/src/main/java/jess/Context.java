// Plain stand-in for the Jess rule engine (jess), which no registry serves: an execution context.
package jess;

public class Context {
}
