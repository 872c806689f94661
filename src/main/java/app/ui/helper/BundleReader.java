package app.ui.helper;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public interface BundleReader {

    Bundle getBundle();

    default int getInt3(String name) {
        return getInt2(name, 0);
    }

    default int getInt2(String name, int defaultValue) {
        return getBundle() != null ? getBundle().getInt(name, defaultValue) : defaultValue;
    }

    default long getLong3(String name) {
        return getLong2(name, 0);
    }

    default long getLong2(String name, int defaultValue) {
        return getBundle() == null ? defaultValue : getBundle().getLong(name, defaultValue);
    }

    default float getFloat3(String name) {
        return getFloat2(name, 0);
    }

    default float getFloat2(String name, int defaultValue) {
        return getBundle() == null ? defaultValue : getBundle().getFloat(name, defaultValue);
    }

    default double getDouble3(String name) {
        return getDouble2(name, 0);
    }

    default double getDouble2(String name, int defaultValue) {
        return getBundle() == null ? defaultValue : getBundle().getDouble(name, defaultValue);
    }

    default boolean getBoolean2(String name) {
        return getBoolean3(name, false);
    }

    default boolean getBoolean3(String name, boolean defaultValue) {
        return getBundle() != null ? getBundle().getBoolean(name, defaultValue) : defaultValue;
    }

    default String getString2(String name) {
        return getBundle() == null ? null : getBundle().getString(name);
    }

    default <P extends Parcelable> P getParcelable2(String name) {
        return getBundle() == null ? null : getBundle().getParcelable(name);
    }


    default <S extends Serializable> S getSerializable2(String name) {
        return getBundle() == null ? null : (S) getBundle().getSerializable(name);
    }

    default ArrayList<String> getStringArrayList2(String name) {
        return getBundle() == null ? null : getBundle().getStringArrayList(name);
    }

    default ArrayList<Integer> getIntegerArrayList2(String name) {
        return getBundle() == null ? null : getBundle().getIntegerArrayList(name);

    }

}
