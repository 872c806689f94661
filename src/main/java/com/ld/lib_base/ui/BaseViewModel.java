package com.ld.lib_base.ui;

import androidx.lifecycle.ViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A view model with its model, made from the model class named as the type argument.
 */
public class BaseViewModel<M extends BaseModel> extends ViewModel {
    protected M model;

    @SuppressWarnings("unchecked")
    public BaseViewModel() {
        Type type = getClass().getGenericSuperclass();
        // Only a class declared directly as extends BaseViewModel<X> gets a model; otherwise model
        // stays null.
        if (type instanceof ParameterizedType) {
            try {
                // X needs an accessible no-argument constructor, or model is null.
                model = ((Class<M>) ((ParameterizedType) type).getActualTypeArguments()[0]).newInstance();
            } catch (ReflectiveOperationException e) {
                model = null;
            }
        }
    }

    public M getModel() {
        return model;
    }
}
