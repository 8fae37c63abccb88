// Stand-in for the Baidu map SDK's Symbol: how a Graphic is painted, as a line or as a
// surface (not the real library).
package com.baidu.mapapi.map;

public class Symbol {
    /** A colour, each part 0..255. Made from a Symbol: {@code symbol.new Color()}. */
    public class Color {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        public Color() {
        }

        int toArgb() {
            return android.graphics.Color.argb(clamp(alpha), clamp(red), clamp(green), clamp(blue));
        }

        private int clamp(int v) {
            return Math.max(0, Math.min(255, v));
        }
    }

    Color color;
    int lineWidth = 1;
    boolean filled;

    public Symbol() {
    }

    /** Paint as a line of {@code width} pixels. */
    public void setLineSymbol(Color color, int width) {
        this.color = color;
        this.lineWidth = width;
        this.filled = false;
    }

    /** Paint as a surface: filled when {@code status} is not 0, outlined {@code lineWidth} pixels. */
    public void setSurface(Color color, int status, int lineWidth) {
        this.color = color;
        this.filled = status != 0;
        this.lineWidth = lineWidth;
    }
}
