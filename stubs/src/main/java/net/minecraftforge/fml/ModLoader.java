// Stand-in for Forge 47's loader: finds the mod by META-INF/mods.toml, constructs it, wires its subscribers,
// fills the registries, loads the configs, runs setup and IMC, and starts the server.
package net.minecraftforge.fml;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import top.theillusivec4.curios.api.CuriosApi;

public class ModLoader {
    private static final Logger LOGGER = LogManager.getLogger("ModLoader");

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static MinecraftServer load(Dist dist) throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        Config toml = TomlFormat.instance().createParser().parse(new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8));
        // Only the first mods entry is loaded; Forge loads every entry.
        Config mod = ((List<Config>) toml.get("mods")).get(0);
        String modId = mod.get("modId");
        LOGGER.info("Loading mod {} {} on {}", modId, mod.get("version"), dist);

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames(modsToml)) classes.add(Class.forName(name, false, loader));
        for (Class<?> cls : classes) {
            Mod annotation = cls.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(modId)) cls.getDeclaredConstructor().newInstance();
        }
        for (Class<?> cls : classes) {
            Mod.EventBusSubscriber subscriber = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(dist)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(cls);
        }

        modBus.post(new RegisterEvent());
        EntityType.ATTRIBUTES.put(EntityType.ZOMBIE, Zombie.m_34328_().m_22265_());
        modBus.post(new EntityAttributeCreationEvent((Map) EntityType.ATTRIBUTES));
        ModLoadingContext.get().loadConfigs();
        // No FMLCommonSetupEvent is posted here; Forge posts it to every mod before client setup.
        if (dist == Dist.CLIENT) modBus.post(new FMLClientSetupEvent());
        modBus.post(new InterModEnqueueEvent());
        CuriosApi.processIMC();

        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        // Posted after ServerStartingEvent here; in the game, commands are registered while server
        // resources load, before that event.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        LOGGER.info("Done: {} loaded, server started", modId);
        return server;
    }

    private static List<String> classNames(URL modsToml) throws Exception {
        List<String> names = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            String jar = modsToml.getPath().substring("file:".length(), modsToml.getPath().indexOf('!'));
            try (JarFile file = new JarFile(Paths.get(new java.net.URI("file:" + jar)).toFile())) {
                Collections.list(file.entries()).stream().map(e -> e.getName()).filter(n -> n.endsWith(".class"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
            }
        } else {
            Path root = Paths.get(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(p -> root.relativize(p).toString()).filter(n -> n.endsWith(".class"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace(java.io.File.separatorChar, '.')));
            }
        }
        return names;
    }
}
