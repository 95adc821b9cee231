/*
 * Repeatable marker annotation for classes and properties, visible in source only.
 */
package app.annotations

@Repeatable
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class TypeParamMarker
