/*
 * Shows a short guide panel anchored to the bottom of the screen. It slides up and closes on any
 * touch, a back press, a tap on its root layout, or after three seconds. Window flags, soft-input
 * mode and transitions are set before super.onCreate. The window is then sized to full width and
 * content height with a light dim, and onDestroy sets a slide-down exit animation.
 */
package com.calldorado.optin;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Explode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

public class OverlayGuideActivity extends AppCompatActivity {

    private WindowManager.LayoutParams params;
    private Window window;
    private ConstraintLayout rootLayout;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch finishes the activity before being dispatched, so the first touch anywhere
        // closes the guide.
        finish();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        window = getWindow();

        // The flags are added before super.onCreate and setContentView, so they are in place
        // before the content exists.
        window.addFlags(7078560);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setFinishOnTouchOutside(true);
        overridePendingTransition(R.anim.optin_slide_up, 0);
        // Explode window transitions are set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setEnterTransition(new Explode());
            window.setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.optin_slide_up, 0);

        setContentView(R.layout.activity_overlay_guide);
        params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.x = 1;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Dims the content behind the panel to a fifth of full dimming.
        params.dimAmount = 0.2f;
        window.setAttributes(params);
        Handler h = new Handler();
        // Closes the guide 3000 ms after creation. It runs even if a touch already finished it,
        // and any exception from finish is ignored.
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    finish();
                } catch (Exception e) {

                }
            }
        }, 3000);
        rootLayout = (ConstraintLayout) findViewById(R.id.overlay_root);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, R.anim.optin_slide_down);
    }

}
