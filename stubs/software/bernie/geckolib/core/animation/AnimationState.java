// Stand-in for software.bernie.geckolib.core.animation.AnimationState: the controller and the render data.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;

public class AnimationState<T extends GeoAnimatable> {
    private final Map<DataTicket<?>, Object> data = new HashMap<>();
    private AnimationController<T> controller;

    public <D> void setData(DataTicket<D> ticket, D value) { data.put(ticket, value); }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> ticket) { return (D) data.get(ticket); }

    public AnimationController<T> getController() { return controller; }

    void withController(AnimationController<T> controller) { this.controller = controller; }
}
