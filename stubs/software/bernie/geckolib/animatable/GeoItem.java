// Stand-in for software.bernie.geckolib.animatable.GeoItem: an item animated per stack, by its GeckoLibID.
package software.bernie.geckolib.animatable;

import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoItem extends GeoAnimatable {
    static long getId(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128441_("GeckoLibID") ? stack.m_41783_().m_128454_("GeckoLibID") : Long.MAX_VALUE;
    }
}
