// Stand-in for the ijkplayer (vendor fork) decoded frame tv.danmaku.ijk.media.player.misc.IjkFrame:
// RGBA pixels and the objects the player tracked in them. The stand-in player makes no frames.
package tv.danmaku.ijk.media.player.misc;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class IjkFrame {
    public int width;
    public int height;
    public byte[] pixels = new byte[0];
    public List<TrackingInfo> trackingInfo = new ArrayList<>();

    public static class TrackingInfo {
        public String category = "";
        public Rect rect = new Rect();
        public Vector<Double> vector = new Vector<>();
    }
}
