/*
 * Collects the checked symptom labels and trimmed note, hands the activity a completed copy of the
 * session stamped with the current time, then plays haptic feedback on the tapped button.
 */
package app.jallaro

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.solmero.heartrate.JallaRoActivity
import elretra.HapticFeedback

/** Saves the selected symptoms + note and completes the session. */
internal class SymptomSaveListener(
    private val activity: JallaRoActivity,
    private val session: JallaRoSession, private val symptomBoxes: ArrayList<CheckBox>,
    private val noteField: EditText,
) : Function1<View, Unit> {
    override fun invoke(doneButton: View) {
        // Labels go into a set, so boxes with the same text count as one symptom.
        val symptoms = symptomBoxes.filter { it.isChecked }
            .map { it.text.toString() }.toSet()
        val note = noteField.text.toString().trim()
        activity.updateSession(session.copy(
            status = SessionStatus.COMPLETE, phase = SessionStage.COMPLETE,
            phaseStartedAt = System.currentTimeMillis(), symptoms = symptoms, note = note))
        HapticFeedback.apply(doneButton, 4)
    }
}
