/*
 * A coroutine body, shaped as a Function2 of scope and continuation, that reports one binder death
 * by calling the stored callback's onConnectionLost and then returns Unit to finish.
 */
package de.lantario.tigervpn.shuhang;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Tells the callback, on the main thread, that the service's binder died. */
final class BinderDiedAction implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    final ShadowsocksServiceConnection.ServiceCallback callback;

    /**
     * The continuation argument is accepted but not kept; only the callback is stored.
     */
    BinderDiedAction(ShadowsocksServiceConnection.ServiceCallback callback, Continuation<? super Unit> continuation) {
        this.callback = callback;
    }

    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        callback.onConnectionLost();
        return Unit.INSTANCE;
    }
}
