package com.solnotix.statusstoriesaver.widget;

import android.support.v4.content.FileProvider;

/**
 * File provider used by the app to share files
 */
public class GenericFileProvider extends FileProvider {
}
