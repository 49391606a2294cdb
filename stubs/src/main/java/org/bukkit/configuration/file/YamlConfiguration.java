// Stand-in for the Bukkit API: only what PlayerGuild, its helper package and the stand-ins call.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.*;
import org.yaml.snakeyaml.representer.Representer;

/**
 * YAML on SnakeYAML. Keeps block comments above keys (getComments / setComments) through a load and
 * a save, and writes ConfigurationSerializable values (an ItemStack) as maps with the "==" type key.
 */
public class YamlConfiguration extends FileConfiguration {
    private final DumperOptions dumperOptions = new DumperOptions();
    private final YamlConstructor constructor;
    private final YamlRepresenter representer;
    private final Yaml yaml;

    public YamlConfiguration() {
        LoaderOptions loaderOptions = new LoaderOptions();
        // Comments are always parsed here, while Bukkit parses them only when
        // options().parseComments() is true, which is its default.
        loaderOptions.setProcessComments(true);
        loaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
        loaderOptions.setCodePointLimit(Integer.MAX_VALUE);
        dumperOptions.setProcessComments(true);
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setAllowUnicode(true);
        dumperOptions.setWidth(Integer.MAX_VALUE);
        constructor = new YamlConstructor(loaderOptions);
        representer = new YamlRepresenter(dumperOptions);
        yaml = new Yaml(constructor, representer, dumperOptions, loaderOptions);
    }

    @Override
    public String saveToString() {
        dumperOptions.setIndent(options().indent());
        StringBuilder out = new StringBuilder();
        String header = options().header();
        if (header != null && !header.isEmpty()) {
            for (String line : header.split("\n", -1)) {
                out.append(line.isEmpty() ? "#" : "# " + line).append('\n');
            }
            out.append('\n');
        }
        MappingNode node = toNodeTree(this);
        if (!node.getValue().isEmpty()) {
            StringWriter writer = new StringWriter();
            yaml.serialize(node, writer);
            out.append(writer);
        }
        return out.toString();
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Node node;
        try {
            node = yaml.compose(new StringReader(contents));
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        // Every key is cleared before the top node's type is checked, so a document whose top
        // level is not a map leaves this configuration empty; Bukkit rejects such a document
        // before clearing and keeps the old values.
        for (String key : new ArrayList<>(map.keySet())) {
            set(key, null);
        }
        if (node == null) {
            return;
        }
        if (!(node instanceof MappingNode)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        MappingNode root = (MappingNode) node;
        try {
            fromNodeTree(root, this);
        } catch (YAMLException | ClassCastException e) {
            throw new InvalidConfigurationException(e);
        }
        // comments at the top of the file followed by a blank line are the header
        if (!root.getValue().isEmpty()) {
            String firstKey = String.valueOf(constructor.construct(root.getValue().get(0).getKeyNode()));
            List<String> comments = getComments(firstKey);
            int blank = comments.indexOf(null);
            if (blank > 0) {
                options().header(String.join("\n", comments.subList(0, blank)));
                setComments(firstKey, new ArrayList<>(comments.subList(blank + 1, comments.size())));
            }
        }
    }

    private void fromNodeTree(MappingNode node, ConfigurationSection section) {
        constructor.flattenMapping(node);
        for (NodeTuple tuple : node.getValue()) {
            Node keyNode = tuple.getKeyNode();
            Node valueNode = tuple.getValueNode();
            String key = String.valueOf(constructor.construct(keyNode));
            if (valueNode instanceof MappingNode && !hasSerializedTypeKey((MappingNode) valueNode)) {
                fromNodeTree((MappingNode) valueNode, section.createSection(key));
            } else {
                section.set(key, constructor.construct(valueNode));
            }
            // Only block comments above a key are kept, whereas Bukkit also keeps a key's inline
            // comments.
            if (keyNode.getBlockComments() != null && !keyNode.getBlockComments().isEmpty()) {
                List<String> lines = new ArrayList<>();
                for (CommentLine comment : keyNode.getBlockComments()) {
                    String value = comment.getValue();
                    lines.add(comment.getCommentType() == CommentType.BLANK_LINE ? null : value.startsWith(" ") ? value.substring(1) : value);
                }
                section.setComments(key, lines);
            }
        }
    }

    private static boolean hasSerializedTypeKey(MappingNode node) {
        for (NodeTuple tuple : node.getValue()) {
            if (tuple.getKeyNode() instanceof ScalarNode
                    && ConfigurationSerialization.SERIALIZED_TYPE_KEY.equals(((ScalarNode) tuple.getKeyNode()).getValue())) {
                return true;
            }
        }
        return false;
    }

    private MappingNode toNodeTree(ConfigurationSection section) {
        List<NodeTuple> tuples = new ArrayList<>();
        for (Map.Entry<String, Object> entry : section.getValues(false).entrySet()) {
            Node key = representer.represent(entry.getKey());
            Object value = entry.getValue();
            Node valueNode = value instanceof ConfigurationSection ? toNodeTree((ConfigurationSection) value) : representer.represent(value);
            List<CommentLine> lines = new ArrayList<>();
            for (String comment : section.getComments(entry.getKey())) {
                if (comment == null) {
                    lines.add(new CommentLine(null, null, "", CommentType.BLANK_LINE));
                    continue;
                }
                for (String line : comment.split("\n", -1)) {
                    lines.add(new CommentLine(null, null, line.isEmpty() ? "" : " " + line, CommentType.BLOCK));
                }
            }
            key.setBlockComments(lines.isEmpty() ? null : lines);
            tuples.add(new NodeTuple(key, valueNode));
        }
        return new MappingNode(Tag.MAP, tuples, DumperOptions.FlowStyle.BLOCK);
    }

    @Override
    public YamlConfigurationOptions options() {
        if (options == null) {
            options = new YamlConfigurationOptions(this);
        }
        return (YamlConfigurationOptions) options;
    }

    /** Loads a file; a missing or unreadable file gives an empty configuration (the error is logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ex) {
            logger().severe("Cannot load " + file + ": file not found");
        } catch (IOException | InvalidConfigurationException ex) {
            logger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    private static Logger logger() {
        // With no server set, this falls back to a logger named after this class, unlike
        // Bukkit.getLogger(), which always asks the server.
        return Bukkit.getServer() != null ? Bukkit.getLogger() : Logger.getLogger(YamlConfiguration.class.getName());
    }

    private static final class YamlConstructor extends SafeConstructor {
        YamlConstructor(LoaderOptions options) {
            super(options);
            yamlConstructors.put(Tag.MAP, new ConstructCustomObject());
        }

        Object construct(Node node) {
            return constructObject(node);
        }

        @Override
        protected void flattenMapping(MappingNode node) {
            super.flattenMapping(node);
        }

        private final class ConstructCustomObject extends ConstructYamlMap {
            @Override
            public Object construct(Node node) {
                Map<?, ?> raw = (Map<?, ?>) super.construct(node);
                if (!raw.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                    return raw;
                }
                Map<String, Object> typed = new LinkedHashMap<>();
                for (Map.Entry<?, ?> entry : raw.entrySet()) {
                    typed.put(entry.getKey().toString(), entry.getValue());
                }
                try {
                    return ConfigurationSerialization.deserializeObject(typed);
                } catch (IllegalArgumentException ex) {
                    throw new YAMLException("Could not deserialize object", ex);
                }
            }

            @Override
            public void construct2ndStep(Node node, Object object) {
                throw new YAMLException("Unexpected referential mapping structure. Node: " + node);
            }
        }
    }

    private static final class YamlRepresenter extends Representer {
        YamlRepresenter(DumperOptions options) {
            super(options);
            // SnakeYAML's own enum representer stays in place here, whereas Bukkit removes it.
            multiRepresenters.put(ConfigurationSection.class,
                    data -> representMapping(Tag.MAP, ((ConfigurationSection) data).getValues(false), DumperOptions.FlowStyle.AUTO));
            multiRepresenters.put(ConfigurationSerializable.class, data -> {
                ConfigurationSerializable serializable = (ConfigurationSerializable) data;
                Map<String, Object> values = new LinkedHashMap<>();
                values.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(serializable.getClass()));
                values.putAll(serializable.serialize());
                return representMapping(Tag.MAP, values, DumperOptions.FlowStyle.AUTO);
            });
        }
    }
}
