/*
 * Models a response whose content is a list of nodes, each pairing a udid with a ctx_string value;
 * absent fields default to empty.
 */
package com.tutk.hestia.main.deviceadding.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class CommandNodesResponse {
    @Serializable
    data class Content(
        val nodes: List<Node> = emptyList(),
    ) {
        @Serializable
        data class Node(
            val udid: String = "",
            @SerialName("ctx_string")
            val ctxString: String = "",
        )
    }
}
