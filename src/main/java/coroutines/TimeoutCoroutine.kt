/*
 * A scope coroutine that resumes the caller's continuation uCont and, when run as a Runnable,
 * cancels itself with a timeout; its debug name carries the limit. The suppressions let it
 * subclass and override library-internal members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "INAPPLICABLE_JVM_NAME")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.JvmField
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine

class TimeoutCoroutine<U, in T : U>(
    @JvmField val timeMillis: Long,
    uCont: Continuation<U>
) : ScopeCoroutine<T>(uCont.context, uCont), Runnable {
    override fun run() {
        // Passing this as the exception's coroutine ties the timeout to this coroutine, and the
        // message reports timeMillis.
        cancelCoroutine(TimeoutCancellationException("Timed out waiting for $timeMillis ms", this))
    }

    // The library compiles its internal nameString under this name; overriding it needs the same one.
    @JvmName("nameString\$kotlinx_coroutines_core")
    override fun nameString(): String = super.nameString() + "(timeMillis=$timeMillis)"
}
