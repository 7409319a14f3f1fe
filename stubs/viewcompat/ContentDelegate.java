// Stand-in for a library internal (core content info compat): the wrapped content info.
package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentDelegate {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo unwrap();
}
