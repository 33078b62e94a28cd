/* Stand-in for the Play services Frame: a picture to search. */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    public final Metadata metadata = new Metadata();
    public Bitmap bitmap;

    /** Stand-in for the Play services Frame.Metadata: a frame's size. */
    public static class Metadata {
        /** Width and height in pixels. */
        public int width;
        public int height;
    }

    /** Stand-in for the Play services Frame.Builder. */
    public static class Builder {
        /** The frame being built: its metadata and bitmap are set on it. */
        public final Frame frame = new Frame();

        /**
         * Unlike the library, this does not check that image data was set.
         */
        public Frame build() {
            return frame;
        }
    }
}
