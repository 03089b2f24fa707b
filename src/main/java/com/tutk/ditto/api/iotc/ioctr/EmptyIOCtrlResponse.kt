package com.tutk.ditto.api.iotc.ioctr

/**
 * A response with no content, for requests whose answer is not read.
 */
class EmptyIOCtrlResponse : IOCtrlStruct.Resp<Unit> {
    override val id: Int get() = 0
    /**
     * Content of any length, even empty, is accepted and dropped.
     */
    override fun parseContent(content: ByteArray) = Unit
}
