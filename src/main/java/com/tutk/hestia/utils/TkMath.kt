package com.tutk.hestia.utils

object TkMath {
    /**
     * Return item that value is closed to target value from a given list.
     * @param _targetValue The value you want to get closed item
     * @param list The list you want to get closed item from
     * @param onValue The way you want to get value from item that belong to list
     */
    fun <T> getCloserItem(_targetValue: Number, list: List<T>, onValue: (T) -> Number?): T {
        val targetValue = _targetValue.toFloat()
        var floor: T? = null
        for (index in list.reversed()) {
            // Items whose value is null are skipped. Scanning the reversed list picks the last
            // item at or below the target, so the list is expected in ascending order.
            if (targetValue >= onValue(index)?.toFloat() ?: continue) {
                floor = index
                break
            }
        }
        var ceil: T? = null
        for (index in list) {
            if (targetValue <= onValue(index)?.toFloat() ?: continue) {
                ceil = index
                break
            }
        }
        return when {
            floor == null && ceil != null -> ceil
            floor != null && ceil == null -> floor
            // Reached only when every value is null; an empty list throws here.
            floor == null && ceil == null -> list.first()
            else -> {
                // Both distances are non-positive; the larger one belongs to the closer item
                val floorDistance = onValue(floor!!)!!.toFloat() - targetValue
                val ceilDistance = targetValue - onValue(ceil!!)!!.toFloat()
                // On a tie the upper item wins. Example: target 5 with items 4 and 6 gives -1 and
                // -1, so 6 is returned.
                if (floorDistance > ceilDistance) {
                    floor
                } else {
                    ceil
                }
            }
        }
    }
}
