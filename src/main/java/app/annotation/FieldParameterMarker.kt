/*
 * Marks a field or parameter; the marker is dropped after compilation.
 */
package app.annotation

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class FieldParameterMarker
