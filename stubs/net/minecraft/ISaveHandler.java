// Stand-in for the game's save handler: only the name of the world's folder under saves/.
package net.minecraft;

public interface ISaveHandler {
    String getWorldDirectoryName();
}
