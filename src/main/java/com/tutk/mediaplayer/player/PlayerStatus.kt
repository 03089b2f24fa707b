package com.tutk.mediaplayer.player

/**
 * Status codes returned by players; ordinal is also used as a message id.
 */
enum class PlayerStatus {
    ID_NONE, // initiate status
    ID_SUCCESS, // success
    ID_FAILED, // failed
    ID_BUFFERING, // buffering
    ID_PLAYER_READY, // player is ready to play
    ID_PLAYER_PLAYING, // player is start to play
    ID_PLAYER_STOPPED, // player is stop
    ID_PLAYER_LOADING, // player is loading
    ID_SCALE_CHANGED
}
