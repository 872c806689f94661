/*
 * Typed reads from the Bundle supplied by the implementer's getBundle(). Every getter falls back
 * to a default (0, false or null) when getBundle() returns null. Otherwise it defers to the
 * Bundle's own lookup and that lookup's default for a missing key.
 */
package app.ui.helper;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public interface BundleReader {

    Bundle getBundle();

    default int getInt(String name) {
        return getInt(name, 0);
    }

    default int getInt(String name, int defaultValue) {
        // getBundle() is called twice per read, once to test and once to read, so it must return
        // the same Bundle both times.
        return getBundle() != null ? getBundle().getInt(name, defaultValue) : defaultValue;
    }

    default long getLong(String name) {
        return getLong(name, 0);
    }

    /**
     * The default is taken as an int and widened to long, so getLong(name) passes 0 and yields 0L
     * for a missing key. getFloat and getDouble widen the same way.
     */
    default long getLong(String name, int defaultValue) {
        return getBundle() == null ? defaultValue : getBundle().getLong(name, defaultValue);
    }

    default float getFloat(String name) {
        return getFloat(name, 0);
    }

    default float getFloat(String name, int defaultValue) {
        return getBundle() == null ? defaultValue : getBundle().getFloat(name, defaultValue);
    }

    default double getDouble(String name) {
        return getDouble(name, 0);
    }

    default double getDouble(String name, int defaultValue) {
        return getBundle() == null ? defaultValue : getBundle().getDouble(name, defaultValue);
    }

    default boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    default boolean getBoolean(String name, boolean defaultValue) {
        return getBundle() != null ? getBundle().getBoolean(name, defaultValue) : defaultValue;
    }

    default String getString(String name) {
        // Bundle.getString gives null for an absent key, so null here means either no bundle or no
        // entry.
        return getBundle() == null ? null : getBundle().getString(name);
    }

    default <P extends Parcelable> P getParcelable(String name) {
        return getBundle() == null ? null : getBundle().getParcelable(name);
    }


    default <S extends Serializable> S getSerializable(String name) {
        // The cast to S is unchecked, so a stored value of another Serializable type is not caught
        // here. The ClassCastException appears where the caller assigns the result.
        return getBundle() == null ? null : (S) getBundle().getSerializable(name);
    }

    default ArrayList<String> getStringArrayList(String name) {
        return getBundle() == null ? null : getBundle().getStringArrayList(name);
    }

    default ArrayList<Integer> getIntegerArrayList(String name) {
        return getBundle() == null ? null : getBundle().getIntegerArrayList(name);

    }

}
