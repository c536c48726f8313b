// Stand-in for the event library's handlers: the game hands each login to every registered
// listener.
package taldenor.rustedironcore.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taldenor.rustedironcore.api.event.events.PlayerLoggedInEvent;
import taldenor.rustedironcore.api.event.listener.IPlayerEventListener;

public class Handlers {
    public static class PlayerEvent {
        private static final List<IPlayerEventListener> listeners = new CopyOnWriteArrayList<>();

        public static void register(IPlayerEventListener listener) {
            listeners.add(listener);
        }

        public static void onPlayerLoggedIn(PlayerLoggedInEvent event) {
            for (IPlayerEventListener listener : listeners) {
                listener.onPlayerLoggedIn(event);
            }
        }
    }
}
