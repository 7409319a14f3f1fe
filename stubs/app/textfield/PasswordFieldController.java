// Stand-in for a library internal (material text field password toggle end icon): the field and its callback.
package app.textfield;

import android.widget.EditText;

public class PasswordFieldController {
    public EditText textView;

    public void onToggled() {
    }
}
