// Stand-in for a library internal (material text field clear-text end icon): the field and its callback.
package app.textfield;

import android.widget.EditText;

public class SearchFieldController {
    public EditText input;

    public void onFieldCleared() {
    }
}
