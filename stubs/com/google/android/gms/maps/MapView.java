package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Stand-in for Google Maps' MapView (a map renderer is not rebuilt here): a plain blue area with
 * no tiles that draws its visible markers as red dots, and hands a tap to its map as the
 * coordinates under the finger.
 */
public class MapView extends View {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(170, 211, 223));
        paint.setColor(Color.RED);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible()) {
                Point point = projection.toScreenLocation(marker.getPosition());
                canvas.drawCircle(point.x, point.y, 12, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any lifted finger counts as a click, even after a drag, which the real map treats as
        // panning.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.click(new Point((int) event.getX(), (int) event.getY()));
        }
        return true;
    }
}
