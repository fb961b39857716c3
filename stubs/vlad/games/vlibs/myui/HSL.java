/*
 * Converts a Color to hue, saturation and lightness in the constructor and back with hslToRgb,
 * carrying alpha through unchanged.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.graphics.Color;

/**
 * Stand-in for the maker's vlibs library (not published): a colour as hue, saturation and
 * lightness, each 0..1.
 */
public class HSL {
    public float h, s, l;
    private final float a;

    public HSL(Color color) {
        float max = Math.max(color.r, Math.max(color.g, color.b));
        float min = Math.min(color.r, Math.min(color.g, color.b));
        float d = max - min;
        a = color.a;
        l = (max + min) / 2;
        if (d == 0) {
            h = s = 0;
            return;
        }
        s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
        if (max == color.r) h = (color.g - color.b) / d + (color.g < color.b ? 6 : 0);
        else if (max == color.g) h = (color.b - color.r) / d + 2;
        else h = (color.r - color.g) / d + 4;
        h /= 6;
    }

    public Color hslToRgb() {
        if (s == 0) return new Color(l, l, l, a);
        float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
        float p = 2 * l - q;
        return new Color(hueToRgb(p, q, h + 1 / 3f), hueToRgb(p, q, h), hueToRgb(p, q, h - 1 / 3f), a);
    }

    private static float hueToRgb(float p, float q, float t) {
        t -= (float) Math.floor(t);
        if (t < 1 / 6f) return p + (q - p) * 6 * t;
        if (t < 1 / 2f) return q;
        if (t < 2 / 3f) return p + (q - p) * (2 / 3f - t) * 6;
        return p;
    }
}
