// Stand-in for Bukkit's FileConfiguration: settings on dotted paths, kept in YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {
	File file;
	String header;
	Map<String, Object> root = new LinkedHashMap<>();

	public FileConfiguration(File file){
		this.file = file;
		try{
			if(file.exists()){
				String text = Files.readString(file.toPath());
				for(String line : text.split("\n")){
					if(!line.startsWith("#")) break;
					header = (header == null ? "" : header + "\n") + line.replaceFirst("^# ?", "");
				}
				Map<String, Object> loaded = new Yaml().load(text);
				if(loaded != null) root = loaded;
			}
		}catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public void save(){
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String comment = header == null ? "" : "# " + header.replace("\n", "\n# ") + "\n";
		try{
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), comment + new Yaml(options).dump(root));
		}catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public Object get(String path){
		Object value = root;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		}
		return value;
	}

	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++){
			section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
		}
		section.put(keys[keys.length - 1], value);
	}

	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}

	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/**
	 * Returns the configuration itself, where Bukkit returns a separate options object that holds
	 * header().
	 */
	public FileConfiguration options(){
		return this;
	}

	public String header(){
		return header;
	}

	public void header(String header){
		this.header = header;
	}
}
