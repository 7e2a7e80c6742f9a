package app.device;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Short fades for views that appear and disappear. Each call returns a new animation.
 */
public class AnimationUtil {

    public static Animation showAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    public static Animation hideAnimation() {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        return animation;
    }
}
