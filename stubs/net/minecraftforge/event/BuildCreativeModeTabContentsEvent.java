// Stand-in for net.minecraftforge.event.BuildCreativeModeTabContentsEvent.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * There is no tab or entry list here, unlike Forge's event.
 */
public class BuildCreativeModeTabContentsEvent extends Event {
}
