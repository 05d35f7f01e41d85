// Stand-in for CriticalLink's PlayerConfig: one player's YAML file.
package obrelia.link.methodos;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerConfig {
	private final File file;
	private final YamlConfiguration config;

	public PlayerConfig(File file) {
		this.file = file;
		this.config = YamlConfiguration.loadConfiguration(file);
	}

	/** The list under the path, mutable, or null when there is none. */
	@SuppressWarnings("unchecked")
	public List<Object> getExList(String path) { return (List<Object>) config.getList(path); }

	public void setExConfig(String path, Object value) { config.set(path, value); }

	public void savePlayerConfig() {
		try {
			file.getParentFile().mkdirs();
			config.save(file);
		} catch (IOException e) {
			throw new IllegalStateException("Could not save " + file, e);
		}
	}
}
