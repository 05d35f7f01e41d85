// Stand-in for the Bukkit API's YamlConfiguration: reads YAML with snakeyaml; a missing or unreadable
// source gives an empty configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		try (stream) {
			Object data = new Yaml().load(stream);
			if (data instanceof Map)config.root = (Map<String, Object>) data;
		} catch (Exception e) {
			// unreadable: empty
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(File file) {
		try {
			return loadConfiguration(new FileInputStream(file));
		} catch (Exception e) {
			return new YamlConfiguration();
		}
	}
}
