// Stand-in for the event library's player listener.
package taldenor.rustedironcore.api.event.listener;

import taldenor.rustedironcore.api.event.events.PlayerLoggedInEvent;

public interface IPlayerEventListener {
    void onPlayerLoggedIn(PlayerLoggedInEvent event);
}
