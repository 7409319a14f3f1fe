package heartrate;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import animation.AnimatorListener;

// also carries a guidance state, its message and a readiness flag
public final class ActionModeAnimationListener implements AnimatorListener {
    public final Object owner;
    public int mode;
    public boolean closed;

    /**
     * The guidance message is kept as the owner, and the readiness flag as closed.
     */
    public ActionModeAnimationListener(final int mode, String message, final boolean ready) {
        this.mode = mode;
        this.closed = ready;
        this.owner = message;
    }

    @Override
    public void onAnimationEnd() {
        // A cancel sets closed, so the end callback after a cancel leaves the bar untouched.
        if (this.closed) {
            return;
        }
        // Valid only for instances built with an ActionBarContextView owner; a String owner throws
        // ClassCastException.
        ActionBarContextView bar = (ActionBarContextView)owner;
        bar.setVisibility(mode);
    }

    @Override
    public void onAnimationCancel(View view) {
        this.closed = true;
    }

    @Override
    public void onAnimationStart() {
        // Needs an ActionBarContextView owner, as in onAnimationEnd.
        ((ActionBarContextView)owner).setVisibility(View.VISIBLE);
        this.closed = false;
    }

    public ActionModeAnimationListener(ActionBarContextView owner) {
        this.owner = owner;
        this.closed = false;
    }
}
