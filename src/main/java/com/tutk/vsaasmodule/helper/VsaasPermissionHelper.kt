/*
 * Checks runtime permissions and routes permission-request results to annotated methods by
 * reflection. hasPermissions treats devices below API 23 as granted and otherwise requires every
 * listed permission to be granted. injectActivity scans the target's own declared methods for a
 * PermissionHelper annotation whose requestCode matches, and invokes the first match with a
 * PermissionObj holding the permissions and grant results.
 */
package com.tutk.vsaasmodule.helper

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

class VsaasPermissionHelper {
    companion object {
        fun hasPermissions(context: Context, vararg perms: String): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true
            }

            // An empty perms list falls through the loop and returns true.
            for (perm in perms) {
                val permissionState = ContextCompat.checkSelfPermission(context, perm)
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }

            return true
        }

        /**
         * Only methods declared directly on the object's class are searched, not inherited ones,
         * and the matching method must accept a single PermissionObj argument, since invoke passes
         * exactly that.
         */
        fun injectActivity(any: Any, permissions: List<String>, grantResults: IntArray, requestCode: Int) {
            val declaredMethods: Array<Method> = any.javaClass.declaredMethods
            for (method in declaredMethods) {
                if (method.isAnnotationPresent(PermissionHelper::class.java)) {
                    val permissionHelper = method.getAnnotation(PermissionHelper::class.java)
                    if (permissionHelper.requestCode == requestCode) {
                        val obj = PermissionObj()
                        obj.grantResults = grantResults
                        obj.permissions = permissions
                        try {
                            method.isAccessible = true
                            method.invoke(any, obj)
                        } catch (e: InvocationTargetException) {
                            e.printStackTrace()
                        } catch (e: IllegalAccessException) {
                            e.printStackTrace()
                        }

                        // Stops after the first matching method, so a second method with the same
                        // requestCode is never called.
                        break
                    }
                }
            } //end of for
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FUNCTION)
    annotation class PermissionHelper(val requestCode: Int)

    class PermissionObj {
        var permissions: List<String>? = null
        var grantResults: IntArray? = null
    }
}
