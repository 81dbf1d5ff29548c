// Stand-in for the emojicon library's EmojiconTextView (com.rockerhieu.emojicon), which no registry serves: a small
// working replacement. Android draws emoji characters itself, so a plain TextView shows the same text. It reads none
// of the library's XML attributes.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Unlike the library, emoji are not turned into image spans here.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
