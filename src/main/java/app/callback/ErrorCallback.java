/*
 * A PairCallback whose second argument is a Throwable passed alongside the value.
 */
package app.callback;

public interface ErrorCallback<T> extends PairCallback<T, Throwable> {
    void accept(T t, Throwable throwable);
}
