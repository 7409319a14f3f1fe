/*
 * Serves two roles depending on which constructor built it, reusing the same four fields with
 * different meanings. In the version-check role, b receives the service version and either fails
 * the future or queues the operation as a QueuedServiceCall on the client's handler, while l
 * forwards errors to the future. showError reads only target, as a Context.
 */
package app.health.data

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import t2.q_2
import t2.u_2
import ui.ActivationDialog

/** Handles the service version check result; its second form shows restore errors to the user. */
class ResponseHandler : q_2 {
    val target: Any

    val handler: Any

    val index: Int

    val owner: Any

    /** Version check: runs [operation] when the service version is at least [index]. */
    constructor(client: z0.c_2, index: Int, future: u_2, operation: ServiceOperation) {
        this.owner = client
        this.index = index
        this.target = future
        this.handler = operation
    }

    /**
     * Here target is the Context that showError needs; the other fields hold the view, index and
     * listener.
     */
    constructor(context: Context, view: TextView, index: Int, listener: ActivationDialog) {
        this.target = context
        this.handler = view
        this.index = index
        this.owner = listener
    }

    fun showError(code: String, msg: String) {
        // Any code other than NETWORK_ERROR, SERVER_ERROR included, gets the purchase message.
        val msg = if (code == "NETWORK_ERROR") {
            "Couldn't reach the server. Check your connection and try again."
        } else {
            "No purchase found for that ID. Double-check your receipt."
        }
        Toast.makeText(target as Context, msg, Toast.LENGTH_LONG).show()
    }

    override fun b(o: Any?) {
        val version = o as Int
        val future = target as u_2
        val client = owner as z0.c_2
        val minVersion = index
        // For example, version 3 against minimum 5 posts an UnsupportedVersionMessage as message 3
        // and fails the future with ServiceVersionException; version 5 passes and the call is
        // queued.
        if (version < minVersion) {
            val message = UnsupportedVersionMessage(client.a)
            val messageHandler = client.b.b
            messageHandler.sendMessage(messageHandler.obtainMessage(3, message))
            future.l(ServiceVersionException(version, minVersion))
        } else {
            val operation = handler as ServiceOperation
            val call = QueuedServiceCall(client, client.a, operation, future)
            val messageHandler = client.b.b
            messageHandler.sendMessage(messageHandler.obtainMessage(3, call))
        }
    }

    override fun l(error: Throwable) {
        (target as u_2).l(error)
    }
}
