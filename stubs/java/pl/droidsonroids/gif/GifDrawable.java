// Stand-in for pl.droidsonroids.gif (android-gif-drawable), whose native decoder cannot load
// here. It shows the first frame of the GIF resource and plays it as one pass of the summed frame
// delays of the file: the animation starts when the drawable is made, and when the pass ends each
// listener is told once that the animation completed.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable {

    /** A frame with no delay set is shown this long, in ms. */
    private static final int DEFAULT_FRAME_DELAY = 100;

    private final List<AnimationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            for (AnimationListener listener : new ArrayList<>(listeners)) {
                // Told once, always with 0, here; the library calls after every loop with that
                // loop's number.
                listener.onAnimationCompleted(0);
            }
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        this(res, readAll(res.openRawResource(id)));
    }

    private GifDrawable(Resources res, byte[] gif) throws IOException {
        super(res, firstFrame(gif));
        handler.postDelayed(completion, totalDelay(gif));
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    private static Bitmap firstFrame(byte[] gif) throws IOException {
        if (gif.length < 6 || !new String(gif, 0, 3, "US-ASCII").equals("GIF")) {
            throw new IOException("not a GIF");
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(gif, 0, gif.length);
        if (bitmap == null) {
            throw new IOException("GIF cannot be decoded");
        }
        return bitmap;
    }

    /** Sums the delays of the graphic control extensions, in ms (the file counts 1/100 s). */
    private static long totalDelay(byte[] gif) {
        long total = 0;
        for (int i = 0; i + 5 < gif.length; i++) {
            if ((gif[i] & 0xff) == 0x21 && (gif[i + 1] & 0xff) == 0xf9 && gif[i + 2] == 4) {
                int delay = ((gif[i + 4] & 0xff) | (gif[i + 5] & 0xff) << 8) * 10;
                total += delay > 0 ? delay : DEFAULT_FRAME_DELAY;
                i += 7;
            }
        }
        return total > 0 ? total : DEFAULT_FRAME_DELAY;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
