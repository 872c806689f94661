/*
 * Single-method callback that receives two values of independent types together.
 */
package app.callback;

public interface PairCallback<T, R> {
    void accept(T t, R r);
}
