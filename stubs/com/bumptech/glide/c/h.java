// Plain stand-in for a Glide decode setting (called `h` by the app); the options only keep it.
package com.bumptech.glide.c;

public final class h {
}
