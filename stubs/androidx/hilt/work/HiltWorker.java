/*
 * Stand-in for androidx.hilt:hilt-work (androidx.hilt.work.HiltWorker), which no registry here
 * serves. Marks a worker whose @AssistedInject constructor Hilt builds; the checked-in
 * *_AssistedFactory and *_HiltModule classes are what the annotation processor made from it.
 */
package androidx.hilt.work;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface HiltWorker {
}
