/*
 * Click listener whose kind value picks what a click does to the stored target, for example
 * calling a view callback, clearing a search field, running an action handler or toggling password
 * masking. The target is cast to whatever type the kind expects, so a mismatched pair throws
 * ClassCastException on click.
 */
package app.jallaro;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import app.textfield.ActionHandler;
import app.textfield.PasswordFieldController;
import app.textfield.SearchFieldController;

public final class MultiActionClickListener implements View.OnClickListener {


    public MultiActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object object = this.target;
        switch (kind) {
            // Kind 0 passes the clicked view to the stored one-argument function and ignores its
            // return value.
            case 0:
                ((Function1<View, ?>) object).invoke(view);
                return;
            case 1:
                ((com.google.android.material.datepicker.l_2) object).B();
                throw null;
            case 2:

                // The text is cleared in place and the controller is notified only when the input
                // field exists; with no field the click does nothing.
                SearchFieldController controller = (SearchFieldController) object;
                EditText input = controller.input;
                if (input != null) {
                    Editable text = input.getText();
                    if (text != null) {
                        text.clear();
                    }
                    controller.onFieldCleared();
                }
                return;
            case 3:
                ((ActionHandler) object).handle();
                return;
            default:

                PasswordFieldController password = (PasswordFieldController) object;
                TextView textView = password.textView;
                if (textView != null) {
                    // The caret position is read before the transformation is swapped and restored
                    // afterwards, so toggling visibility keeps the cursor in place; -1 means no
                    // selection and is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = password.textView;
                    // Masked text becomes plain; anything else becomes masked.
                    if (textView2 == null
                            || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        password.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        password.textView.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        password.textView.setSelection(selectionEnd);
                    }
                    password.onToggled();
                }
                return;
        }
    }

    public final int kind;
    public final Object target;
}
