/*
 * JUnit 4 tests that drive LagX through the Server class's console lines (join, perm, map, cmd,
 * use, craft) in a fresh temporary folder for each test. Each test then checks the text a line
 * returns, the chat messages a sender received, or MapArtManager state. start builds a server that
 * loads and enables the plug-in, and stop disables it. Restart tests call both in turn to check
 * what mapart.properties carries over.
 */
package com.lorvatro.lagx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvatro.lagx.main.LagX;
import com.lorvatro.lagx.utils.MapArtManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of map art protection, through the stand-in server's console lines
 */
public class MapArtTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Server server;
    private Path settings;
    
    @Before
    public void start() throws Exception {
        // The constructor loads plugin.yml, builds LagX and enables it, so the settings file
        // exists before any test body runs.
        server = new Server(folder.getRoot());
        settings = folder.getRoot().toPath().resolve("plugins/LagX/mapart.properties");
    }
    
    @After
    public void stop() {
        // Disables the plug-in, which cancels its scan timer.
        server.stop();
    }
    
    /** Runs the console lines and returns what the last one printed */
    private String run(String... lines) throws Exception {
        // Only the last line's output is kept; earlier lines such as "join" or "perm" run for
        // their effect and return null.
        String output = null;
        for (String line : lines) {
            output = server.handle(line);
        }
        return output;
    }
    
    /** What the player, or the console, was told since the last call, without colours */
    private String told(String name) {
        // "console" picks the console sender; any other name makes or reuses a player of that
        // name.
        CommandSender sender = name.equals("console") ? server.console : server.getPlayer(name);
        // Drops each § and the character after it, then the prefix: "§8[§bLagX§8] §cNo" becomes
        // "[LagX] No" and then "No".
        String text = String.join("\n", sender.messages).replaceAll("§.", "").replace("[LagX] ", "");
        // Clearing makes each call see only the messages sent since the previous one.
        sender.messages.clear();
        return text;
    }
    
    private boolean heldMapLocked(String player) {
        // Reads the lock flag of the map in the main hand, which is the last item the player got.
        return server.getPlayer(player).getInventory().getItemInMainHand().getItemMeta().getMapView().isLocked();
    }
    
    private MapArtManager manager() {
        return ((LagX) server.plugin).getMapArtManager();
    }
    
    @Test
    public void loadsLagXWithItsDataFolder() {
        // The manager's constructor saves, so the file exists though no command ran.
        assertTrue(Files.exists(settings));
    }
    
    @Test
    public void lagxAloneOrUnknownListsSubcommands() throws Exception {
        // A bare /lagx and an unknown name both print the listing, which needs no permission, so
        // the one usage line appears twice.
        run("cmd Bob lagx", "cmd Bob lagx nothing");
        String usage = "/lagx mapart <protect|unprotect|lock|unlock|info|list|auto|interval|status> - Manage map art protection";
        assertEquals(usage + "\n" + usage, told("Bob"));
    }
    
    @Test
    public void mapartListsCommandsToPlayersOnly() throws Exception {
        // The op passes every check, while the console gets the subcommand's players-only refusal.
        run("join Steve op", "cmd Steve lagx mapart", "cmd console lagx mapart");
        assertTrue(told("Steve").startsWith("Map Art Protection Commands:"));
        assertEquals("This command can only be used by players.", told("console"));
    }
    
    @Test
    public void protectMakesTheHolderOwner() throws Exception {
        // Alex is not op, so both permissions are given; the first map made gets ID 0.
        run("perm Alex lagx.mapart", "perm Alex lagx.mapart.protect", "map Alex", "cmd Alex lagx mapart protect");
        assertEquals("Map ID 0 has been protected from changes!", told("Alex"));
        assertEquals("Alex", manager().getMapOwner(0));
    }
    
    @Test
    public void commandsNeedPermissionAndAFilledMap() throws Exception {
        // Each step adds one permission and shows the next refusal: LagX's check, which passes
        // once lagx.mapart is given, then the protect permission, then the held-item check.
        run("cmd Bob lagx mapart protect");
        assertEquals("You don't have permission to use this command.", told("Bob"));
        run("perm Bob lagx.mapart", "cmd Bob lagx mapart protect");
        assertEquals("You don't have permission to protect maps.", told("Bob"));
        run("perm Bob lagx.mapart.protect", "cmd Bob lagx mapart protect");
        assertEquals("You must be holding a filled map to protect it.", told("Bob"));
    }
    
    @Test
    public void unprotectByOwnerOrAdminOfProtectedMapsOnly() throws Exception {
        // Map 0 starts unprotected, then is owned by Alex (refused), by Bob (removed), and by Alex
        // again, which an op holding that same map through "map Admin 0" can remove.
        run("perm Bob lagx.mapart", "perm Bob lagx.mapart.unprotect", "map Bob", "cmd Bob lagx mapart unprotect");
        assertEquals("This map is not protected.", told("Bob"));
        manager().protectMap(0, "Alex");
        run("cmd Bob lagx mapart unprotect");
        assertEquals("You can only unprotect maps that you own.", told("Bob"));
        manager().protectMap(0, "Bob");
        run("cmd Bob lagx mapart unprotect");
        assertFalse(manager().isMapProtected(0));
        manager().protectMap(0, "Alex");
        run("join Admin op", "map Admin 0", "cmd Admin lagx mapart unprotect");
        assertFalse(manager().isMapProtected(0));
    }
    
    @Test
    public void lockAndUnlockTheHeldMap() throws Exception {
        // Lock and unlock each flip the locked flag of the held map.
        run("join Steve op", "map Steve", "cmd Steve lagx mapart lock");
        assertTrue(heldMapLocked("Steve"));
        run("cmd Steve lagx mapart unlock");
        assertFalse(heldMapLocked("Steve"));
    }
    
    @Test
    public void infoShowsTheHeldMap() throws Exception {
        // Map 0 is protected before Steve creates it, since protection is keyed only by ID.
        manager().protectMap(0, "Alex");
        run("join Steve op", "map Steve", "cmd Steve lagx mapart info");
        assertEquals("Map Information:\nMap ID: 0\nLocked: No\nProtected: Yes\nOwner: Alex", told("Steve"));
    }
    
    @Test
    public void listShowsEveryProtectedMap() throws Exception {
        // Map 3 never exists on the server; the list comes from the stored IDs alone, sorted.
        manager().protectMap(0, "Alex");
        manager().protectMap(3, "Bob");
        run("join Steve op", "cmd Steve lagx mapart list");
        assertEquals("Protected Maps:\n- Map ID 0 owned by Alex\n- Map ID 3 owned by Bob", told("Steve"));
    }
    
    @Test
    public void autoTurnsAutoProtectionOn() throws Exception {
        // From the default off, "auto" leaves auto-protection on.
        run("join Steve op", "cmd Steve lagx mapart auto");
        assertTrue(manager().isAutoProtectionEnabled());
    }
    
    @Test
    public void intervalSetsMinutesOfAtLeastOne() throws Exception {
        // 0 is below the minimum and "ten" is not a number; each refusal adds one message, and
        // told joins them with a newline.
        run("join Steve op", "cmd Steve lagx mapart interval 0", "cmd Steve lagx mapart interval ten");
        assertEquals("Interval must be at least 1 minute.\nInvalid number: ten", told("Steve"));
        run("cmd Steve lagx mapart interval 10");
        assertEquals(10, manager().getScanInterval());
    }
    
    @Test
    public void statusShowsTheSettings() throws Exception {
        manager().protectMap(0, "Alex");
        run("join Steve op", "cmd Steve lagx mapart status");
        // These are the constructor's defaults (off, 5 minutes, locked maps only) plus one
        // protected map.
        assertEquals("Map Art Auto-Protection Status:\nStatus: Disabled\nScan Interval: 5 minutes\nProtect All Maps: No\nProtected Maps: 1",
                told("Steve"));
    }
    
    @Test
    public void scanProtectsLockedMapsWhileOn() throws Exception {
        // Steve gets map 0, locks it, then gets an unlocked map 1; the first scan does nothing
        // while auto-protection is off, and the second protects only map 0.
        run("join Steve op", "map Steve", "cmd Steve lagx mapart lock", "map Steve");
        manager().scanMaps();
        assertTrue(manager().getProtectedMaps().isEmpty());
        manager().setAutoProtectionEnabled(true);
        manager().scanMaps();
        assertEquals("{0=Steve}", manager().getProtectedMaps().toString());
    }
    
    @Test
    public void scanProtectsAllMapsWhenSet() throws Exception {
        // The file is written before the restart, and stop does not save, so the new manager loads
        // these values and adds the interval default.
        Files.writeString(settings, "auto-protection=true\nprotect-all-maps=true\n");
        stop();
        start();
        // With every map protected, both unlocked maps are taken, each under its carrier, in the
        // order the players joined.
        run("map Steve", "map Alex");
        manager().scanMaps();
        assertEquals("{0=Steve, 1=Alex}", manager().getProtectedMaps().toString());
    }
    
    @Test
    public void onlyOwnerOrBypassUsesProtectedMapAndOwnerLocksIt() throws Exception {
        // Alex owns map 0 before making it. Bob's use of the same map is cancelled with a message,
        // Alex's own use is allowed and leaves it locked, and the bypass permission lets Bob
        // through.
        manager().protectMap(0, "Alex");
        run("map Alex");
        assertEquals("use cancelled", run("map Bob 0", "use Bob"));
        assertEquals("This map art is protected by Alex!", told("Bob"));
        assertEquals("use allowed", run("use Alex"));
        assertTrue(heldMapLocked("Alex"));
        assertEquals("use allowed", run("perm Bob lagx.mapart.bypass", "use Bob"));
    }
    
    @Test
    public void copyKeepsTheIdAndNeedsCloneForProtectedMaps() throws Exception {
        // Alex makes maps 0 and 1 and holds map 1, and only map 0 is protected; a copy keeps the
        // ID, and a protected ID needs the clone permission.
        run("map Alex", "map Alex");
        manager().protectMap(0, "Alex");
        assertEquals("craft gives map 1", run("craft Alex"));
        assertEquals("craft gives nothing", run("map Bob 0", "craft Bob"));
        assertEquals("craft gives map 0", run("perm Bob lagx.mapart.clone", "craft Bob"));
    }
    
    @Test
    public void newMapGetsTheFirstWorld() throws Exception {
        // Server creates the map with no world, so the name "world" shows that handling the
        // map-initialize event filled it in.
        assertEquals("Steve holds map 0 in world world", run("map Steve"));
    }
    
    @Test
    public void mapsAndSettingsSurviveRestart() throws Exception {
        // Each command saves at once, so all three changes are on disk before stop.
        run("join Steve op", "map Steve", "cmd Steve lagx mapart protect", "cmd Steve lagx mapart auto", "cmd Steve lagx mapart interval 7");
        stop();
        start();
        assertEquals("Steve", manager().getMapOwner(0));
        assertTrue(manager().isAutoProtectionEnabled());
        assertEquals(7, manager().getScanInterval());
    }
}
