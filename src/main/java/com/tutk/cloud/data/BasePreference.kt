/*
 * Wraps one private SharedPreferences file, named by each subclass through editorName, and reads
 * and writes typed values in it. Writes go through setter, which sorts each value by its runtime
 * type into one editor and saves once. Reads go through getter with a MyPair that bundles the key,
 * the expected type and the fallback, and a missing key yields that fallback.
 */
package com.tutk.cloud.data

import android.content.Context
import android.content.SharedPreferences

abstract class BasePreference(context: Context) {

  /**
   * Describes one stored value: returnType picks which typed read is used, and defaultValue is
   * returned when the key is absent.
   */
  data class MyPair<T>(val key: String, val returnType: Class<T>, val defaultValue: T)

  /**
   * editorName is read here while the base constructor runs, so an override must not depend on
   * subclass state that is set later.
   */
  private var sharedPreferences: SharedPreferences? =
    context.getSharedPreferences(editorName, Context.MODE_PRIVATE)

  abstract val editorName: String

  /**
   * set sharedPreference
   *
   * @param dataSet <Key,Value>
   * @param isAsync if true do apply ,  else do commit
   */
  fun setter(isAsync: Boolean = false, dataSet: List<Pair<String, Any>>) {
    sharedPreferences?.let { preference ->
      val edit = preference.edit()
      dataSet.forEach { item ->
        when (item.second) {
          is Boolean -> {
            edit.putBoolean(item.first, item.second as Boolean)
          }

          is String -> {
            edit.putString(item.first, item.second as String)
          }

          is Int -> {
            edit.putInt(item.first, item.second as Int)
          }

          is Long -> {
            edit.putLong(item.first, item.second as Long)
          }
        }
      }
      // All puts share one editor, so they are saved together: apply writes in the background, and
      // commit writes before returning.
      if (isAsync) edit.apply() else edit.commit()
    }
  }

  /**
   * set sharedPreference
   *
   * @param dataSet <Key,Value>
   * @param isAsync if true do apply ,  else do commit
   */
  fun setter(isAsync: Boolean = false, vararg dataSet: Pair<String, Any>) {
    sharedPreferences?.let { preference ->
      val edit = preference.edit()
      dataSet.forEach { item ->
        when (item.second) {
          is Boolean -> {
            edit.putBoolean(item.first, item.second as Boolean)
          }

          is String -> {
            edit.putString(item.first, item.second as String)
          }

          is Int -> {
            edit.putInt(item.first, item.second as Int)
          }

          is Long -> {
            edit.putLong(item.first, item.second as Long)
          }
        }
      }
      if (isAsync) edit.apply() else edit.commit()
    }
  }

  /**
   * get Key`s Value
   *
   * @param p [MyPair]
   * @return T or null
   */
  @Throws(NoClassDefFoundError::class)
  fun <T> getter(p: MyPair<T>): T? {
    return checkPair(p)
  }

  // Only String, Int, Long and Boolean values are supported; other types throw.
  private fun <T> checkPair(p: MyPair<T>): T? = when {
    // takeIf yields null when the key is absent, so the elvis returns defaultValue; for example,
    // getter(TOKEN) with no stored token gives TOKEN's default.
    p.returnType.isAssignableFrom(String::class.java) ->
      sharedPreferences?.takeIf { it.contains(p.key) }
        ?.getString(p.key, p.defaultValue as String) ?: p.defaultValue

    p.returnType.isAssignableFrom(Int::class.java) ->
      sharedPreferences?.takeIf { it.contains(p.key) }
        ?.getInt(p.key, p.defaultValue as Int) ?: p.defaultValue

    p.returnType.isAssignableFrom(Long::class.java) ->
      sharedPreferences?.takeIf { it.contains(p.key) }
        ?.getLong(p.key, p.defaultValue as Long) ?: p.defaultValue

    p.returnType.isAssignableFrom(Boolean::class.java) ->
      sharedPreferences?.takeIf { it.contains(p.key) }
        ?.getBoolean(p.key, p.defaultValue as Boolean) ?: p.defaultValue

    else -> throw NoClassDefFoundError()
  } as T?

  fun removeAccountId() {
    sharedPreferences?.let {
      // Removes only the account id key and writes in the background with apply.
      it.edit().remove(CloudIdentityPreference.ACCOUNT_ID.key).apply()
    }
  }

  fun removeToken() {
    sharedPreferences?.let {
      it.edit().remove(CloudIdentityPreference.TOKEN.key).apply()

    }
  }

  /** Clear sharedPreference
   */
  fun clear() {
    sharedPreferences?.let { preference ->
      preference.edit()?.clear()?.apply()
    }
  }

}
