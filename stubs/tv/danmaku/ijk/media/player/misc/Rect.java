// Stand-in for the ijkplayer (vendor fork) rectangle tv.danmaku.ijk.media.player.misc.Rect of a
// tracked object in a frame.
package tv.danmaku.ijk.media.player.misc;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
}
