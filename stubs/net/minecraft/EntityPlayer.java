// Stand-in for the game's player, both the local player and the one a login event names.
package net.minecraft;

public class EntityPlayer {
    private final World world;

    public EntityPlayer(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    // The chat window is standard output.
    public void sendChatToPlayer(ChatMessageComponent message) {
        System.out.println(message);
    }
}
