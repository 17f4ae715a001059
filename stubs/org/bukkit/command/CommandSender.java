// Stand-in for Bukkit's CommandSender, here the console: prints and keeps each message it is sent.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final String prefix;

    public CommandSender(String prefix) {
        this.prefix = prefix;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(prefix + message.replaceAll("§.", ""));
    }

    public boolean hasPermission(String permission) {
        return true;
    }
}
