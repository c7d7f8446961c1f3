// Small working replacement for Glide's request builder: loads a file path or an http(s) URL into
// an ImageView, decoding with BitmapFactory off the main thread; placeholder meanwhile, error
// picture on failure. A local file that BitmapFactory can't read gives its first video frame.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.request.RequestOptions;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RequestBuilder<T> implements Cloneable {
    protected RequestOptions requestOptions;
    private final Glide glide;
    private Object model;
    private int errorId;
    private float thumbnail;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<T> transcodeClass,
                          Context context) {
        // The transcode class and context are ignored: every load ends as a Bitmap set on the
        // view, whereas the library decodes to the requested class.
        this.glide = glide;
        requestOptions = requestManager.defaultOptions.clone();
    }

    public RequestOptions getMutableOptions() {
        return requestOptions;
    }

    public RequestBuilder<T> sizeMultiplier(float sizeMultiplier) {
        requestOptions = requestOptions.sizeMultiplier(sizeMultiplier);
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        requestOptions = requestOptions.clone().apply(options);
        return this;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> load(String model) {
        this.model = model;
        return this;
    }

    // Copy of the same runtime class, with its own copy of the options.
    @SuppressWarnings("unchecked")
    @Override
    public RequestBuilder<T> clone() {
        try {
            RequestBuilder<T> copy = (RequestBuilder<T>) super.clone();
            copy.requestOptions = requestOptions.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public RequestBuilder<T> placeholder(int placeholderId) {
        requestOptions = requestOptions.placeholder(placeholderId);
        return this;
    }

    public RequestBuilder<T> error(int errorId) {
        this.errorId = errorId;
        return this;
    }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        // Nothing in this builder reads the strategy; each load reads and decodes the source
        // again, where the library can serve it from its caches.
        requestOptions = requestOptions.diskCacheStrategy(strategy);
        return this;
    }

    // A first decode at this size multiplier, shown before the full one.
    public RequestBuilder<T> thumbnail(float thumbnail) {
        // No range check here; values outside (0, 1) only skip the thumbnail, while the library
        // throws for values below 0 or above 1.
        this.thumbnail = thumbnail;
        return this;
    }

    // Starts the load: placeholder now, picture (or error picture) when the decode ends.
    public void into(final ImageView view) {
        // No main-thread check here, unlike the library, which throws when into is called from
        // another thread.
        final Object token = new Object();
        final Object source = model;
        final RequestOptions options = requestOptions.clone();
        final float thumb = thumbnail;
        final int error = errorId;
        glide.targets.put(view, token);
        Object placeholder = options.get(RequestOptions.PLACEHOLDER);
        if (placeholder != null) {
            view.setImageResource((Integer) placeholder);
        } else {
            view.setImageDrawable(null);
        }
        glide.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap frame = frame(source);
                    byte[] data = frame == null ? read(source) : null;
                    if (thumb > 0f && thumb < 1f) {
                        show(view, token, decode(data, frame, options, thumb), 0);
                    }
                    show(view, token, decode(data, frame, options, 1f), error);
                } catch (Exception e) {
                    show(view, token, null, error);
                }
            }
        });
    }

    private void show(final ImageView view, final Object token, final Bitmap bitmap, final int error) {
        glide.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (glide.targets.get(view) != token) {
                    return;
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (error != 0) {
                    view.setImageResource(error);
                }
            }
        });
    }

    private byte[] read(Object source) throws IOException {
        String text = String.valueOf(source);
        InputStream in;
        if (source instanceof GlideUrl || text.startsWith("http://") || text.startsWith("https://")) {
            ModelLoaderFactory<GlideUrl, InputStream> factory =
                    glide.registry.get(GlideUrl.class, InputStream.class);
            if (factory == null) {
                throw new IOException("No loader registered for " + text);
            }
            in = factory.build().load(new GlideUrl(text));
        } else {
            in = new FileInputStream(text);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // The first frame of a local file that BitmapFactory can't read; null for pictures and URLs.
    private static Bitmap frame(Object source) throws IOException {
        String text = String.valueOf(source);
        if (source instanceof GlideUrl || text.startsWith("http://") || text.startsWith("https://")) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new BufferedInputStream(new FileInputStream(text))) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth > 0) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(text);
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                throw new IllegalArgumentException("Neither a picture nor a video frame");
            }
            return frame;
        } finally {
            try { retriever.release(); } catch (IOException e) { }
        }
    }

    // Decodes (or scales the frame) at the override size and size multiplier, through inSampleSize.
    private static Bitmap decode(byte[] data, Bitmap frame, RequestOptions options, float multiplier) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        if (frame != null) {
            bounds.outWidth = frame.getWidth();
            bounds.outHeight = frame.getHeight();
        } else {
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        }
        Object width = options.get(RequestOptions.WIDTH);
        Object height = options.get(RequestOptions.HEIGHT);
        Object sizeMultiplier = options.get(RequestOptions.SIZE_MULTIPLIER);
        float scale = multiplier * (sizeMultiplier != null ? (Float) sizeMultiplier : 1f);
        // Without an override size the decode keeps the source size times the multipliers; the
        // library sizes it to the view's measured width and height.
        float targetWidth = scale * (width != null && (Integer) width > 0 ? (Integer) width : bounds.outWidth);
        float targetHeight = scale * (height != null && (Integer) height > 0 ? (Integer) height : bounds.outHeight);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (bounds.outWidth / (decode.inSampleSize * 2) >= targetWidth
                && bounds.outHeight / (decode.inSampleSize * 2) >= targetHeight
                && targetWidth > 0 && targetHeight > 0) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = frame != null
                ? Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() / decode.inSampleSize),
                        Math.max(1, frame.getHeight() / decode.inSampleSize), true)
                : BitmapFactory.decodeByteArray(data, 0, data.length, decode);
        if (bitmap == null) {
            throw new IllegalArgumentException("Not a picture");
        }
        return bitmap;
    }
}
