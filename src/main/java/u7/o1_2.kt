package u7

import kotlin.coroutines.Continuation
import kotlin.jvm.JvmField
import kotlinx.coroutines.TimeoutCancellationException

class o1_2<U, in T : U>(
    @JvmField val timeMillis: Long,
    uCont: Continuation<U>
) : x7.q_2<T>(uCont, uCont.context), Runnable {
    /**
     * Runs when the timer fires, ending the wait with a timeout cancellation that names the limit.
     */
    override fun run() {
        l(TimeoutCancellationException("Timed out waiting for $timeMillis ms", this))
    }

    override fun L(): String = super.L() + "(timeMillis=$timeMillis)"
}
