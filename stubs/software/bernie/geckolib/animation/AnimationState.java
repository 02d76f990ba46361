// Stand-in for GeckoLib's AnimationState: what a controller's predicate sees and answers through.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoEntity;

public class AnimationState<T extends GeoEntity> {
    private final AnimationController<T> controller;
    private final boolean moving;

    public AnimationState(AnimationController<T> controller, boolean moving) {
        this.controller = controller;
        this.moving = moving;
    }

    /** Whether the animatable walks this frame (its limbs swing). */
    public boolean isMoving() {
        return moving;
    }

    /** Asks the controller to play this animation and keep going. */
    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
