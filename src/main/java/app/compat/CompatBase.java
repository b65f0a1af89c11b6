/*
 * Declares a final, memberless subclass, so all behavior comes from CompatCore.
 */
package app.compat;

public final class CompatBase extends CompatCore {
}
