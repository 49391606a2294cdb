// Stand-in server file: the entities the console words need (a base class and the plain kinds).
package standin;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.*;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Bare entities that keep a type, a random UUID and a location, with optional shooter, stack or
 * source fields for the projectile, item and cloud kinds.
 */
final class Entities {
    private Entities() {
    }

    abstract static class Base implements Entity {
        private final EntityType type;
        protected UUID uuid = UUID.randomUUID();
        protected volatile Location location;
        protected volatile boolean dead;

        Base(EntityType type, Location location) {
            this.type = type;
            this.location = location == null ? null : location.clone();
        }

        @Override
        public Location getLocation() {
            return location == null ? null : location.clone();
        }

        @Override
        public boolean teleport(Location location) {
            return teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN);
        }

        /**
         * Unlike the server, which can refuse a teleport (for example for a dead entity) and
         * returns false then, this stub ignores the cause, always moves the entity and returns
         * true.
         */
        @Override
        public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
            this.location = location.clone();
            return true;
        }

        @Override
        public World getWorld() {
            return location == null ? null : location.getWorld();
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }
    }

    abstract static class Shot extends Base {
        private ProjectileSource shooter;

        Shot(EntityType type, ProjectileSource shooter, Location location) {
            super(type, location);
            this.shooter = shooter;
        }

        public ProjectileSource getShooter() {
            return shooter;
        }
    }

    static final class DroppedItem extends Base implements Item {
        private ItemStack stack;

        DroppedItem(ItemStack stack, Location location) {
            super(EntityType.DROPPED_ITEM, location);
            this.stack = stack;
        }
    }

    static final class PotionEntity extends Shot implements ThrownPotion {
        PotionEntity(ProjectileSource shooter, Location location) {
            super(EntityType.SPLASH_POTION, shooter, location);
        }
    }

    static final class HookEntity extends Shot implements FishHook {
        HookEntity(ProjectileSource shooter, Location location) {
            super(EntityType.FISHING_HOOK, shooter, location);
        }
    }

    static final class Cloud extends Base implements AreaEffectCloud {
        private ProjectileSource source;

        Cloud(ProjectileSource source, Location location) {
            super(EntityType.AREA_EFFECT_CLOUD, location);
            this.source = source;
        }

        @Override
        public ProjectileSource getSource() {
            return source;
        }
    }
}
