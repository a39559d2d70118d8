// Stand-in for software.bernie.geckolib.core.animation.RawAnimation: the stages of an animation by name.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenLoop(String animationName) { stages.add(new Stage(animationName, true)); return this; }

    public List<Stage> getAnimationStages() { return stages; }

    public record Stage(String animationName, boolean loop) {}
}
