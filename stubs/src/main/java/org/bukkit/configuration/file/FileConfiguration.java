// Stand-in for the Bukkit API's FileConfiguration: values under dotted paths into nested maps;
// a missing key reads as 0 (or the given default), false, null or an empty string list, and setting
// null removes it.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
	protected Map<String, Object> root = new LinkedHashMap<>();

	public Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map))return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> node = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = node.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null)return;
				child = new LinkedHashMap<String, Object>();
				node.put(keys[i], child);
			}
			node = (Map<String, Object>) child;
		}
		if (value == null)node.remove(keys[keys.length - 1]);
		else node.put(keys[keys.length - 1], value);
	}

	private Number number(String path) {
		Object value = get(path);
		return value instanceof Number ? (Number) value : 0;
	}

	public int getInt(String path) { return number(path).intValue(); }
	public int getInt(String path, int def) { return get(path) instanceof Number ? getInt(path) : def; }
	public long getLong(String path) { return number(path).longValue(); }
	public double getDouble(String path) { return number(path).doubleValue(); }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		List<?> items = getList(path);
		// Converts every item, even null or a map, to text, whereas Bukkit's getStringList keeps
		// only strings and primitive wrappers.
		if (items != null)for (Object item : items)list.add(String.valueOf(item));
		return list;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Fails with an IOException when the folder is missing, whereas Bukkit's save first
		// creates the parent folders.
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}
}
