/*
 * Lists the stream kinds that URL parsing and source selection tell apart.
 */
package com.tutk.mediaplayer.player

enum class StreamType {
  NOT_SUPPORT,
  HTTP,
  HTTPS,
  RTMP,
  M3U8,
  HLS;
}
