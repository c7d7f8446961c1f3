// Small working replacement for Glide's model loader factory, as the Registry keeps them.
package com.bumptech.glide.load.model;

/**
 * Glide's build takes a MultiModelLoaderFactory and adds teardown.
 */
public interface ModelLoaderFactory<Model, Data> {
    ModelLoader<Model, Data> build();
}
