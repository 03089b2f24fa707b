package com.tutk.hestia.main.uiprofile

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.tutk.ditto.model.UDID
import com.tutk.hestia.device.DeviceUtils
import com.tutk.hestia.main.uiprofile.utils.ResourcePack
import java.io.IOException
import timber.log.Timber

/**
 * Resource parser, parses string which starts with prefix { res:// , @string/ , @drawable/ }
 */
class ResourceParser(private val context: Context, private val udid: UDID, private val resourcePack: ResourcePack?) {

    /**
     * get the resource as Any type, parse the string according to the prefix
     * @return - return the resouce as Drawable type or String type, if not, return null
     */
    private fun getResource(resource: String): Any? {
        try {
            // Prefixes match case-insensitively and only at the start; a resource with none of the
            // three prefixes is logged and yields null.
            if (resource.indexOf(KEY_RES, 0, true).let { it != 0 }) {
                if (resource.indexOf(KEY_STRING, 0, true).let { it != 0 }) {
                    if (resource.indexOf(KEY_DRAWABLE, 0, true).let { it != 0 }) {
                        throw IOException("Can not find resource: $resource")
                    } else {
                        // "@drawable/icon" becomes "icon", looked up in the resource pack; a
                        // missing pack gives null without a log.
                        val name = resource.substring(KEY_DRAWABLE.length)
                        return resourcePack?.getDrawable(name)
                    }
                } else {
                    val name = resource.substring(KEY_STRING.length)
                    return resourcePack?.getString(name)
                }
            }
            val name = resource.substring(KEY_RES.length)
            // A string resource of the same name wins over any image, so a name shared by both
            // always returns text.
            var resourceId = context.resources.getIdentifier(name, DEFINE_TYPE_STRING, context.packageName)
            if (resourceId != 0) {
                return context.getString(resourceId)
            }
            // Mipmap is tried before drawable, so a launcher-style icon shadows a drawable of the
            // same name.
            resourceId = context.resources.getIdentifier(name, DEFINE_TYPE_MIPMAP, context.packageName)
            if (resourceId == 0) {
                resourceId = context.resources.getIdentifier(name, DEFINE_TYPE_DRAWABLE, context.packageName)
            }
            if (resourceId != 0) {
                return ContextCompat.getDrawable(context, resourceId)
            }
            throw IOException("Can not find drawable resource: $name")
        } catch (e: IOException) {
            Timber.tag(TAG).w("[getResource] %s", e.message)
        }
        return null
    }

    /**
     * Get the drawable resource according the given string
     * @return - return the drawable,  if not, return null
     */
    fun getDrawable(resource: String): Drawable? {
        return getResource(resource)?.let { it as? Drawable }
    }

    // Replaces the device name and UDID placeholders; empty when the device is unknown
    private fun replaceStringTags(text: String): String {
        return DeviceUtils.getDeviceManager(udid)?.let {
            var replaced = text.replace("\${deviceName}", it.displayName, false)
            replaced = replaced.replace("\${deviceUdid}", it.udid.toString(), false)
            replaced
        } ?: ""
    }

    /**
     * Get the string resource according the given string
     * @return - return the string, if not, return the default string
     */
    fun getString(resource: String, default: String = resource): String {
        // If the resource resolves to a drawable or nothing, the default is used instead, and it
        // also gets placeholder replacement.
        return getResource(resource)?.let {
            if (it is String) {
                replaceStringTags(it)
            } else {
                replaceStringTags(default)
            }
        } ?: replaceStringTags(default)
    }

    companion object {
        private const val TAG = "ResourceParser"
        private const val DEFINE_TYPE_STRING = "string"
        private const val DEFINE_TYPE_DRAWABLE = "drawable"
        private const val DEFINE_TYPE_MIPMAP = "mipmap"
        private const val KEY_STRING = "@string/"
        private const val KEY_RES = "res://"
        private const val KEY_DRAWABLE = "@drawable/"
    }
}
