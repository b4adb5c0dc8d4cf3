/*
 * Runs one of seven small int-carrying actions when executed, picked by kind: handing a value to a
 * handler inside a trace scope, sending to an int channel, delivering to a receiver, requesting
 * items from a subscription, calling an optional int callback, notifying emoji initialization
 * callbacks, or passing the value to other targets. The constructors only fill immutable fields,
 * so all work happens in run, on whatever thread executes it. Each branch casts payload to the
 * type it expects, so kind and payload must be chosen together.
 */
package app.async;

import android.util.Log;

import androidx.emoji2.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IntCallback;
import app.compat.TypedHolder;
import app.errors.ErrorCallback;
import app.trace.TraceScope;
import app.trace.TraceScopes;
import app.util.Checks;

import com.google.android.gms.common.api.internal.F_2;
import com.google.android.material.datepicker.k_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable that performs one of several small tasks, selected by {@code kind},
 * on {@code payload} with an int argument.
 */
public final class DispatchTask implements Runnable {

    /**
     * Values 0 to 6 pick a matching case; any other value falls through to the default branch.
     */
    public final int kind;
    public final Object payload;
    public final int arg;
    /**
     * Set only by the list constructor and read only in case 5, where it is passed to onFailed.
     */
    public final Throwable throwable;

    /**
     * The first argument becomes arg, not kind, so callers pass the int value first and the
     * selector second.
     */
    public DispatchTask(int id, final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
        arg = id;
        throwable = null;
    }

    public DispatchTask(final List<EmojiCompat.InitCallback> callbacks, int what, final Throwable err) {
        // This constructor always produces the callback-list task; the throwable is the failure's cause.
        kind = 5;
        Checks.checkNotNull(callbacks, "initCallbacks cannot be null");
        // Copying the list means callers that later change their own list do not alter which
        // callbacks run.
        payload = new ArrayList<>(callbacks);
        arg = what;
        throwable = err;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final ErrorToastListener listener = (ErrorToastListener) payload;
                final int res = arg;
                // The catch also covers TraceScopes.begin, so a failure there is reported to the
                // listener, which must also be an ErrorCallback.
                try {
                    TraceScopes.begin();
                    // The scope is closed after handle returns or throws, before any error reaches
                    // the catch.
                    try (TraceScope scope = TraceScopes.current)
                    {
                        listener.handler.handle(res);
                    }
                } catch (Throwable error) {
                    ((ErrorCallback) listener).invoke(error);
                }
                break;
            }

            case 1: { // send to the channel unless it is already closed
                ChannelLink page = (ChannelLink) payload;
                int section = arg;
                if (! ((IntChannel) page.channel).isClosed()) {
                    // When send fails, the owner is told first and then the channel is closed, so
                    // later tasks for it skip sending.
                    try {
                        ((IntChannel) page.channel).send(section);
                    } catch (Throwable error) {
                        ((ChannelLink) page.owner).onError(error);
                        ((IntChannel) page.channel).close();
                    }
                }
                break;
            }

            case 2: {
                ChannelLink chunk = (ChannelLink) payload;
                int msg = arg;
                ((IntReceiver) chunk.owner).receive(msg);
                break;
            }

            case 3: {
                StreamSubscriber msg = (StreamSubscriber) payload;
                int count = arg;
                // For example, arg 5 asks the subscription for five more items.
                msg.subscription.request(count);
                break;
            }

            case 4: {
                TypedHolder holder = (TypedHolder) payload;
                final IntCallback callback = (IntCallback) holder.target;
                // A cleared or null target makes this task do nothing.
                if (callback != null) {
                    callback.onValue(arg);
                }
                break;
            }

            case 5: { // state 1 tells the callbacks of success, any other of the failure
                final List<EmojiCompat.InitCallback> callbacks = (ArrayList<EmojiCompat.InitCallback>) payload;
                // The size is read once, which is sound because payload is the task's own copy.
                final int size = callbacks.size();
                // For example, arg 1 calls onInitialized on every callback, while arg 0 or 2 calls
                // onFailed on each one with the stored throwable.
                if (arg == 1) {
                    for (int i = 0; i < size; i++) {
                        callbacks.get(i).onInitialized();
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        callbacks.get(i).onFailed(throwable);
                    }
                }
                break;
            }

            case 6: {
                ((F_2) payload).i(arg);
                break;
            }

            default: { // smooth scroll to the position in arg
                final RecyclerView recycler = ((k_2) payload).p;

                // No scroll is attempted while D is set.
                if (!recycler.D) {
                    RecyclerView.LayoutManager lm = recycler.u;
                    if (lm == null) {
                        Log.e("RecyclerView",
                                "Cannot smooth scroll without a LayoutManager set. "
                                        + "Call setLayoutManager with a non-null argument.");
                    } else {
                        lm.y0(recycler, arg);
                    }
                }
            }
        }
    }
}
