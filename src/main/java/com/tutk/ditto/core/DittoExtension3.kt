package com.tutk.ditto.core

import com.tutk.IOTC.AVAPIs
import com.tutk.IOTC.IOTCAPIs
import com.tutk.IOTC.st_SearchDeviceInfo
import com.tutk.ditto.core.tkclient.ConnectorFactorySingle
import com.tutk.ditto.sdkimpl.ProtocolFactory3Impl

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

import timber.log.Timber

/** 
 * ## 取得資料通道ID
 * 由會話通道ID取得一個閒置通道位置給資料通道使用。
 * 
 * @param[sessionId] 配對信道ID
 * @return [Int] 資料通道ID
 */
fun getAVFreeChannel(sessionId : Int) : Int {
    return IOTCAPIs.IOTC_Session_Get_Free_Channel(sessionId)
}
/** 
 * ## 刪除資料通道ID
 * 由會話通道ID刪除指定的資料通道。
 * 
 * @param[sessionId] 配對信道ID
 * @param[sdkChannelId] 資料通道ID
 */
fun releaseAVFreeChannel(sessionId : Int, sdkChannelId : Int) {
    IOTCAPIs.IOTC_Session_Channel_OFF(sessionId, sdkChannelId)
}

/** 
 * ## 資料端工廠
 * 取得用來產生資料端的工廠，由此可得到[ConnectorSingle]的解析器。
 * 
 * @return [ConnectorFactorySingle]
 */
val Ditto.sDK3Factory : ConnectorFactorySingle get() {
    // Looks up the factory keyed by the class name string; when none is stored, a new
    // ConnectorFactorySingle is returned but not put in the map, so each call may build a fresh
    // one.
    return clientFactory.value.getOrDefault<String, Any>(ProtocolFactory3Impl::class.toString(), ConnectorFactorySingle(ProtocolFactory3Impl())) as ConnectorFactorySingle
}

/** 
  *  ## Local Searching via standard UID
  * start searching standard UID device on LAN
  * 
  * @param searchingPeriodTimeMs the searching process period of time in millisecond
  * @param advertisingFrequency the times of result updating
  */
fun Ditto.iotcLanSearch(searchingPeriodTimeMs : Int, advertisingFrequency : Int): Flow<Array<st_SearchDeviceInfo?>> {
    val accountOrID = IntArray(1)
    Timber.d("start UID Lan searching...")

    val flow: Flow<Array<st_SearchDeviceInfo?>> = flow {
        // The scan runs for searchingPeriodTimeMs and reports every searchingPeriodTimeMs /
        // advertisingFrequency ms, e.g. 3000 / 3 = 1000 ms; an advertisingFrequency of zero throws
        // ArithmeticException when the flow is collected.
        val total = IOTCAPIs.IOTC_Search_Device_Start(searchingPeriodTimeMs, searchingPeriodTimeMs / advertisingFrequency)

        //****************************************************************************
        // query searched UID devices
        //****************************************************************************
        delay(searchingPeriodTimeMs.toLong())
        // A negative total means the search failed to start, so an empty array is emitted instead
        // of querying results.
        if (total >= 0) {
            // accountOrID receives the result count; a null result becomes an empty array so
            // collectors always get one emission.
            val searchResultData = IOTCAPIs.IOTC_Search_Device_Result(accountOrID, 1) ?: arrayOf()
            emit(searchResultData)
        }
        else {
            emit(arrayOf())
        }
        Timber.d("end UID Lan searching: $total, result size: ${accountOrID[0]}")
    }
    // onCompletion stops the search on normal end, cancellation or error, so a cancelled collector
    // does not leave the LAN search running.
    return flow.onCompletion {
        IOTCAPIs.IOTC_Search_Device_Stop()
    }
}

/** 
* ## Get api setting
*
* get api setting long. It just only use more default setting.
*
* @return api setting long
*/
fun Ditto.getAVAPIFunSetPoint3(): Long {
    // avGetAPI3s writes its result into the single-slot array, which is then read back.
    val longArray = longArrayOf(0L)
    AVAPIs.avGetAPI3s(longArray)
    return longArray[0]
}
   
/**
 * ## 清除資料端緩衝區內的資料
 * 清除指定資料端內部處理資料用的緩衝區，可改善實時串流連線品質，避免過度播放串流導致的封鎖。
 * 
 * @param sdkChannelId 資料端索引
 */
fun Ditto.cleanAVAPIBuf(sdkChannelId: Int)
{
    AVAPIs.avClientCleanBuf(sdkChannelId)
}

/**
 * ## 設定資料端緩衝區最大值
 * 設定指定資料端內部處理資料用的緩衝區最大值，可改善實時串流連線品質。
 * 
 * @param sdkChannelId 資料端索引
 * @param maxSize 緩衝區最大值
 */
fun Ditto.setRecvBufMaxSize(sdkChannelId : Int, maxSize: Int) {
    AVAPIs.avClientSetRecvBufMaxSize(sdkChannelId, maxSize)
}
