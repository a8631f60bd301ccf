package net.syrolia.androidtweaker;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The lines that the app's su processes got, as the su stand-in in stubs/ records them in SU_LOG.
 * Each RunAsRoot call starts its own su and does not wait for it, so lines are compared sorted.
 */
final class SuLog {

	private static final Path LOG = Paths.get(System.getenv("SU_LOG"));
	private static Set<ProcessHandle> seen = Collections.emptySet();

	private SuLog() {
	}

	/** Checks that "su" resolves to the stand-in, then forgets all lines so far. */
	static void reset() throws IOException {
		File stub = new File("stubs", "su").getAbsoluteFile();
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			File su = new File(dir, "su");
			if (su.canExecute()) {
				assertEquals("the first su on PATH", stub, su.getAbsoluteFile());
				break;
			}
		}
		forget();
	}

	/**
	 * Waits until all but stillRunning of the processes that the app started since the last call
	 * have ended, then returns, sorted, the lines that su got in that time.
	 */
	static List<String> take(int stillRunning) throws IOException, InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (started().size() > stillRunning && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertEquals("processes still running", stillRunning, started().size());
		List<String> lines = new ArrayList<>(Files.exists(LOG) ? Files.readAllLines(LOG) : List.of());
		Collections.sort(lines);
		forget();
		return lines;
	}

	static List<String> take() throws IOException, InterruptedException {
		return take(0);
	}

	/** The given lines, sorted as take() returns them. */
	static List<String> sorted(String... lines) {
		List<String> list = new ArrayList<>(Arrays.asList(lines));
		Collections.sort(list);
		return list;
	}

	private static Set<ProcessHandle> started() {
		return ProcessHandle.current().children().filter(p -> !seen.contains(p)).collect(Collectors.toSet());
	}

	private static void forget() throws IOException {
		Files.deleteIfExists(LOG);
		seen = ProcessHandle.current().children().collect(Collectors.toSet());
	}
}
