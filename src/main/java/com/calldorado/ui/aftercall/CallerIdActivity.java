package com.calldorado.ui.aftercall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.Search;

/**
 * The after-call screen, smallest form: the engine starts it when a call ends; it shows who
 * called (the search's name, else the number). Its views come with the after-call UI.
 */
public class CallerIdActivity extends Activity {

    private static CallerIdActivity shown;

    /** Closes an after-call screen left open from an earlier call. */
    public static void closeAftercall(Context context) {
        if (shown != null) {
            shown.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = this;
        CalldoradoApplication application = CalldoradoApplication.getInstance(this);
        Search search = application.getConfigs().getCallConfig().getSearch();
        String number = application.getPhoneStateData().getPhoneNumber();
        TextView caller = new TextView(this);
        caller.setText(search == null || search.getDisplayName() == null ? number : search.getDisplayName());
        setContentView(caller);
    }

    @Override
    protected void onDestroy() {
        if (shown == this) {
            shown = null;
        }
        super.onDestroy();
    }
}
