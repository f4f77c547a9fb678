// Stand-in for the Google Mobile Vision Frame: image data (NV21 is assumed; the format is not
// kept), its size and a rotation code (0..3, quarter turns clockwise).
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {
    private final ByteBuffer data;
    private final int width, height, rotation;

    private Frame(ByteBuffer data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public ByteBuffer getImageData() { return data; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRotation() { return rotation; }

    public static class Builder {
        private ByteBuffer data;
        private int width, height, rotation;

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            this.data = data;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Frame build() {
            return new Frame(data, width, height, rotation);
        }
    }
}
