// Stand-in for the ijkplayer (vendor fork) tv.danmaku.ijk.webrtc.NebulaInterface: how the player's
// WebRTC signalling sends a Nebula command through the app's device connection.
package tv.danmaku.ijk.webrtc;

public interface NebulaInterface {
    int Send_Command(String reqJson, String[] response, int timeoutMS);
}
