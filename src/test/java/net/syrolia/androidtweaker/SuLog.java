package net.syrolia.androidtweaker;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The lines that the app's su processes got, in the order they got them, as the su stand-in in
 * stubs/ records them in SU_LOG.
 */
final class SuLog {

	private static final Path LOG = Paths.get(System.getenv("SU_LOG"));
	private static Set<ProcessHandle> seen = Collections.emptySet();
	static Set<ProcessHandle> running = Collections.emptySet();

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
	 * Checks that all but stillRunning of the processes that the app started since the last call
	 * have ended, then returns the lines that su got in that time. The app waits for each su that
	 * it gives lines to, and the stand-in su pauses before it reads, so this does not wait: a su
	 * that the app left running is still running here. running holds the processes left.
	 */
	static List<String> now(int stillRunning) throws IOException {
		running = started();
		assertEquals("processes still running", stillRunning, running.size());
		List<String> lines = Files.exists(LOG) ? Files.readAllLines(LOG) : List.of();
		forget();
		return lines;
	}

	/** Waits until all the processes that the app started since the last call have ended. */
	static List<String> take() throws IOException, InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!started().isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		return now(0);
	}

	private static Set<ProcessHandle> started() {
		return ProcessHandle.current().children().filter(p -> !seen.contains(p)).collect(Collectors.toSet());
	}

	private static void forget() throws IOException {
		Files.deleteIfExists(LOG);
		seen = ProcessHandle.current().children().collect(Collectors.toSet());
	}
}
