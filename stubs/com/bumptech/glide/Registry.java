// Small working replacement for Glide's registry: keeps the loader factory for each model/data pair.
package com.bumptech.glide;

import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Registry {
    private final Map<Object, ModelLoaderFactory<?, ?>> factories = new HashMap<>();

    public <Model, Data> Registry replace(Class<Model> modelClass, Class<Data> dataClass,
                                          ModelLoaderFactory<Model, Data> factory) {
        factories.put(Arrays.asList(modelClass, dataClass), factory);
        return this;
    }

    @SuppressWarnings("unchecked")
    <Model, Data> ModelLoaderFactory<Model, Data> get(Class<Model> modelClass, Class<Data> dataClass) {
        return (ModelLoaderFactory<Model, Data>) factories.get(Arrays.asList(modelClass, dataClass));
    }
}
