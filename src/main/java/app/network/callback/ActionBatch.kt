package app.network.callback

// Runs every action of the batch in order.
internal class ActionBatch(
    private val actions: Array<() -> Unit>
) : () -> Unit {
    override fun invoke() {
        // An exception thrown by one action stops the remaining ones.
        actions.forEach {
            it()
        }
    }
}
