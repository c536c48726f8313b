// Stand-in for the game's world: only its save handler.
package net.minecraft;

public class World {
    private final ISaveHandler saveHandler;

    public World(ISaveHandler saveHandler) {
        this.saveHandler = saveHandler;
    }

    public ISaveHandler getSaveHandler() {
        return saveHandler;
    }
}
