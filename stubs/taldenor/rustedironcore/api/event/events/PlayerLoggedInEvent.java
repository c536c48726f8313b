// Stand-in for the event library's login event.
package taldenor.rustedironcore.api.event.events;

import net.minecraft.EntityPlayer;

public record PlayerLoggedInEvent(EntityPlayer player) {
}
