/*
 * Holds one shared integer default, fixed at compile time to 1.
 */
package app.constant

object Defaults {
    const val DEFAULT_TYPE : Int = 1
}
