// Stand-in for Glide 4 (com.bumptech.glide.request.transition.Transition), not the real library:
// the stand-in plays no transitions and passes null.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
