// Stand-in for a library internal (core accessibility): an accessibility view command.
package app.access;

import android.view.View;

public interface ViewCommand {
    boolean perform(View view);
}
