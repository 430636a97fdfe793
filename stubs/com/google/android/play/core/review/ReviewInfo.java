// Stand-in for Play In-App Review (com.google.android.play:core): no store here;
// the token of a review flow (never handed out, as the flow always fails).
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
