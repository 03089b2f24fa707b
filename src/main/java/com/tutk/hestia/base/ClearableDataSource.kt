/*
 * Contract for a data source whose cached data can be cleared or reset.
 */
package com.tutk.hestia.base

import io.reactivex.rxjava3.core.Completable

interface ClearableDataSource {

    fun clearCache(): Completable

    fun resetCache()

}
