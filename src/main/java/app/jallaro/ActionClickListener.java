package app.jallaro;

import android.view.View;

import app.callback.ResultProvider;
import com.solmero.heartrate.JallaRoActivity;

/**
 * Click listener that runs the handler's provide call for every kind and discards the result.
 */
public final class ActionClickListener implements View.OnClickListener {

    public ActionClickListener(ResultProvider handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        ResultProvider handler = this.handler;
        switch (kind) {
            case 0:
                int defaultType = JallaRoActivity.DEFAULT_TYPE;
                handler.provide();
                return;
            default:
                int defaultType2 = JallaRoActivity.DEFAULT_TYPE;
                handler.provide();
                return;
        }
    }

    public final ResultProvider handler;
    public final int kind;
}
