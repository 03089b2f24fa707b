/*
 * Reads page-view data from an object by reflection, using only fields declared on the object's
 * own class. The class-level TAPageViewed name is a template whose {key} words take the values of
 * fields tagged TAName with that key. Fields tagged TADeviceUdid, TADeviceName and TADeviceType
 * supply the device values.
 */
package com.tutk.tutkanalytics.annotation

import java.util.Locale

object TAAnnotations {

    private fun formatPageViewed(rootObj: Any, text: String): String {
        var result = text
        text.split(" ")
            .forEach { eachWord ->
                val first = eachWord.firstOrNull()
                val last = eachWord.lastOrNull()
                if (first == '{' && last == '}') {
                    val realString = eachWord.substring(1, eachWord.count() - 1)
                    var fieldValue: Any? = null
                    rootObj.javaClass.declaredFields
                        .find { it.getAnnotation(TAName::class.java)?.name == realString }
                        ?.let {
                            // Backing fields of Kotlin properties are private, so get would throw
                            // IllegalAccessException without this.
                            it.isAccessible = true
                            fieldValue = it.get(rootObj)
                        }

                    result =
                        result.replace(eachWord, String.format(Locale.getDefault(), "%s", fieldValue))
                }
            }

        return result
    }

    private fun getAnnotationFieldValue(
        rootObject: Any,
        anno: Class<out Annotation>
    ): String {
        var fieldValue: Any? = null
        // 找到標記該 annotation 的 value
        rootObject.javaClass.declaredFields
            .find { it.isAnnotationPresent(anno) }
            ?.let { field ->
                field.isAccessible = true
                fieldValue = field.get(rootObject)
            }

        // With no annotated field, or a null value, the result is the text "null", not a Kotlin
        // null.
        return fieldValue.toString()
    }

    fun getAnnotationPageViewed(obj: Any?, defaultValue: String): AnnotationPageViewed? {
        // A null object yields the default page name with no device values, while a class without
        // TAPageViewed yields null.
        obj ?: return AnnotationPageViewed(pageName = defaultValue)

        return obj.javaClass.getAnnotation(TAPageViewed::class.java)?.let {
            // formatPageViewed
            val annotationValue = formatPageViewed(obj, it.name)
            // find TADeviceUdid annotation value
            val deviceUdid = getAnnotationFieldValue(obj, TADeviceUdid::class.java)
            // find TADeviceName annotation value
            val deviceName = getAnnotationFieldValue(obj, TADeviceName::class.java)
            // find TADeviceType annotation value
            val deviceType = getAnnotationFieldValue(obj, TADeviceType::class.java)

            AnnotationPageViewed(
                annotationValue,
                deviceUdid,
                deviceName,
                deviceType
            )
        }
    }

    @Deprecated("Not need - HAUS-1897")
    fun isIgnorePageViewed(clazz: Class<*>): Boolean {
        // Returns true when the class does not carry TAIgnorePageViewed.
        return clazz.annotations.mapNotNull {
            return@mapNotNull if (it is TAIgnorePageViewed) {
                it
            } else {
                null
            }
        }.firstOrNull() == null
    }
}
