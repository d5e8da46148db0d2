package com.calldorado.ui.news.data;

import android.content.Context;

import com.squareup.picasso.Picasso;

/* Prepares what the news screens need before they show: the loader of the news images. */
public final class NewsDataInitializer {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private boolean initialized;

        /**
         * Synchronized, so only one caller can set the singleton.
         */
        public final synchronized void initialize(Context context) {
            if (!initialized) {
                try {
                    // The application context keeps the singleton from holding an activity. The
                    // call throws IllegalStateException when a Picasso singleton already exists.
                    Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext()).build());
                } catch (IllegalStateException e) {
                    // the app set up its own loader first; the news uses that one
                }
                // Set even after that throw, so the setup is never retried.
                initialized = true;
            }
        }
    }
}
