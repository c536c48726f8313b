// Stand-in for the game's chat message: plain text or a translation key with substitutions,
// followed by the appended components. Colours are not rendered.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.xiaoyu233.fml.ModResourceManager;

public class ChatMessageComponent {
    private final String text;
    // null for plain text
    private final Object[] substitutions;
    private final List<ChatMessageComponent> siblings = new ArrayList<>();

    private ChatMessageComponent(String text, Object[] substitutions) {
        this.text = text;
        this.substitutions = substitutions;
    }

    public static ChatMessageComponent createFromText(String text) {
        return new ChatMessageComponent(text, null);
    }

    public static ChatMessageComponent createFromTranslationKey(String key) {
        return new ChatMessageComponent(key, new Object[0]);
    }

    public static ChatMessageComponent createFromTranslationWithSubstitutions(String key, Object... substitutions) {
        return new ChatMessageComponent(key, substitutions);
    }

    /**
     * The colour is ignored in this stub, unlike the game, which keeps it on the component for
     * rendering.
     */
    public ChatMessageComponent setColor(EnumChatFormatting color) {
        return this;
    }

    public ChatMessageComponent appendComponent(ChatMessageComponent component) {
        siblings.add(component);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder line = new StringBuilder(substitutions == null ? text : String.format(ModResourceManager.translate(text), substitutions));
        for (ChatMessageComponent sibling : siblings) {
            line.append(sibling);
        }
        return line.toString();
    }
}
