// Stand-in for the Play services task: the stand-ins' tasks are complete when they are made.
package e.a.b.b.f;

import android.app.Activity;

public class Task<T> {
    private final boolean successful;
    private final T result;

    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public Task<T> e(e_2<T> listener) {
        if (successful) listener.b(result);
        return this;
    }

    public Task<T> b(Activity activity, Listener<T> listener) {
        listener.b(this);
        return this;
    }

    public boolean n() {
        return successful;
    }

    public T k() {
        return result;
    }

    public interface Listener<T> {
        void b(Task<T> task);
    }
}
