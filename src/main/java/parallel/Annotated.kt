/*
 * Declares objects that can report the Java annotations attached to them.
 */
package parallel

import java.lang.annotation.Annotation

interface Annotated {
    fun getAnnotations(): List<Annotation>
}
