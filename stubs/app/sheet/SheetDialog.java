// Stand-in for a library internal (material bottom sheet): the sheet dialog.
package app.sheet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetDialog extends Dialog {
    public EdgeCallback edgeCallback;
    public BottomSheetBehavior behavior;
    public View container;

    public SheetDialog(Context context) {
        super(context);
    }
}
