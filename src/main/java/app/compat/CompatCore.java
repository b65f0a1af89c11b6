package app.compat;

/**
 * The base of CompatBase.
 */
public class CompatCore {
}
