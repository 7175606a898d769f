/*
 * Runs the start-up stages of the held h object in order: a() calls its onPreExecute, b() calls
 * its doInBackground, then a(Result) or b(Result) report success or cancellation through its
 * initializationCallback. Each of the first two stages is wrapped in an x labeled with the
 * identifier and the stage name, in category "KitInitialization".
 */
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.b.x;
import io.fabric.sdk.android.services.concurrency.UnmetDependencyException;

final class g<Result> extends io.fabric.sdk.android.services.concurrency.f<Void, Void, Result> {

    final h<Result> a;

    public g(h<Result> kit) {
        this.a = kit;
    }

    @Override
    public final void a() {
        super.a();

        // A false return, or any exception other than UnmetDependencyException, leaves finished
        // false; UnmetDependencyException is rethrown, but the finally block still runs first.
        x trace = a("onPreExecute");
        boolean finished = false;
        try {
            finished = a.onPreExecute();
        } catch (UnmetDependencyException e) {
            throw e;
        } catch (Exception e) {
            io.fabric.sdk.android.c.a();
        } finally {
            trace.b();
            // cancel the task unless the kit's pre-execution completed successfully
            if (!finished) {
                c();
            }
        }
    }

    @Override
    public final Object b() {
        Result result = null;
        x trace = a("doInBackground");
        // When the e_3 flag is set, the work is skipped and null is returned.
        if (!e_3.get()) {
            result = a.doInBackground();
        }
        trace.b();
        return result;
    }

    @Override
    public final void a(Result result) {
        a.onPostExecute(result);
        a.initializationCallback.a();
    }

    @Override
    public final void b(Result result) {
        a.onCancelled(result);
        String message = a.getIdentifier() + " Initialization was cancelled";
        InitializationException exception = new InitializationException(message);
        a.initializationCallback.a(exception);
    }

    @Override
    public final io.fabric.sdk.android.services.concurrency.e getPriority() {
        return io.fabric.sdk.android.services.concurrency.e.HIGH;
    }

    private x a(String name) {
        x trace = new x(a.getIdentifier() + "." + name, "KitInitialization");
        trace.a();
        return trace;
    }
}
