/*
 * Pastes a schematic file into a world through the WorldEdit API. create reads the schematic name
 * from the WorldEdit config, loads the file from the plugin's data folder under function/, detects
 * its format from the file and reads it into a clipboard. It then pastes the clipboard at the
 * given location, or at fixed coordinates from config when customLocation.enable is set, always in
 * the given location's world. A missing file or a failed read ends the call after a console
 * message. One shared instance is handed out through a holder class.
 */
package com.beldetec.guild.hook;

import com.beldetec.guild.PlayerGuild;
import com.beldetec.guild.lib.api.MessageApi;
import com.beldetec.guild.util.ConfigUtil;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormat;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats;
import com.sk89q.worldedit.extent.clipboard.io.ClipboardReader;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.function.operation.Operations;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.session.ClipboardHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Location;

public class WorldEditUtil {

    private WorldEditUtil() {

    }

    public static WorldEditUtil getInstance() {
        return WorldEditUtil.SingletonHolder.INSTANCE;
    }


    private static class SingletonHolder {
        private static final WorldEditUtil INSTANCE = new WorldEditUtil();
    }

    //     创建
    public void create(Location location) {

        if (!PlayerGuild.USE_WORLD_EDIT || !ConfigUtil.WORLD_EDIT_CONFIG.getBoolean("enable", true)) {
            return;
        }
        String schemName = ConfigUtil.WORLD_EDIT_CONFIG.getString("schemName", "");
        // The path is built from the absolute data folder; for example, schemName castle.schem
        // gives <dataFolder>/function/castle.schem.
        String schemNameFile = PlayerGuild.getInstance().getDataFolder().getAbsolutePath() + "/function/" + schemName;
        File schemFile = new File(schemNameFile);
        if (!schemFile.exists()) {
            // 文件未找到
            MessageApi.sendConsoleMessage("[SchematicPaste] Schematic not found!");
            return;
        }
        Clipboard clipboard = null;

        // findByFile picks the reader from the file itself. A file whose format WorldEdit cannot
        // recognise leaves clipboard null and is reported below.
        ClipboardFormat format = ClipboardFormats.findByFile(schemFile);
        if (format != null) {
            try (ClipboardReader reader = format.getReader(Files.newInputStream(schemFile.toPath()))) {
                clipboard = reader.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (clipboard == null) {
            MessageApi.sendConsoleMessage("[SchematicPaste]  clipboard is null!");
            return;
        }
        double x, y, z;
        x = location.getX();
        y = location.getY();
        z = location.getZ();
        // Custom coordinates replace the whole position, but the world still comes from the given
        // location.
        if (ConfigUtil.WORLD_EDIT_CONFIG.getBoolean("customLocation.enable")) {
            x = ConfigUtil.WORLD_EDIT_CONFIG.getDouble("customLocation.x");
            y = ConfigUtil.WORLD_EDIT_CONFIG.getDouble("customLocation.y");
            z = ConfigUtil.WORLD_EDIT_CONFIG.getDouble("customLocation.z");
        }
        BukkitWorld bukkitWorld = new BukkitWorld(location.getWorld());
        // A max-blocks value of -1 puts no block limit on the edit session. Closing the session in
        // try-with-resources flushes the queued changes to the world.
        try (EditSession editSession = WorldEdit.getInstance().getEditSessionFactory().getEditSession(bukkitWorld, -1)) {
            Operation operation = new ClipboardHolder(clipboard)
                    .createPaste(editSession)
                    .to(BlockVector3.at(x, y, z))
                    .ignoreAirBlocks(false)
                    .build();
            Operations.complete(operation);
        } catch (WorldEditException e) {
            e.printStackTrace();
        }


    }
}
