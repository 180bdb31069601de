/*
 * Draws one numbered waypoint marker bitmap on each call, sized from the screen density, keeping
 * no state between calls.
 */
package com.velnorel.texturemapview.internal.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class WayPointMarkerTools {
    /**
     * A 40 dp pink disc with the waypoint number centred in white.
     */
    public static Bitmap getIcon(Context context, int number) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this is an 80-pixel square with 36-pixel text; the floor of 1 keeps
        // createBitmap from getting a zero size.
        int size = Math.max(1, Math.round(40 * density));
        float half = size / 2f;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFD81B60);
        canvas.drawCircle(half, half, half, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so moving the baseline down by minus half of descent + ascent puts
        // the digits' vertical middle at the disc's centre.
        canvas.drawText(String.valueOf(number), half, half - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
