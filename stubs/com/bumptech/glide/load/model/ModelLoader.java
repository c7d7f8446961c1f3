// Small working replacement for Glide's model loader: opens the data for one model.
package com.bumptech.glide.load.model;

import java.io.IOException;

/**
 * Glide's ModelLoader has buildLoadData and handles instead of load.
 */
public interface ModelLoader<Model, Data> {
    Data load(Model model) throws IOException;
}
