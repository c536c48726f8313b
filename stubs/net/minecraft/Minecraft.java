// Stand-in for the game's client: only the saves folder and the local player.
package net.minecraft;

import java.io.File;

public class Minecraft {
    private static final Minecraft theMinecraft = new Minecraft();
    public File saves_dir_MITE;
    public EntityPlayer thePlayer;

    public static Minecraft getMinecraft() {
        return theMinecraft;
    }
}
