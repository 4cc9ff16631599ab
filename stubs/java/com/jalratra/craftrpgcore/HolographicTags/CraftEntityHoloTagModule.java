/* Stand-in for the server's core plug-in: the hologram module, which keeps the floating texts of the world. */
package com.jalratra.craftrpgcore.HolographicTags;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.jalratra.AbstractRPGCore.AbstractCore;
import com.jalratra.AbstractRPGCore.AbstractModule;
import com.jalratra.craftrpgcore.HolographicTags.hologram.Hologram;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CraftEntityHoloTagModule extends AbstractModule {

    private final List<Hologram> holograms = new ArrayList<>();

    public CraftEntityHoloTagModule(AbstractCore core) {
        super(core, "HolographicTags");
    }

    /** A text at the location; perPlayerText, where given, decides what each player sees. */
    public Hologram createNewHologram(String text, Function<Player, String> perPlayerText, Location location) {
        Hologram hologram = new Hologram(text, perPlayerText, location, holograms);
        holograms.add(hologram);
        return hologram;
    }

    public List<Hologram> getHolograms() {
        return holograms;
    }
}
