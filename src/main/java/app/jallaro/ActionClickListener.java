/*
 * Click listener that runs a stored no-argument callback when a view is clicked; the kind value is
 * kept, but every branch of the switch invokes the same handler and discards its result.
 */
package app.jallaro;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {

    public ActionClickListener(Function0<?> handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        Function0<?> handler = this.handler;
        switch (kind) {
            case 0:
                handler.invoke();
                return;
            default:
                handler.invoke();
                return;
        }
    }

    public final Function0<?> handler;
    public final int kind;
}
