/*
 * Defines three integer tab type constants, numbered 0 through 2.
 */
package app.constant

class TabDefinitions {

    companion object {

        const val TAB_TYPE_0 = 0

        const val TAB_TYPE_1 = 1

        const val TAB_TYPE_2 = 2
    }
}
