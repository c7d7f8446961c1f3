// Plain stand-in for Glide's disk-cache choice (called `i` by the app); builders only keep it.
package com.bumptech.glide.c.b;

public final class i {
    public static final i a = new i();
}
