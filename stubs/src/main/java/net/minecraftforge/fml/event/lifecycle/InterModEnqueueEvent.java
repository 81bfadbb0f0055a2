// Stand-in for Forge 47: the time to send IMC messages, on the mod bus
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class InterModEnqueueEvent extends Event {
}
