// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.plugin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** plugin.yml: name, main, version, commands (with aliases, permission, usage), depend, softdepend, permissions. */
public final class PluginDescriptionFile {
    private String name;
    private String main;
    private String version;
    private String description;
    private String apiVersion;
    private List<String> authors = new ArrayList<>();
    private List<String> depend = new ArrayList<>();
    private List<String> softDepend = new ArrayList<>();
    private List<String> loadBefore = new ArrayList<>();
    private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private List<Permission> permissions = new ArrayList<>();
    private PermissionDefault defaultPerm = PermissionDefault.OP;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        this(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
        }
        if (!(loaded instanceof Map)) {
            throw new InvalidDescriptionException("plugin.yml is not a map");
        }
        Map<?, ?> map = (Map<?, ?>) loaded;
        // Bukkit also rejects a name that has characters other than letters, digits, space,
        // underscore, dot and hyphen; this stub accepts any name and only turns spaces into
        // underscores.
        name = required(map, "name").replace(' ', '_');
        // Bukkit refuses a main class inside the org.bukkit package; this stub takes any value.
        main = required(map, "main");
        version = required(map, "version");
        description = map.get("description") == null ? null : map.get("description").toString();
        apiVersion = map.get("api-version") == null ? null : map.get("api-version").toString();
        authors = list(map.get("authors"));
        if (map.get("author") != null) {
            authors.add(0, map.get("author").toString());
        }
        depend = list(map.get("depend"));
        softDepend = list(map.get("softdepend"));
        loadBefore = list(map.get("loadbefore"));
        if (map.get("default-permission") != null) {
            PermissionDefault value = PermissionDefault.getByName(map.get("default-permission").toString());
            defaultPerm = value == null ? PermissionDefault.OP : value;
        }
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> values = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> value : ((Map<?, ?>) entry.getValue()).entrySet()) {
                        values.put(value.getKey().toString(), value.getValue());
                    }
                }
                commands.put(entry.getKey().toString(), values);
            }
        }
        if (map.get("permissions") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("permissions")).entrySet()) {
                Map<?, ?> values = entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue() : Collections.emptyMap();
                Object def = values.get("default");
                PermissionDefault value = def == null ? null : PermissionDefault.getByName(def.toString());
                Object desc = values.get("description");
                // Only default and description are read for each permission; a children section,
                // which Bukkit loads into the permission, is ignored here.
                permissions.add(new Permission(entry.getKey().toString(), desc == null ? null : desc.toString(), value == null ? defaultPerm : value));
            }
        }
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName.replace(' ', '_');
        this.version = pluginVersion;
        this.main = mainClass;
    }

    private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) {
            throw new InvalidDescriptionException(key + " is not defined");
        }
        return value.toString();
    }

    private static List<String> list(Object value) {
        List<String> result = new ArrayList<>();
        if (value instanceof Iterable) {
            for (Object o : (Iterable<?>) value) {
                result.add(o.toString());
            }
        } else if (value != null) {
            result.add(value.toString());
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getAuthors() {
        // The getters of this class return the mutable lists and maps built by the constructor,
        // whereas Bukkit returns unmodifiable ones, so a change made by a caller alters this
        // description.
        return authors;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public List<String> getLoadBefore() {
        return loadBefore;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }
}
