// Stand-in host console: runs one line of the README's console (README.md, "Console") and returns what it printed.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.apache.logging.log4j.LogManager;
import top.theillusivec4.curios.api.CuriosApi;

public class Console {
    private static final StringBuilder OUT = new StringBuilder();
    protected final Dist dist;
    protected final MinecraftServer server;
    private boolean stopped;
    private String localName;

    public Console(Dist dist) throws Exception {
        this.dist = dist;
        this.server = ModLoader.load(dist);
    }

    public static synchronized void print(String line) { OUT.append(line).append('\n'); }

    private static synchronized String take() {
        String out = OUT.toString();
        OUT.setLength(0);
        return out;
    }

    public boolean isStopped() { return stopped; }

    public String run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            if (!line.isBlank()) exec(line.stripLeading(), a); // a trailing space stays: "tab A /duel "
        } catch (RuntimeException e) {
            LogManager.getLogger("Console").error("'{}' failed", line, e);
            print("> error: " + e);
        }
        return take();
    }

    protected void exec(String line, String[] a) {
        if (a[0].startsWith("/")) {
            server.m_129892_().performCommand(new CommandSourceStack(server, null), line.substring(1));
            return;
        }
        if (a.length > 1 && a[1].startsWith("/")) {
            String command = line.substring(line.indexOf('/') + 1);
            server.m_129892_().performCommand(new CommandSourceStack(server, player(a[0])), command);
            return;
        }
        ServerLevel level = server.overworld();
        switch (a[0]) {
            case "join" -> join(a);
            case "leave" -> server.m_6846_().remove(player(a[1]));
            case "op" -> server.m_6846_().op(player(a[1]).m_20148_());
            case "gamemode" -> player(a[1]).setGameMode(a[2]);
            case "tab" -> {
                String partial = line.substring(line.indexOf('/') + 1);
                CommandSourceStack source = new CommandSourceStack(server, player(a[1]));
                print("> " + String.join(", ", server.m_129892_().m_82094_().complete(partial, source)));
            }
            case "hit" -> hit(a);
            case "hurt" -> living(a[1]).m_6469_(new DamageSource(null, null), Float.parseFloat(a[2]));
            case "respawn" -> server.m_6846_().respawn(player(a[1]));
            case "give" -> give(a);
            case "curio" -> {
                ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(id(a[2])));
                print("> " + CuriosApi.equip(player(a[1]), stack).map(slot -> "equipped in " + slot)
                        .orElse("error: no Curios slot accepts " + a[2]));
            }
            case "use" -> {
                ServerPlayer p = player(a[1]);
                ItemStack stack = p.m_21205_();
                if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p))) stack.m_41720_().use(level, p, stack);
            }
            case "useon" -> useOn(player(a[1]), new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])));
            case "setblock" -> level.setBlock(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                    Blocks.byId(a[4].replace("minecraft:", "")));
            case "open" -> player(a[1]).openMenu(ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation(a[2])));
            case "interact" -> {
                ServerPlayer p = player(a[1]);
                p.setShiftKeyDown(a.length > 3 && a[3].equals("sneak"));
                PlayerInteractEvent.EntityInteractSpecific event = new PlayerInteractEvent.EntityInteractSpecific(p, entity(a[2]));
                boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
                p.setShiftKeyDown(false);
                print("> interaction " + (cancelled ? event.getCancellationResult() : InteractionResult.PASS));
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) server.tick();
            }
            case "wait" -> {
                try {
                    Thread.sleep((long) (Double.parseDouble(a[1]) * 1000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "status" -> status(a);
            case "entities" -> {
                for (Entity e : level.getEntities()) {
                    if (e instanceof ServerPlayer) continue;
                    ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(e.getType());
                    StringBuilder s = new StringBuilder("> " + e.getId() + " " + type + " \"" + ComponentUtils.plain(e.m_7755_()) + "\"");
                    if (e instanceof LivingEntity l) {
                        s.append(" health ").append(l.m_21223_()).append("/").append(l.m_21233_()).append(" holds ").append(l.m_21205_());
                    }
                    s.append(String.format(" at %.1f %.1f %.1f facing %.0f", e.m_20185_(), e.m_20186_(), e.m_20189_(), e.getYRot()));
                    print(s.toString());
                }
            }
            case "stop" -> {
                // Only the stopping event is posted and the players removed; the game also saves
                // the world and later posts a stopped event, which never happens here.
                MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
                List.copyOf(server.m_6846_().m_11314_()).forEach(server.m_6846_()::remove);
                stopped = true;
            }
            default -> print("> error: unknown console line: " + line);
        }
    }

    private void join(String[] a) {
        if (server.m_6846_().m_11255_(a[1]) != null) throw new IllegalArgumentException(a[1] + " is already online");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + a[1]).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, a[1]);
        if (a.length > 2) profile.getProperties().put("textures", new Property("textures", a[2], a.length > 3 ? a[3] : null));
        if (dist == Dist.CLIENT && localName == null) localName = a[1];
        server.m_6846_().placeNewPlayer(profile, a[1].equals(localName));
    }

    private void hit(String[] a) {
        ServerPlayer attacker = player(a[1]);
        LivingEntity target = living(a[2]);
        float damage = Float.parseFloat(a[3]);
        if (a.length > 4 && a[4].equals("arrow")) {
            target.m_6469_(new DamageSource(new Arrow(attacker), attacker), damage);
        } else if (!MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(attacker, target))) {
            target.m_6469_(new DamageSource(attacker, attacker), damage);
        }
    }

    private void give(String[] a) {
        ServerPlayer p = player(a[1]);
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(id(a[2])), a.length > 3 ? Integer.parseInt(a[3]) : 1);
        if (a.length > 5) stack.enchant(Enchantments.byName(a[4]), Integer.parseInt(a[5]));
        ItemStack held = p.m_21205_();
        p.m_8061_(EquipmentSlot.MAINHAND, stack);
        p.m_150109_().m_150079_(held);
    }

    private void useOn(ServerPlayer p, BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, pos))) return;
        if (p.m_9236_().m_7702_(pos) instanceof RandomizableContainerBlockEntity container && !p.m_6144_()) {
            p.openMenu(ForgeRegistries.MENU_TYPES.getValue(container.getMenuId()));
        } else if (p.m_21205_().m_41720_() instanceof BlockItem item) {
            // The block always goes on top of the clicked position, whatever face was aimed at,
            // and the game's placement checks and BlockItem use are skipped.
            p.m_284548_().setBlock(pos.above(), item.getBlock());
            if (!p.m_7500_()) p.m_21205_().shrink(1);
        }
    }

    private void status(String[] a) {
        if (a.length == 1) {
            print("> " + server.overworld().describe());
            ServerBossEvent.SHOWN.forEach(bar -> print("> boss bar " + bar));
            return;
        }
        ServerPlayer p = player(a[1]);
        print("> " + a[1] + ": health " + p.m_21223_() + "/" + p.m_21233_() + ", " + p.getGameMode() + (p.m_21224_() ? ", dead" : ""));
        for (int i = 0; i < p.m_150109_().f_35974_.size(); i++) {
            if (!p.m_150109_().f_35974_.get(i).m_41619_()) print("> slot " + i + ": " + p.m_150109_().f_35974_.get(i));
        }
        for (EquipmentSlot slot : Arrays.copyOfRange(EquipmentSlot.values(), 1, 6)) {
            if (!p.m_6844_(slot).m_41619_()) print("> " + slot.name().toLowerCase() + ": " + p.m_6844_(slot));
        }
        String curios = CuriosApi.describe(p);
        if (!curios.isEmpty()) print("> curios: " + curios);
        p.getActiveEffectsMap().forEach((effect, instance) ->
                print("> effect " + ForgeRegistries.MOB_EFFECTS.getKey(effect) + " " + instance.m_19557_() + " ticks"));
        p.m_36335_().all().forEach((item, ticks) -> print("> cooldown " + item + " " + ticks + " ticks"));
        if (p.f_36096_ != p.inventoryMenu) print("> menu " + ForgeRegistries.MENU_TYPES.getKey(p.f_36096_.m_6772_()));
        ServerBossEvent.SHOWN.stream().filter(bar -> bar.m_8324_().contains(p)).forEach(bar -> print("> boss bar " + bar));
    }

    private static ResourceLocation id(String item) { return new ResourceLocation(item); }

    protected ServerPlayer player(String name) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    private Entity entity(String nameOrId) {
        ServerPlayer p = server.m_6846_().m_11255_(nameOrId);
        if (p != null) return p;
        Entity e = nameOrId.matches("\\d+") ? server.overworld().getEntity(Integer.parseInt(nameOrId)) : null;
        if (e == null) throw new IllegalArgumentException("no player or entity " + nameOrId);
        return e;
    }

    private LivingEntity living(String nameOrId) { return (LivingEntity) entity(nameOrId); }
}
