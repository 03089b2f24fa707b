// Stand-in for the ijkplayer (vendor fork) render view
// tv.danmaku.ijk.media.player.widget.media.IjkTextureView. No renderer is rebuilt: the view shows
// nothing, and its draw rectangle is the whole view.
package tv.danmaku.ijk.media.player.widget.media;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;

public class IjkTextureView extends TextureView {
    public IjkTextureView(Context context) {
        super(context);
    }

    public IjkTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The part of the view that video frames are drawn into. */
    public void getCanvasDrawRect(Rect outRect) {
        outRect.set(0, 0, getWidth(), getHeight());
    }
}
