// Stand-in for Play In-App Review (com.google.android.play:core): no store here;
// its ReviewManager's flow always completes unsuccessfully, so callers fall back to the market.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.forException(new IllegalStateException("In-app review is a stand-in here"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Task.forException(new IllegalStateException("In-app review is a stand-in here"));
            }
        };
    }
}
