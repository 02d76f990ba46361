// Stand-in for GeckoLib's AnimationController: picks what one channel of an animatable plays each frame.
package software.bernie.geckolib.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToDoubleFunction;
import software.bernie.geckolib.animatable.GeoEntity;

public class AnimationController<T extends GeoEntity> {
    /** The predicate: sets an animation through the state and says whether to keep playing. */
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoEntity> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerable = new HashMap<>();
    private ToDoubleFunction<T> speedHandler = a -> 1.0;

    private RawAnimation requested;      // what the predicate asked for this frame
    private RawAnimation pendingTrigger; // marked by triggerAnim, started at the next evaluation
    private RawAnimation current;
    private boolean playingTriggered;
    private double animTime;             // ticks into current (speed applied); below 0 while blending in
    private double lastTick = Double.NaN;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerable.put(name, animation);
        return this;
    }

    /** Speed factor per animatable: 2 plays twice as fast. */
    public AnimationController<T> setAnimationSpeedHandler(ToDoubleFunction<T> speedHandler) {
        this.speedHandler = speedHandler;
        return this;
    }

    public String getName() {
        return name;
    }

    /** Marks a triggerable animation to play once; false when the controller has none by that name. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerable.get(animName);
        if (animation == null) return false;
        pendingTrigger = animation;
        return true;
    }

    void setAnimation(RawAnimation animation) {
        requested = animation;
    }

    /**
     * Evaluates the controller for one frame. tick is the animatable's age plus the partial tick;
     * lengthOf gives an animation's length in ticks and fails when the animation file lacks it.
     * A triggered animation plays once, then the predicate decides again.
     *
     * @return the name of the animation playing now, or null when the controller plays nothing
     */
    public String process(double tick, boolean moving, ToDoubleFunction<String> lengthOf) {
        double elapsed = Double.isNaN(lastTick) ? 0.0 : Math.max(0.0, tick - lastTick);
        lastTick = tick;
        animTime += elapsed * speedHandler.applyAsDouble(animatable);
        if (pendingTrigger != null) {
            start(pendingTrigger, 0.0, lengthOf);
            pendingTrigger = null;
            playingTriggered = true;
        }
        if (playingTriggered) {
            String playing = stageAt(lengthOf);
            if (playing != null) return playing;
            playingTriggered = false;
            current = null;
        }
        requested = null;
        if (handler.handle(new AnimationState<>(this, moving)) == PlayState.STOP || requested == null) {
            current = null;
            return null;
        }
        if (!requested.equals(current)) start(requested, -transitionTicks, lengthOf);
        return stageAt(lengthOf);
    }

    private void start(RawAnimation animation, double time, ToDoubleFunction<String> lengthOf) {
        for (RawAnimation.Stage stage : animation.getStages()) lengthOf.applyAsDouble(stage.animationName());
        current = animation;
        animTime = time;
    }

    /** The stage of current reached at animTime, or null when every stage has played. */
    private String stageAt(ToDoubleFunction<String> lengthOf) {
        double t = Math.max(0.0, animTime);
        for (RawAnimation.Stage stage : current.getStages()) {
            if (stage.loop()) return stage.animationName();
            double length = lengthOf.applyAsDouble(stage.animationName());
            if (t <= length) return stage.animationName();
            t -= length;
        }
        return null;
    }
}
