/*
 * Runs the plug-in end to end through the stub server, checking the printed output, the rewritten
 * config or the connection log. Each test writes a config holding current-ip a.b and port 1 plus
 * its own settings. It then feeds "<player> <hostname:port>" lines to standard input and calls
 * Server.main. The @After step deletes the config, its folders and the log so no test sees
 * another's files.
 */
package org.zendero.ipchange;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

public class IPChangeTest {
	File config = new File("plugins/IPChange/config.yml");
	File log = new File("connection-log.txt");

	String run(String settings, String lines) throws Exception {
		config.getParentFile().mkdirs();
		// Extra settings must be indented two spaces so they land under the settings key.
		Files.writeString(config.toPath(), "settings:\n  current-ip: a.b\n  current-port: 1\n" + settings);
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(lines.getBytes()));
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try{
			Server.main(new String[0]);
		}finally{
			// Standard output is put back even if main throws, while standard input stays
			// replaced.
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	@After
	public void clean(){
		config.delete();
		config.getParentFile().delete();
		new File("plugins").delete();
		log.delete();
	}

	@Test
	public void startWritesMissingDefaultsAndKeepsValues() throws Exception {
		run("", "");
		String text = Files.readString(config.toPath());
		assertTrue(text.startsWith("# ++++"));
		Map<?, ?> yml = new Yaml().load(text);
		// The string form depends on key order, so the kept keys must come first and the defaults
		// follow in exactly this order.
		assertEquals("{current-ip=a.b, current-port=1, kick-message=Put your kick message here , kick-enable=false, message-enable=true, message=Put your ingame message here , message-delay=3, debug=false, log-to-file=false}", yml.get("settings").toString());
	}

	@Test
	public void kickEnableKicksOtherHostnames() throws Exception {
		String out = run("  kick-enable: true\n  kick-message: '&cGo'\n", "bob x.y:1\nann A.B:1\n");
		assertTrue(out.contains("bob was kicked: §cGo"));
		assertTrue(out.contains("ann joined"));
	}

	@Test
	public void joinMessageAfterDelayForOtherHostnames() throws Exception {
		long start = System.currentTimeMillis();
		String out = run("  message: '&aUse a.b'\n  message-delay: 1\n", "bob x.y:1\nann a.b:1\n");
		// A delay of 1 must take at least a second, since main waits for scheduled tasks before
		// returning.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertTrue(out.contains("[to bob] §aUse a.b"));
		assertFalse(out.contains("[to ann]"));
		assertFalse(run("  message-enable: false\n  message-delay: 0\n", "bob x.y:1\n").contains("[to bob]"));
	}

	@Test
	public void logToFileAppendsEachConnection() throws Exception {
		run("  log-to-file: true\n  message-delay: 0\n", "bob x.y:1\nann a.b:1\n");
		assertEquals("bob Connected Via x.y:1\nann Connected Via a.b:1\n", Files.readString(log.toPath()));
	}
}
