// Stand-in for pl.droidsonroids.gif (android-gif-drawable), whose native decoder cannot load
// here: told when a GIF animation has played through.
package pl.droidsonroids.gif;

public interface AnimationListener {

    void onAnimationCompleted(int loopNumber);
}
