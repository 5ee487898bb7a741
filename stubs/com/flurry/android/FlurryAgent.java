package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics service, which can't be had here: it starts nothing.
 */
public class FlurryAgent {
    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        /**
         * No-op; Flurry's build starts the agent.
         */
        public void build(Context context, String apiKey) {
        }
    }
}
