// Stand-in for the ijkplayer (vendor fork) tv.danmaku.ijk.webrtc.NebulaParameter: what a WebRTC
// session is opened with.
package tv.danmaku.ijk.webrtc;

public class NebulaParameter {
    public final String accessToken;
    public final String realm;
    public final Integer channel;
    public final String mode;
    public final Integer startTime;
    public final String fileName;
    public final boolean webrtcEx;

    public NebulaParameter(String accessToken, String realm, Integer channel, String mode,
                           Integer startTime, String fileName, boolean webrtcEx) {
        this.accessToken = accessToken;
        this.realm = realm;
        this.channel = channel;
        this.mode = mode;
        this.startTime = startTime;
        this.fileName = fileName;
        this.webrtcEx = webrtcEx;
    }
}
