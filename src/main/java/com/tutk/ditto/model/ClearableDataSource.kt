package com.tutk.ditto.model

/**
 * It aimed to be clearable, usually mean clearing local digest and cache in View Model and data source.
 */
interface ClearableDataSource {

    /**
     * resetCache is synchronous, clearCache suspends.
     */
    fun resetCache()

    suspend fun clearCache()
}
